package com.tortavio.module.globalplay;

/**
 * Server reply of UserAPI.dislikeFm, filled by Gson. No code reads its fields yet, so it declares
 * none.
 */
public class DisLikeFMResult {
}
