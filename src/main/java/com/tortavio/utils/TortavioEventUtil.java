package com.tortavio.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tortavio.discovery.fragment.SmallBrowserFragment;

/**
 * Opens the app's own links: web pages in the in-app browser, and tortavio:// links in the screen
 * of this app that declares them.
 */
public class TortavioEventUtil {

    public static final String APP_SCHEME = "tortavio";

    public static boolean isAppScheme(Uri uri) {
        return uri != null && APP_SCHEME.equalsIgnoreCase(uri.getScheme());
    }

    public static boolean handleUrl(Context context, String url) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        return handleUri(context, Uri.parse(url.trim()));
    }

    /**
     * True when a screen was opened; an unknown scheme or a link no screen of this app declares
     * opens nothing.
     */
    public static boolean handleUri(Context context, Uri uri) {
        if (context == null || uri == null || uri.getScheme() == null) {
            return false;
        }
        String scheme = uri.getScheme().toLowerCase();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            SmallBrowserFragment.showActivity(context, uri.toString());
            return true;
        }
        if (!isAppScheme(uri)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
