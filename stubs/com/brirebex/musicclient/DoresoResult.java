package com.brirebex.musicclient;

/**
 * Stand-in for the status of a Doreso answer: 0 for success, else the service's error code.
 */
public class DoresoResult {
    private final int code;
    private final String message;

    public DoresoResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
