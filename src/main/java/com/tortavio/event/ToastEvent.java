/*
 * Event carrying toast message text and whether the toast reports an error.
 */
package com.tortavio.event;

public class ToastEvent {
    private String message;
    private boolean error;

    public String getMessage() {
        return message;
    }

    public boolean isError() {
        return error;
    }
}
