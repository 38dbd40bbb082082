/*
 * A bound service that shows the playing work in a notification. It registers itself as
 * NotificationPlayerView's listener when created and clears that when destroyed, so updates reach
 * it only while it exists. Each updateWork replaces the single notification under NOTIFICATION_ID,
 * using the singer's nickname as the title and a play or pause icon. hideNotification cancels it.
 */
package com.tortavio.module.playerservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.tortavio.models.UserWork;
import com.tortavio.module.notificationplayer.NotificationPlayerView;

/**
 * Shows the work the player plays in a notification while the app is bound to it; the notification
 * follows the work and its paused state.
 */
public class PlayerService extends Service implements NotificationPlayerView.IUpdateNotificationListener {
    public static final int NOTIFICATION_ID = 0x504c;
    /**
     * A plain Binder gives bound clients no methods; binding only keeps the service running.
     */
    private final IBinder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationPlayerView.setListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The notification is cancelled before the listener is cleared, so none outlives the
        // service.
        hideNotification();
        NotificationPlayerView.setListener(null);
        super.onDestroy();
    }

    @Override
    public void updateWork(UserWork userWork, boolean paused) {
        // A work without a singer gets a null title.
        String singer = userWork.getSinger() != null ? userWork.getSinger().getNickname() : null;
        // Ongoing only while playing, so a paused notification can be swiped away. The icon shows
        // the pause symbol while paused.
        Notification notification = new NotificationCompat.Builder(this, "player")
                .setSmallIcon(paused ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play)
                .setContentTitle(singer)
                .setOngoing(!paused)
                .build();
        // Posting under the same id replaces the previous notification instead of adding another.
        manager().notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void hideNotification() {
        manager().cancel(NOTIFICATION_ID);
    }

    private NotificationManager manager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
