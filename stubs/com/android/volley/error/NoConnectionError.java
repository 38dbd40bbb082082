package com.android.volley.error;

/**
 * Stand-in for the Volley fork's NoConnectionError: the server could not be reached.
 */
public class NoConnectionError extends VolleyError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
