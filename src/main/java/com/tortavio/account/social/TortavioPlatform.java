package com.tortavio.account.social;

import android.content.Context;
import android.content.Intent;

import com.tortavio.callback.CBRequestListener;

/**
 * Login with the host app's account: the host app's authorization service hands out its
 * AccessToken. Without a host app that offers the service the request ends in onError.
 */
public class TortavioPlatform {
    /** Intent action of the host app's authorization service. */
    public static final String ACTION_AUTHORIZE_SERVICE = "com.tortavio.aidl.AUTHORIZE";

    private final Context context;

    public TortavioPlatform(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Asks the host app for its access token; listener.onSuccess gets an AccessToken.
     */
    public void requestAccessToken(CBRequestListener listener) {
        Intent service = new Intent(ACTION_AUTHORIZE_SERVICE);
        if (context.getPackageManager().queryIntentServices(service, 0).isEmpty()) {
            listener.onError("host app not installed");
            return;
        }
        // This build holds no client of the service's AIDL interface.
        listener.onFailure("host app authorization unsupported");
    }
}
