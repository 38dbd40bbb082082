/*
 * Checks which player the lock screen reports as active as the global, local-record and live-room
 * players come into play, and what the player notification shows for the global player. One test
 * runs the whole sequence in order, because each step builds on the state the one before leaves.
 * The global player plays a work, is paused and played with notifications off and on, then a local
 * record and finally the live room take over. The main looper is idled by fixed amounts between
 * steps before each check.
 */
package com.tortavio.module.lockscreenplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tortavio.models.UserWork;
import com.tortavio.module.localrecord.LocalRecordStateManager;
import com.tortavio.module.localrecord.RecordPlayerControllerWrapper;
import com.tortavio.module.lockscreenplayer.liveroom.LiveRoomStateManager;
import com.tortavio.module.notificationplayer.NotificationPlayerView;
import com.tortavio.module.playerservice.PlayerService;
import com.tortavio.player.base.PlayerManager;
import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.plugin.cbmediaplayer.TortavioPlayerImpl;
import com.tortavio.plugin.cbmediaplayer.playerextentions.AudioFocusManager;
import com.tortavio.plugin.cbmediaplayer.playermanager.GlobalPlayerManager;
import com.tortavio.record.player.RecordPlayerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The lock screen follows the live room's player, else a local record's, else the global one; the
 * notification follows the global player's work and its pauses.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenPlayerManagerTest {

    /**
     * Returns the notification posted under PlayerService.NOTIFICATION_ID, or null when none is
     * posted, as the check after turning notifications off expects.
     */
    private static Notification shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(PlayerService.NOTIFICATION_ID);
    }

    @Test
    public void activePlayerAndNotificationFollowThePlayers() {
        // Registers a 60 s duration for the work's path so the shadow media player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("/works/5.m4a")),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Creates PlayerService, whose NOTIFICATION_ID the notification is looked up under.
        Robolectric.buildService(PlayerService.class).create();
        Contract.TortavioPlayer global = PlayerManager.getInstance().newPlayer();
        AudioFocusManager.bind(global);
        GlobalPlayerManager.getInstance().setCurrentPlayer(global);
        NotificationPlayerView.attach(global);
        ((TortavioPlayerImpl) global).setUserWork(new Gson().fromJson(
                "{\"workid\":5,\"workpath\":\"/works/5.m4a\",\"singer\":{\"nickname\":\"小红\"}}", UserWork.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertSame(global, LockScreenPlayerManager.getActivePlayer());
        assertTrue(LockScreenPlayerManager.isPlaying());
        assertEquals("小红", shown().extras.getString(Notification.EXTRA_TITLE));
        // While playing the icon is expected to be ic_media_play, and after a pause
        // ic_media_pause.
        assertEquals(android.R.drawable.ic_media_play, shown().icon);
        global.pause();
        // 1100 ms of looper time passes before each icon check that follows a play or pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(android.R.drawable.ic_media_pause, shown().icon);
        assertFalse(LockScreenPlayerManager.isPlaying());
        // Turning notifications off must remove the posted notification at once, with no idling in
        // between.
        NotificationPlayerView.setNotifyEnabled(false);
        assertEquals(null, shown());
        global.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(android.R.drawable.ic_media_play, shown().icon);
        global.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Leaves the global player paused and notifications on before the local record attaches.
        NotificationPlayerView.setNotifyEnabled(true);

        RecordPlayerController record = new RecordPlayerController(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        LocalRecordStateManager.getInstance().attachController(new RecordPlayerControllerWrapper(record));
        // setRange(15000, 200000) is expected to show on the active player as position 15000 and
        // duration 200000.
        LocalRecordStateManager.getInstance().setRange(15000, 200000);
        assertSame(LocalRecordStateManager.getInstance().getPlayer(), LockScreenPlayerManager.getActivePlayer());
        assertEquals(200000, LockScreenPlayerManager.getActivePlayer().getState().getDuration());
        assertEquals(15000, LockScreenPlayerManager.getActivePlayer().getState().getPosition());

        // Setting a live-room position must make the live room's player the active one, ahead of
        // the attached local record, and it counts as playing.
        LiveRoomStateManager.getInstance().setPosition(300000, 1000);
        assertSame(LiveRoomStateManager.getInstance().getPlayer(), LockScreenPlayerManager.getActivePlayer());
        assertTrue(LockScreenPlayerManager.isPlaying());
        LiveRoomStateManager.release();
        // Releasing the local record manager is expected to drop its controller.
        LocalRecordStateManager.release();
        assertFalse(LocalRecordStateManager.hasController());
    }
}
