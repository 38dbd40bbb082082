package com.tortavio.utils;

import android.support.v4.app.NotificationManagerCompat;

import com.tortavio.context.KTVApplication;

/**
 * The app's status bar notifications.
 */
public class NotificationUtils {

    /**
     * Removes all of the app's notifications.
     */
    public static void cancelAll() {
        NotificationManagerCompat.from(KTVApplication.getApplicationContext()).cancelAll();
    }
}
