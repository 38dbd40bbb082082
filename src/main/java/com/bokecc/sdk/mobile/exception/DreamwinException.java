package com.bokecc.sdk.mobile.exception;

/**
 * A failure of the video SDK: its kind, a detail for logs and a message for the user.
 */
public class DreamwinException extends Exception {
    private final ErrorCode errorCode;
    private final String detailMessage;

    public DreamwinException(ErrorCode errorCode, String detailMessage, String message) {
        super(message);
        this.errorCode = errorCode;
        this.detailMessage = detailMessage;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
