/*
 * Exercises ActivityUtil's static helpers under Robolectric by reading the intents they start from
 * an activity's or the application's shadow. It covers opening a work player, looking up and
 * entering a live room, opening URIs, apps and SMS, tracking player activities, and the
 * back-to-app report. Each test gets a fresh server. Calls that go through the network are
 * followed by settle() before the started intent or the recorded requests are read.
 */
package com.tortavio.activity.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.models.UserWork;
import com.tortavio.module.exception.OpenAppException;
import com.tortavio.module.ktv.square.LiveRoomEntry;
import com.tortavio.player.activity.UserWorkPlayerActivity;
import com.tortavio.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The application singleton outlives a test, so it is only built when none exists yet.
        if (KTVApplication.getInstance() == null) {
            new KTVApplication(app, 0, false, 0L, 0L, null);
        }
        server = new StandInServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * About 1 s in all: 50 rounds of a 20 ms sleep plus idling the main looper. This lets a
     * background reply arrive and the main-thread work it posts run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aWorkOpensThePlayerWithItsExtrasAndAnActivityCanWaitForTheResult() {
        // Gson builds a work that holds only its id, 5, which is enough to open the player.
        UserWork work = new Gson().fromJson("{\"workid\":5}", UserWork.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.openUserWork(activity, work, "board", "hot");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserWorkPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(5, ((UserWork) started.getSerializableExtra("userwork")).getWorkId());
        assertEquals("board", started.getStringExtra("from"));
        assertEquals("hot", started.getStringExtra("sub_from"));

        // With an int in the last place the player is started for a result, and 12 becomes the
        // request code. The String form used above starts it plainly.
        ActivityUtil.openUserWork(activity, work, "board", 12);
        assertEquals(12, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aLiveRoomIsLookedUpOnTheServerThenEntered() throws Exception {
        // The server answers the room lookup with the same room id. The enter-room intent is
        // started from the application context, so it is read from the application's shadow.
        server.setResult("room.room.findktvroombyid", "{\"roomid\":\"r88\"}");
        ActivityUtil.openLiveRoom(app, "r88", "square", "banner");
        settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveRoomEntry.ACTION_ENTER_ROOM, started.getAction());
        assertEquals("r88", started.getStringExtra("roomid"));
        assertEquals("square", started.getStringExtra("from"));
    }

    @Test
    public void appsAndUrisOpenByNameOrSchemeAndSmsGoesToTheComposer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.openUri(activity, "demo://page/1");
        assertEquals("demo://page/1", shadowOf(activity).getNextStartedActivity().getDataString());
        ActivityUtil.openApp(activity, "demo://x");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        boolean failed = false;
        try {
            // launchApp throws OpenAppException for a package that is not installed, while openApp
            // with a scheme URI starts a plain ACTION_VIEW intent.
            ActivityUtil.launchApp(activity, "com.not.installed");
        } catch (OpenAppException e) {
            failed = true;
        }
        assertTrue(failed);
        ActivityUtil.sendSms(activity, "10086", "hi");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // The number becomes an smsto: URI and the text travels in the sms_body extra.
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
    }

    /** Only the newest work player stays open. */
    @Test
    public void openingASecondWorkPlayerFinishesTheFirst() {
        Intent work = new Intent().putExtra("userwork", new Gson().fromJson("{\"workid\":5}", UserWork.class));
        ActivityController<UserWorkPlayerActivity> first = Robolectric.buildActivity(UserWorkPlayerActivity.class, work).setup();
        ActivityController<UserWorkPlayerActivity> second = Robolectric.buildActivity(UserWorkPlayerActivity.class, work).setup();
        // The tracking lists are reset before tracking, so activities from other tests do not
        // count.
        ActivityUtil.initActivityLists();
        ActivityUtil.trackActivity(first.get());
        // Tracking the second player finishes the first one while the second stays open.
        ActivityUtil.trackActivity(second.get());
        assertTrue(first.get().isFinishing());
        assertFalse(second.get().isFinishing());
        // Both controllers are destroyed so the two player activities do not outlive the test.
        first.destroy();
        second.destroy();
    }

    /** The back-to-app report goes out once a day. */
    @Test
    public void theBackToAppReportIsSentOncePerDay() throws Exception {
        // Setting the stored last time to "0" makes the first call count as a new day. The second
        // call on the same day is skipped, so only one request whose action contains "back" is
        // recorded.
        KTVPrefs.getDefault().putString("back_time_pre", "0");
        ActivityUtil.reportBackTime();
        settle();
        ActivityUtil.reportBackTime();
        settle();
        int reports = 0;
        for (StandInServer.Received r : server.getReceived()) {
            if (r.action != null && r.action.contains("back")) {
                reports++;
            }
        }
        assertEquals(1, reports);
    }
}
