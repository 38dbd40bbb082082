package com.tortavio.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.ixmerix.StartApp;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.board.fragment.WorkListFragment;
import com.tortavio.module.me.userworkhistory.model.HistoryUserWork;
import com.tortavio.module.me.userworkhistory.model.HistoryUserWorkOpenHelper;
import com.tortavio.module.playerservice.PlayerService;
import com.tortavio.stubserver.StandInServer;
import com.tortavio.utils.HeadSetUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

/**
 * The work player opened from a work list plays the list through the global player: next, the
 * notification, the headset keys and the listening history.
 */
@RunWith(RobolectricTestRunner.class)
public class UserWorkPlayerActivityTest {
    /**
     * One server serves every test in the class; it is started before the first test and stopped
     * after the last.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aWorkListPlaysItsWorksWithNextNotificationHeadsetAndHistory() throws Exception {
        // Both work paths are registered with ShadowMediaPlayer as 60000 ms media, so the shadow
        // player can prepare them when the list plays.
        for (String path : new String[] {"/works/241.m4a", "/works/242.m4a"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // The result key newworks is the same word as the ac parameter of the list URL passed to
        // the fragment below.
        server.setResult("newworks", "[{\"workid\":241,\"workpath\":\"/works/241.m4a\",\"singer\":{\"nickname\":\"小明\"},\"song\":{\"name\":\"月亮代表我的心\"}},"
                + "{\"workid\":242,\"workpath\":\"/works/242.m4a\",\"singer\":{\"nickname\":\"小红\"},\"song\":{\"name\":\"甜蜜蜜\"}}]");
        // The service is created before any page opens so its notification is present when shown()
        // is called.
        Robolectric.buildService(PlayerService.class).create();
        Bundle args = new Bundle();
        args.putString(WorkListFragment.ARG_URL, "http://api.example/ktvbox.php?ac=newworks");
        // setup() takes the list activity through create, start and resume, and the fragment named
        // by class then loads from ARG_URL.
        Activity list = Robolectric.buildActivity(CommonFragmentActivity.class, CommonFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), WorkListFragment.class.getName(), args)).setup().get();
        StartApp.settle();
        // Clicking the row found by the first singer's nickname starts the player page, and
        // getNextStartedActivity hands back that intent to build the activity.
        StartApp.find(list, "小明").performClick();
        ActivityController<UserWorkPlayerActivity> controller =
                Robolectric.buildActivity(UserWorkPlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        Activity page = controller.get();
        // 1500 ms of looper time, as 15 steps of 100 ms, lets the first work prepare and start.
        run(1500);
        // The first song's title and the pause label are both shown while the first work plays.
        assertTrue(StartApp.find(page, "月亮代表我的心").isShown() && StartApp.find(page, "暂停").isShown());
        assertEquals("小明", shown().extras.getString(Notification.EXTRA_TITLE));

        // The next-track label moves playback to the second work, whose title and singer then
        // appear on the page.
        StartApp.find(page, "下一首").performClick();
        run(1500);
        assertTrue(StartApp.find(page, "甜蜜蜜").isShown() && StartApp.find(page, "小红").isShown());
        assertEquals("小红", shown().extras.getString(Notification.EXTRA_TITLE));

        // A headset play press goes to the top listener on HeadSetUtil's stack and pauses
        // playback, so the page switches to the play label.
        HeadSetUtil.getInstance().getTopListener().onPlayPressed();
        run(1500);
        assertTrue(StartApp.find(page, "播放").isShown());
        assertEquals(android.R.drawable.ic_media_pause, shown().icon);

        // Newest first: 242 was played after 241, so it is at index 0.
        List<HistoryUserWork> history = HistoryUserWorkOpenHelper.getInstance().queryPage(0, 10);
        assertEquals(242, history.get(0).mWorkId);
        assertEquals(241, history.get(1).mWorkId);

        // Closed while playing: the notification no longer shows it playing.
        StartApp.find(page, "播放").performClick();
        // After resuming, the notification icon is ic_media_play; once the activity is destroyed
        // the icon is expected to be ic_media_pause again.
        run(1500);
        assertEquals(android.R.drawable.ic_media_play, shown().icon);
        controller.destroy();
        assertEquals(android.R.drawable.ic_media_pause, shown().icon);
        // Both works are removed from the shared history table so later tests do not find them.
        HistoryUserWorkOpenHelper.getInstance().delete(241);
        HistoryUserWorkOpenHelper.getInstance().delete(242);
    }

    /**
     * Advances the main looper in 100 ms steps, so 1500 ms means 15 idleFor calls; the 5 ms real
     * sleep between steps gives other threads time to post work to the looper.
     */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /**
     * Looks up the notification posted under PlayerService.NOTIFICATION_ID through the shadow
     * NotificationManager.
     */
    private static Notification shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(PlayerService.NOTIFICATION_ID);
    }
}
