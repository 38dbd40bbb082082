package com.android.volley.error;

/**
 * Stand-in for the Volley fork's ParseError: the reply could not be read as the expected data.
 */
public class ParseError extends VolleyError {
    public ParseError() {
        super();
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
