package com.bokecc.sdk.mobile.exception;

/**
 * Kinds of failure of the video SDK, each with its number.
 */
public enum ErrorCode {
    INVALID_REQUEST(101), NETWORK_ERROR(102), PROCESS_FAIL(103);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }
}
