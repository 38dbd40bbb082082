package com.tortavio.check;

/**
 * Which check proved the user's phone before a sensitive call: the app's own SMS code, or the
 * Aliyun verification session. The API sends the check's id as "captcha" or "aliyunsessionid".
 */
public enum TortavioVerifyType {
    TORTAVIO,
    ALIYUNCHECK
}
