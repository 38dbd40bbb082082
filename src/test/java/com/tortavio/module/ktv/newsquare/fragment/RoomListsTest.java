/*
 * Tests three room lists and the visited-rooms history against a StandInServer started once for
 * the class. A login as 10001 runs before each test and a logout after it. The mix-mic list pages
 * with "加载更多", appends the next page and opens a room on click. A failed load shows "加载失败". Guard
 * rooms from the 我的 tab are preloaded only after a delay and released when the page is destroyed.
 * Entered rooms are sent to the history request newest first, and they belong to the user who
 * entered them. openFromMyPage opens a 我的 page the way the app does.
 */
package com.tortavio.module.ktv.newsquare.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.google.gson.Gson;
import com.ixmerix.R;
import com.ixmerix.StartApp;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.liveroom.activity.KtvActivity;
import com.tortavio.module.ktv.liveroom.activity.KtvActivityTest;
import com.tortavio.module.ktv.square.LiveRoomEntry;
import com.tortavio.module.ktv.square.jobservice.RTMPLoadManager;
import com.tortavio.stubserver.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The room lists from the server: mix-mic parties, guard rooms and the rooms visited.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomListsTest {
    /**
     * Shared by all tests in the class, which set its answers and read its requests.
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

    @Before
    public void login() {
        KTVUser user = new Gson().fromJson("{\"userid\":10001,\"nickname\":\"小明\",\"accountid\":\"a1\"}", KTVUser.class);
        UserSessionManager.onLoginSuccess("", "token-10001", user, false);
    }

    @After
    public void logout() {
        UserSessionManager.logout(false);
    }

    @Test
    public void mixMicPartiesAreListedPagedAndOpened() throws Exception {
        // Rows show "房间 " plus the roomid, so these two answers give "房间 501" and "房间 502".
        server.setResult("room.multimic.getmultimicroomlist", "[{\"roomid\":\"501\"},{\"roomid\":\"502\"}]");
        Activity screen = Robolectric.buildActivity(CommonFragmentActivity.class, CommonFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), MixMicPartyListFragment.class.getName(), null)).setup().get();
        StartApp.settle();
        List<String> texts = StartApp.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("房间 501", "房间 502")));

        // The next page holds only 503. Both 501 and 503 showing proves the page is appended and
        // not swapped in.
        server.setResult("room.multimic.getmultimicroomlist", "[{\"roomid\":\"503\"}]");
        StartApp.find(screen, "加载更多").performClick();
        StartApp.settle();
        texts = StartApp.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("房间 501", "房间 503")));

        StartApp.find(screen, "房间 503").performClick();
        Intent enter = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveRoomEntry.ACTION_ENTER_ROOM, enter.getAction());
        assertEquals("503", enter.getStringExtra("roomid"));
    }

    @Test
    public void aFailedLoadSaysSo() throws Exception {
        // The first list load fails, so the screen shows the failure text instead of rows.
        server.failNext("room.multimic.getmultimicroomlist", "busy", "服务器忙");
        Activity screen = Robolectric.buildActivity(CommonFragmentActivity.class, CommonFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), MixMicPartyListFragment.class.getName(), null)).setup().get();
        StartApp.settle();
        assertTrue(StartApp.find(screen, "加载失败").isShown());
    }

    @Test
    public void guardRoomsFromMyPageArePreloadedUntilThePageGoesAndARowEntersItsRoom() throws Exception {
        server.setResult("room.guard.getktvroomguardroomlist", "[{\"roomid\":\"601\"},{\"roomid\":\"602\"}]");
        // Opens the guard room list from the row with id guide_view on the 我的 tab.
        ActivityController<CommonFragmentActivity> page = openFromMyPage(StartApp.launch(null), R.id.guide_view);
        List<String> texts = StartApp.texts(page.get().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("房间 601", "房间 602")));
        // Nothing is preloaded right after the list shows. Advancing the main looper by 1000 ms
        // starts preloading 601 and 602 in list order.
        assertTrue(RTMPLoadManager.getInstance().getLoadingRoomIds().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList("601", "602"), RTMPLoadManager.getInstance().getLoadingRoomIds());

        ((View) StartApp.find(page.get(), "房间 602").getParent()).performClick();
        Intent enter = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(LiveRoomEntry.ACTION_ENTER_ROOM, enter.getAction());
        assertEquals("602", enter.getStringExtra("roomid"));
        // Destroying the page empties the loading list, so the preloads last only as long as the
        // page.
        page.pause().stop().destroy();
        assertTrue(RTMPLoadManager.getInstance().getLoadingRoomIds().isEmpty());
    }

    @Test
    public void roomsEnteredAreSentAndListedInHistoryNewestFirst() throws Exception {
        // One channel with tag 7 makes the home screen show the room list answered next.
        server.setResult("feed.indexpage.getindexpagetaglist", "{\"channels\":[{\"tagid\":7,\"name\":\"热门\"}]}");
        server.setResult("feed.indexpage.getroomlist", "[{\"roomid\":\"701\"},{\"roomid\":\"702\"}]");
        Activity home = StartApp.launch(null);
        for (String room : new String[]{"房间 701", "房间 702"}) {
            KtvActivityTest.clickText(home.getWindow().getDecorView(), room);
            // Each click starts a KtvActivity, which is set up and then fully destroyed, so both
            // rooms count as entered one after the other.
            ActivityController<KtvActivity> entered = Robolectric.buildActivity(KtvActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup();
            StartApp.settle();
            entered.pause().stop().destroy();
        }
        Activity page = openFromMyPage(home, R.id.history_view).get();
        // The rooms entered go out as a comma-separated list, newest first: 702 was entered last,
        // so it comes before 701.
        assertTrue(server.lastRequest("room.room.getmyhistoryroominfo").params.get("roomidlist").startsWith("702,701"));
        List<String> texts = StartApp.texts(page.getWindow().getDecorView());
        // The page lists 702 above 701, which is the order the request sent.
        assertTrue(texts.toString(), texts.indexOf("房间 702") >= 0 && texts.indexOf("房间 702") < texts.indexOf("房间 701"));

        ((View) StartApp.find(page, "房间 701").getParent()).performClick();
        assertEquals("701", shadowOf(page).getNextStartedActivity().getStringExtra("roomid"));

        // Another user signs in: the rooms entered are each user's own.
        UserSessionManager.logout(false);
        // A new user logs in on the same home screen. Their history request sends an empty
        // roomidlist, and the page shows "没有数据".
        UserSessionManager.onLoginSuccess("", "token-10002",
                new Gson().fromJson("{\"userid\":10002,\"nickname\":\"小红\",\"accountid\":\"a2\"}", KTVUser.class), false);
        page = openFromMyPage(home, R.id.history_view).get();
        assertEquals("", server.lastRequest("room.room.getmyhistoryroominfo").params.get("roomidlist"));
        assertTrue(StartApp.find(page, "没有数据").isShown());
    }

    /** Signed in, the home's 我的 tab: the page its row viewId opens, as the app opens it. */
    private static ActivityController<CommonFragmentActivity> openFromMyPage(Activity home, int viewId) throws Exception {
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        StartApp.settle();
        home.findViewById(viewId).performClick();
        // Builds the CommonFragmentActivity from the intent the row started, then settles so the
        // page has loaded its list before returning.
        ActivityController<CommonFragmentActivity> page = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        StartApp.settle();
        return page;
    }
}
