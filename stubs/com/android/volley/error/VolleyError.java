package com.android.volley.error;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.NetworkResponse;

/**
 * Stand-in for the Volley fork's error type (the fork keeps its errors in com.android.volley.error).
 * It extends the served core VolleyError, so core listeners and dispatchers pass it through, and adds
 * the fork's responseString (the body the server answered with) and toastError().
 */
public class VolleyError extends com.android.volley.VolleyError {
    /** The body of the failed response as text, or null when none arrived. */
    public String responseString;

    public VolleyError() {
        super();
    }

    public VolleyError(NetworkResponse response) {
        super(response);
        if (response != null && response.data != null) {
            responseString = new String(response.data, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }

    /**
     * Turns a core Volley error into the fork's type, keeping a fork error as it is.
     */
    public static VolleyError wrap(com.android.volley.VolleyError error) {
        if (error instanceof VolleyError) {
            return (VolleyError) error;
        }
        VolleyError wrapped;
        if (error instanceof com.android.volley.NoConnectionError) {
            wrapped = new NoConnectionError(error);
        } else if (error instanceof com.android.volley.ParseError) {
            wrapped = new ParseError(error);
        } else if (error != null && error.networkResponse != null) {
            wrapped = new VolleyError(error.networkResponse);
        } else {
            wrapped = new VolleyError(error);
        }
        return wrapped;
    }

    /**
     * Shows VolleyErrorHelper's text for this error as a short toast on the main thread.
     */
    public void toastError() {
        final Application app = VolleyErrorHelper.currentApplication();
        if (app == null) {
            return;
        }
        final String text = VolleyErrorHelper.getMessage(app, this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
