package com.android.volley.error;

/**
 * Stand-in for the Volley fork's ActionError: the server answered, but with a non-ok errorcode.
 * It carries that code and the server's text for it.
 */
public class ActionError extends VolleyError {
    private final String errorCode;
    private final String errorText;

    public ActionError(String errorCode, String errorText, String responseString) {
        super(errorText != null && errorText.length() > 0 ? errorText : errorCode);
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.responseString = responseString;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /** The server's message, or the code itself when the server sent no message. */
    public String getErrorText() {
        return errorText != null && errorText.length() > 0 ? errorText : errorCode;
    }
}
