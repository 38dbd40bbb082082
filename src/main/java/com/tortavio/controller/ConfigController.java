package com.tortavio.controller;

import android.content.Context;

import com.android.volley.error.VolleyError;
import com.tortavio.api.API;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.context.KTVApplication;
import com.tortavio.framework.api.model.config.OptionalConfigs;
import com.tortavio.framework.api.model.config.ServerConfig;
import com.tortavio.im.ChatManager;
import com.tortavio.plugin.cbmediaplayer.context.CbMediaPlayerRuntimeContext;

/**
 * Fetches the server config and the optional settings once a user is logged in, and keeps the
 * replies where the app reads them (KTVApplication.mServerConfig and the player runtime context).
 * A failed fetch keeps the config held before.
 */
public class ConfigController {
    private static final ConfigController INSTANCE = new ConfigController();

    private ConfigController() {
    }

    public static ConfigController getInstance() {
        return INSTANCE;
    }

    /**
     * Requests serverconfig; a reply replaces KTVApplication.mServerConfig, and the IM client
     * connects to the IM host it brings.
     */
    public void fetchConfig(Context context) {
        API.getInstance().getCommonUserApi().requestServerConfig(context, "", new ApiCallback<ServerConfig>() {
            @Override
            public void handleResult(ServerConfig result, VolleyError error) {
                if (result != null) {
                    KTVApplication.mServerConfig = result;
                    CbMediaPlayerRuntimeContext.getInstance().setServerConfig(result);
                    ChatManager.getInstance().connect();
                }
            }
        });
    }

    /**
     * Requests the optional settings and hands them to the player runtime context, then to the
     * given callback (may be null) with the reply or the error.
     */
    public void fetchSettings(Context context, final ApiCallback<OptionalConfigs> callback) {
        API.getInstance().getCommonUserApi().requestOptionalConfig(context, new ApiCallback<OptionalConfigs>() {
            @Override
            public void handleResult(OptionalConfigs result, VolleyError error) {
                if (result != null) {
                    CbMediaPlayerRuntimeContext.getInstance().setOptionalConfigs(result);
                }
                if (callback != null) {
                    callback.handleResult(result, error);
                }
            }
        });
    }
}
