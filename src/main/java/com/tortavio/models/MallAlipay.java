package com.tortavio.models;

/**
 * Server reply of PaymentAPI.getNativePayArgs, filled by Gson. No code reads its fields yet, so it
 * declares none.
 */
public class MallAlipay {
}
