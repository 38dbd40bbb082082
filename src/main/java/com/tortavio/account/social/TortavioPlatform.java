package com.tortavio.account.social;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.tortavio.aidl.AccessToken;
import com.tortavio.aidl.IAccessTokenService;
import com.tortavio.callback.CBRequestListener;

/**
 * Login with the host app's account: binds the host app's authorization service and asks it for
 * its AccessToken. listener.onSuccess gets the token; onError when the service can't be bound or
 * fails, onFailure when it hands out no token.
 */
public class TortavioPlatform {
    /** Intent action of the host app's authorization service. */
    public static final String ACTION_AUTHORIZE_SERVICE = "com.tortavio.aidl.AUTHORIZE";
    /** Package of the host app. */
    public static final String HOST_PACKAGE = "com.tortavio";

    private final Context context;

    public TortavioPlatform(Context context) {
        this.context = context.getApplicationContext();
    }

    public void requestAccessToken(final CBRequestListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IAccessTokenService service = IAccessTokenService.Stub.asInterface(binder);
                if (service == null) {
                    context.unbindService(this);
                    listener.onError("host app authorization unavailable");
                    return;
                }
                try {
                    AccessToken token = service.getAccessToken(context.getPackageName());
                    if (token == null) {
                        listener.onFailure("host app not signed in");
                    } else {
                        listener.onSuccess(token);
                    }
                } catch (RemoteException e) {
                    listener.onError(e.getMessage());
                }
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!context.bindService(new Intent(ACTION_AUTHORIZE_SERVICE).setPackage(HOST_PACKAGE), connection, Context.BIND_AUTO_CREATE)) {
            listener.onError("host app not installed");
        }
    }
}
