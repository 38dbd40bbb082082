package com.android.volley.error;

import android.app.Application;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.TimeoutError;

/**
 * Stand-in for the Volley fork's VolleyErrorHelper: the text to show a user for an error.
 */
public class VolleyErrorHelper {

    public static String getMessage(Throwable error) {
        return getMessage(currentApplication(), error);
    }

    public static String getMessage(Context context, Throwable error) {
        if (error instanceof ActionError) {
            return ((ActionError) error).getErrorText();
        }
        if (error instanceof NoConnectionError || error instanceof com.android.volley.NoConnectionError) {
            return "网络连接失败，请检查网络";
        }
        if (error instanceof TimeoutError) {
            return "网络请求超时，请稍后重试";
        }
        if (error instanceof AuthFailureError) {
            return "登录状态已失效，请重新登录";
        }
        if (error instanceof ParseError || error instanceof com.android.volley.ParseError) {
            return "数据解析错误";
        }
        return "网络请求失败，请稍后重试";
    }

    /** The running Application, found through ActivityThread, or null outside an app. */
    static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
