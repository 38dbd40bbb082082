package com.tortavio.api.base;

import com.android.volley.error.VolleyError;

import java.util.Map;

/**
 * A callback for one request, not tied to an Rx subscriber: a success and an error both end in
 * handleResult, with the result (error null) or the error (result null). After cancel() the
 * request's outcome still arrives, and isCancelled() tells the callback to drop it.
 */
public abstract class ApiCallback<T> extends ApiWorkCallback<T> {
    private volatile boolean cancelled;

    public ApiCallback() {
        super(null, false);
    }

    public abstract void handleResult(T result, VolleyError error);

    /** A reply arrived; headers are the ones the request went out with. */
    public void onSuccess(T result, Map<String, String> headers) {
        if (!cancelled) {
            handleResult(result, null);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (!cancelled) {
            handleResult(null, error);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        super.cancel();
    }

    @Override
    public ApiCallback<T> setShowError(boolean show) {
        super.setShowError(show);
        return this;
    }

    @Override
    public ApiCallback<T> setIgnoreCache() {
        super.setIgnoreCache();
        return this;
    }

    /** Ends a chain of settings on a new callback: returns the callback itself. */
    public ApiCallback<T> build() {
        return this;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
