package com.tortavio.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The host app's authorization service (AIDL): hands the asking app the host account's
 * AccessToken. asInterface takes the service object of a local binder.
 */
public interface IAccessTokenService extends IInterface {

    String DESCRIPTOR = "com.tortavio.aidl.IAccessTokenService";

    abstract class Stub extends Binder implements IAccessTokenService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccessTokenService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAccessTokenService ? (IAccessTokenService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * The token for the app with this package name, or null when the user is not signed in.
     */
    AccessToken getAccessToken(String packageName) throws RemoteException;
}
