package com.tortavio.stubserver;

import com.tortavio.aidl.AccessToken;
import com.tortavio.aidl.IAccessTokenService;

/**
 * Stand-in for the host app's sign-in service (the host app can't be had): the binder it hands
 * out answers every asking app with the token it was made with.
 */
public class HostSignInService extends IAccessTokenService.Stub {
    private final String token;
    /** Package name of the last app that asked. */
    public String askedBy;

    public HostSignInService(String token) {
        this.token = token;
    }

    @Override
    public AccessToken getAccessToken(String packageName) {
        askedBy = packageName;
        return token == null ? null : new AccessToken(token);
    }
}
