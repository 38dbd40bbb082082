/*
 * Wraps one token string so it can cross a process boundary as a Parcelable, with CREATOR
 * rebuilding it on the receiving side.
 */
package com.tortavio.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The access token the host app hands out for its account (an AIDL parcelable).
 */
public class AccessToken implements Parcelable {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so adding a field means changing
     * both together.
     */
    protected AccessToken(Parcel in) {
        token = in.readString();
    }

    public String getToken() {
        return token;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel in) {
            return new AccessToken(in);
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };
}
