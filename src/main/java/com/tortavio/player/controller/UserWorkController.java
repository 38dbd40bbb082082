/*
 * Loads a work's details for the player through the common user API. It turns the ApiCallback's
 * single result-or-error call into Callback's onSuccess or onError. The class is a lazily made
 * singleton with no state of its own, so one instance serves every caller.
 */
package com.tortavio.player.controller;

import com.android.volley.error.VolleyError;
import com.tortavio.api.API;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.models.UserWork;
import com.tortavio.player.interfaces.Callback;

import java.util.Map;

/**
 * Loads the full details of a work from the server for the player.
 */
public class UserWorkController {
    private static UserWorkController instance;

    /**
     * Synchronized so that two threads asking at the same moment still get a single instance.
     */
    public static synchronized UserWorkController getInstance() {
        if (instance == null) {
            instance = new UserWorkController();
        }
        return instance;
    }

    /**
     * Asks "getuserwork" for the work; the arguments go as CommonUserAPI.requestUserWork sends them.
     */
    public void loadUserWork(Object tag, String workId, String clkSrc, String area, String clkTag, int item,
                             String keyword, Map<String, String> params, final Callback<UserWork> callback) {
        API.getInstance().getCommonUserApi().requestUserWork(tag, workId, clkSrc, area, clkTag, item, keyword,
                params, 0, new ApiCallback<UserWork>() {
                    @Override
                    public void handleResult(UserWork result, VolleyError error) {
                        // A non-null result counts as success even when an error is also given.
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            // A null result with no error becomes a "no work" error, so onError
                            // never receives null.
                            callback.onError(error != null ? error : new VolleyError("no work"));
                        }
                    }
                });
    }
}
