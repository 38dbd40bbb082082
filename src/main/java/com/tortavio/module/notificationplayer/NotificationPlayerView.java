/*
 * Keeps one process-wide player view that mirrors the current player's track and play or pause
 * state to a notification listener. attach creates the single instance on first use, binds the
 * player service, and moves the view onto the given player, detaching it from the previous one.
 * Item-prepared and playing-changed callbacks pass the item's UserWork extra to the listener,
 * subject to the notifyEnabled flag. The listener starts as a placeholder from EmptyObjectUtil and
 * is replaced through setListener.
 */
package com.tortavio.module.notificationplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.models.UserWork;
import com.tortavio.module.playerservice.PlayerService;
import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.plugin.cbmediaplayer.DefaultTortavioPlayerView;
import com.tortavio.plugin.cbmediaplayer.PlayListItem;
import com.tortavio.utils.EmptyObjectUtil;

public class NotificationPlayerView extends DefaultTortavioPlayerView {

    private static NotificationPlayerView sInstance;
    private IUpdateNotificationListener listener;

    private Contract.TortavioPlayer player;
    private PlayListItem currentItem;
    private boolean notifyEnabled = true;

    private NotificationPlayerView() {
        super(null);
        listener = EmptyObjectUtil.createEmpty(IUpdateNotificationListener.class);
    }

    public static void attach(Contract.TortavioPlayer player) {
        // Binding happens only when this call creates the instance; an instance made earlier by
        // setListener is reused without binding.
        if (sInstance == null) {
            sInstance = new NotificationPlayerView();
            bindPlayerService();
        }
        sInstance.switchPlayer(player);
    }

    private static void bindPlayerService() {
        try {
            Context context = KTVApplication.getApplicationContext();
            // BIND_AUTO_CREATE creates the service if it is not running and keeps it alive while
            // bound; the connection callbacks do nothing.
            context.bindService(
                    new Intent(context, PlayerService.class),
                    new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                        }
                    },
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            // Any failure to bind is only logged, and attach still continues.
            KTVLog.e("NotificationPlayerView", e.toString());
        }
    }

    public static void setNotifyEnabled(boolean enabled) {
        if (sInstance != null) {
            sInstance.notifyEnabled = enabled;
            // Disabling hides the notification at once; enabling shows nothing until the next
            // prepared item or play-state change.
            if (!enabled) {
                sInstance.listener.hideNotification();
            }
        }
    }

    private void switchPlayer(Contract.TortavioPlayer newPlayer) {
        // Attaching the same player again is a no-op, so removeView and setView are not called on
        // the same player.
        if (this.player == newPlayer) {
            return;
        }

        // The old player drops this view before the new one gets it, so only one player reports
        // here.
        detachPlayer();
        player = newPlayer;
        player.setView(this);
    }

    private void detachPlayer() {
        if (player != null) {
            player.removeView(this);
        }
    }

    @Override
    public void onItemPrepared(PlayListItem item) {
        super.onItemPrepared(item);

        // The prepared item is kept so later play-state changes can reuse its UserWork extra.
        currentItem = item;
        if (item.getExtra() instanceof UserWork) {
            // The paused flag is the opposite of the player's playing state at the moment the item
            // is prepared.
            updateNotification((UserWork) item.getExtra(), !player.getState().isPlaying());
        }
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        super.onPlayingChanged(playing);

        if (currentItem != null && currentItem.getExtra() instanceof UserWork) {
            updateNotification((UserWork) currentItem.getExtra(), !playing);
        }
    }

    private void updateNotification(UserWork userWork, boolean paused) {
        // While notifications are disabled, an update still goes through when playing.
        if (notifyEnabled || !paused) {
            listener.updateWork(userWork, paused);
        }
    }

    public static void setListener(IUpdateNotificationListener listener) {
        if (sInstance == null) {
            sInstance = new NotificationPlayerView();
        }

        // A null listener is replaced by the placeholder rather than stored.
        sInstance.listener = EmptyObjectUtil.orEmpty(listener, IUpdateNotificationListener.class);
    }

    public interface IUpdateNotificationListener {
        void updateWork(UserWork userWork, boolean paused);
        void hideNotification();
    }
}
