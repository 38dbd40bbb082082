package com.tortavio.models;

/**
 * Server reply of AcountAPI.registerWithPhone, AcountAPI.registerWithPhoneVerify,
 * AcountAPI.resetPasswordWithPhone, filled by Gson. No code reads its fields yet, so it declares
 * none.
 */
public class RegisterCode {
}
