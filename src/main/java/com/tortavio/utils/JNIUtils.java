package com.tortavio.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signing: the values the app sends alongside sensitive calls (ssid, seret, _userinfo),
 * computed in Java here. They bind a request to its user and URL; the server side decides what to
 * check.
 */
public class JNIUtils {

    /** The ssid sent with a login, password or gift call: a digest of value. */
    public static String encodeSsid(String value) {
        return md5Hex("ssid:" + (value == null ? "" : value));
    }

    /** The seret param: a digest of the user, token and the URL built so far. */
    public static String getSecret(String userId, String token, String url) {
        return md5Hex(userId + "|" + token + "|" + url);
    }

    /** The _userinfo param: the user id and a digest of the URL and token, Base64 (URL-safe). */
    public static String getUserInfo(String url, String userId, String token) {
        String info = userId + ":" + md5Hex(url + "|" + token);
        return Base64.encodeToString(info.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
