package com.android.volley.request;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;

/**
 * Stand-in for the Volley fork's request.StringRequest: the served core StringRequest, plus
 * StringListener, which takes the result and the error in one method.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * One listener for both outcomes: the text with a null error, or a null text with the error.
     */
    public abstract static class StringListener implements Response.Listener<String>, Response.ErrorListener {

        public abstract void onResult(String response, VolleyError error);

        @Override
        public void onResponse(String response) {
            onResult(response, null);
        }

        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            onResult(null, VolleyError.wrap(error));
        }
    }
}
