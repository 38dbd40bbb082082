package com.tortavio.models;

import com.google.gson.annotations.SerializedName;
import okhttp3.Response;

/**
 * The result of resolving a url by a request: the final url after redirects, the response, its
 * length, or the error.
 */
public class FingerUrl {
    @SerializedName("contentlength")
    public long contentLength;
    @SerializedName("exception")
    public String exception;
    @SerializedName("resp")
    public Response resp;
    @SerializedName("url")
    public String url;

    public FingerUrl(String url) {
        this.url = url;
    }
}
