package com.ixmerix.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.gson.Gson;
import com.ixmerix.R;
import com.ixmerix.StartApp;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.square.LiveRoomEntry;
import com.tortavio.stubserver.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The KTV tab's rolling "find people" strip, fed by the stand-in server; its 5 s timer runs on a
 * test scheduler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LHKtvPeopleSwitcherViewTest.RealViewAnimator.class)
public class LHKtvPeopleSwitcherViewTest {
    /**
     * Robolectric's own ViewAnimator shadow keeps the shown child apart from the field that
     * ViewSwitcher.getNextView reads; this one lets the framework's code run.
     */
    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }

    /**
     * Shared by all tests in the class; started before the first and stopped after the last.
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

    @After
    public void resetHooks() {
        // Without the reset, the hook returning the TestScheduler would stay installed and later
        // code in the same JVM would get it for every computation scheduler.
        RxJavaHooks.reset();
    }

    /**
     * Reads a text from the child the switcher currently shows, so after each switch the same id
     * resolves inside the newly shown child.
     */
    private static String shown(LHKtvPeopleSwitcherView strip, int id) {
        return ((TextView) strip.getCurrentView().findViewById(id)).getText().toString();
    }

    @Test
    public void halvesSwitchEveryFiveSecondsAndATapEntersTheRoom() throws Exception {
        // The hook is set before launch and returns this one scheduler for every computation
        // request, which puts the strip's interval under the test's control.
        final TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return clock;
            }
        });
        KTVUser user = new Gson().fromJson("{\"userid\":10001,\"nickname\":\"小明\",\"accountid\":\"a1\"}", KTVUser.class);
        UserSessionManager.onLoginSuccess("", "token-10001", user, false);
        // Gender alternates 1, 0, 1, 0 across the entries, and roomid 304 belongs to the last
        // entry, the one the bottom tap uses later.
        server.setResult("feed.indexpage.getpaginglist", "["
                + "{\"roomid\":\"301\",\"msg\":\"甲在唱歌\",\"user\":{\"gender\":1}},"
                + "{\"roomid\":\"302\",\"msg\":\"乙在唱歌\",\"user\":{\"gender\":0}},"
                + "{\"roomid\":\"303\",\"msg\":\"丙在唱歌\",\"user\":{\"gender\":1}},"
                + "{\"roomid\":\"304\",\"msg\":\"丁在唱歌\",\"user\":{\"gender\":0}}]");
        Activity home = StartApp.launch(null);
        LHKtvPeopleSwitcherView strip = (LHKtvPeopleSwitcherView) home.findViewById(R.id.ktv_find_people_layout);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The feed loads asynchronously, so settle repeats up to 20 times until the top text is
        // non-empty.
        for (int i = 0; i < 20 && shown(strip, R.id.content_top).isEmpty(); i++) {
            StartApp.settle();
        }
        // Top half: 甲, 乙; bottom half: 丙, 丁. The data shows the second pair at once, the
        // timer's first tick the next pair, and each 5 s the one after.
        assertEquals("乙在唱歌", shown(strip, R.id.content_top));
        assertEquals("丁在唱歌", shown(strip, R.id.content_bottom));
        // A zero advance runs only actions due at the current time, so the timer's first tick has
        // no delay; the main looper is idled because the switch is delivered there.
        clock.advanceTimeBy(0, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("甲在唱歌", shown(strip, R.id.content_top));
        assertEquals("丙在唱歌", shown(strip, R.id.content_bottom));
        // After 4 more seconds nothing changes; one more second reaches 5 s and brings the next
        // pair, which is the second pair again because each half holds only two entries.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("甲在唱歌", shown(strip, R.id.content_top));
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("乙在唱歌", shown(strip, R.id.content_top));
        assertEquals("丁在唱歌", shown(strip, R.id.content_bottom));

        // The room lookup answer is set before the tap, and the request must carry roomid 304, the
        // bottom entry of the pair shown at that moment.
        server.setResult("room.room.findktvroombyid", "{\"roomid\":\"304\"}");
        strip.getCurrentView().findViewById(R.id.csl_bottom).performClick();
        StartApp.settle();
        assertEquals("304", server.lastRequest("room.room.findktvroombyid").params.get("roomid"));
        // Other activities may have been started during launch, so started intents are drained
        // until one has the enter-room action or none remain.
        Intent enter = shadowOf(home).getNextStartedActivity();
        while (enter != null && !LiveRoomEntry.ACTION_ENTER_ROOM.equals(enter.getAction())) {
            enter = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(enter);
        assertEquals(LiveRoomEntry.ACTION_ENTER_ROOM, enter.getAction());
        // The extra records that the room was entered from this strip.
        assertEquals("findpeople", enter.getStringExtra("from"));
    }
}
