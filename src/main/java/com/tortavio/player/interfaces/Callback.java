package com.tortavio.player.interfaces;

import com.android.volley.error.VolleyError;

/**
 * The outcome of one request of the player side.
 */
public interface Callback<T> {

    void onSuccess(T result);

    void onError(VolleyError error);
}
