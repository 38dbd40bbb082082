/*
 * Exercises the home activity as StartApp.launch opens it under different sessions and launch
 * intents. The tests cover the KTV tab filled from the server's index-page results, the my-page
 * tab for signed-in and signed-out users, VIEW and push intents, a channel redirect, the
 * reset-account prompt, exit on a double back press and keeping the device id. login puts a user
 * built with Gson into UserSessionManager, and redirect parses a Redirect extra from JSON. One
 * StandInServer is shared by all tests and scripted per action with setResult before launch;
 * assertions read the requests it received, after StartApp.settle where a reply must arrive first.
 */
package com.ixmerix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import cn.sharesdk.analysis.util.PreferencesHelper;

import com.google.gson.Gson;
import com.ixmerix.R;
import com.ixmerix.StartApp;
import com.tortavio.library.commonUtils.os.AppUtil2;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.models.KTVUser;
import com.tortavio.models.Redirect;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.square.LiveRoomEntry;
import com.tortavio.stubserver.StandInServer;
import com.tortavio.utils.AppUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The home screen as the launcher starts it (StartApp.launch), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Started once before all tests and stopped after them, so received requests pile up across
     * tests.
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

    /**
     * Signs in user 10001 with the given account id; the reset-account test passes an empty id.
     */
    private static void login(String accountId) {
        KTVUser user = new Gson().fromJson("{\"userid\":10001,\"nickname\":\"小明\",\"accountid\":\"" + accountId + "\"}", KTVUser.class);
        UserSessionManager.onLoginSuccess("", "token-10001", user, false);
    }

    private static Redirect redirect(String json) {
        return new Gson().fromJson(json, Redirect.class);
    }

    @Test
    public void opensOnKtvTabWithTheSquareFromTheServer() throws Exception {
        login("a1");
        // Each index-page action is answered before launch; the id 7 of the only channel is
        // expected back as the tagid of the room-list request.
        server.setResult("feed.indexpage.getindexpagetaglist", "{\"channels\":[{\"tagid\":7,\"name\":\"热门\"}]}");
        server.setResult("feed.indexpage.getroombanner", "[{\"title\":\"周末K歌赛\"}]");
        server.setResult("feed.indexpage.getroomlist", "[{\"roomid\":\"301\"}]");
        server.setResult("feed.indexpage.getrecentactivitytips", "{\"title\":\"情歌对唱夜\"}");
        server.setResult("feed.indexpage.getindexotherinfo", "{\"title\":\"今晚八点开唱\"}");
        server.setResult("feed.indexpage.getroominfobyowner", "{\"liveroom\":{\"roomid\":\"401\"}}");
        Activity home = StartApp.launch(null);
        StartApp.settle();
        // Page 0 of the pager is the KTV tab, which a launch with no intent shows.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        List<String> texts = StartApp.texts(home.getWindow().getDecorView());
        // texts.toString() is the failure message, so a missing label is reported along with
        // everything that was on screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("K歌房", "我的", "最新活动 情歌对唱夜", "今晚八点开唱",
                "热门", "周末K歌赛", "我的房间 401", "房间 301")));
        assertEquals("7", server.lastRequest("feed.indexpage.getroomlist").params.get("tagid"));

        // The user's own room is entered from its row.
        home.findViewById(R.id.ktv_my_room).performClick();
        Intent enter = shadowOf(home).getNextStartedActivity();
        // The enter-room intent carries the room from the getroominfobyowner result, 401, not the
        // 301 from the room list.
        assertEquals(LiveRoomEntry.ACTION_ENTER_ROOM, enter.getAction());
        assertEquals("401", enter.getStringExtra("roomid"));
    }

    @Test
    public void secondTabShowsMyPage() throws Exception {
        login("a1");
        Activity home = StartApp.launch(null);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 is my page; the settle lets its user-info request reach the server.
        StartApp.settle();
        assertTrue(home.findViewById(R.id.wallet_view).isShown());
        // The request carries the id of the user that login signed in.
        assertEquals("10001", server.lastRequest("user.user.getuserinfo").params.get("userid"));
    }

    @Test
    public void secondTabSendsALoggedOutUserToLogin() throws Exception {
        UserSessionManager.logout(false);
        Activity home = StartApp.launch(null);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        StartApp.settle();
        // Without a session, selecting my page starts the login activity.
        assertEquals("com.ixmerix.account.activity.LHLoginActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewIntentWithTheAppsOwnUrlIsHandled() throws Exception {
        login("a1");
        // A VIEW intent with a tortavio URL is forwarded as the data of a newly started activity.
        Activity home = StartApp.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("tortavio://ktv/room?roomid=301")));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("tortavio://ktv/room?roomid=301", opened.getDataString());
        // After forwarding the link, home's own intent no longer holds that data.
        assertNull(home.getIntent().getData());
    }

    @Test
    public void pushClickIsReportedAndItsRedirectOpened() throws Exception {
        login("a1");
        // callback true with a pushid makes the launch report the click under that id.
        Intent push = new Intent().putExtra("notification_data", redirect(
                "{\"callback\":true,\"pushid\":\"p1\",\"source\":\"xiaomi\",\"redirecturl\":\"tortavio://ktv/room?roomid=5\",\"tag\":\"t1\"}"));
        Activity home = StartApp.launch(push);
        assertEquals("p1", server.lastRequest("client.push.pushclick").params.get("pushid"));
        // The redirect URL already has a query, so the push source parameter is appended with '&'.
        assertEquals("tortavio://ktv/room?roomid=5&app_page_source=page_source_push",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRecreatedHomeDoesNotReportTheSamePushAgain() throws Exception {
        login("a1");
        Activity home = StartApp.launch(new Intent().putExtra("notification_data", redirect(
                "{\"callback\":true,\"pushid\":\"p2\",\"redirecturl\":\"tortavio://ktv/room?roomid=6\"}")));
        // A second activity built from the same intent acts as home being recreated.
        Robolectric.buildActivity(home.getClass(), home.getIntent()).setup();
        StartApp.settle();
        int reports = 0;
        // Counts every pushclick for p2 among all received requests; exactly one means the
        // recreated home did not report it again.
        for (StandInServer.Received request : server.getReceived()) {
            if ("client.push.pushclick".equals(request.action) && "p2".equals(request.params.get("pushid"))) {
                reports++;
            }
        }
        assertEquals(1, reports);
    }

    @Test
    public void redirectWithChannelIdSwitchesTheKtvChannel() throws Exception {
        login("a1");
        Intent intent = new Intent().putExtra("redirect_target_tab", redirect("{\"redirecturl\":\"tortavio://ktv/square?channelid=9\"}"));
        StartApp.launch(intent);
        // channelid 9 from the redirect URL is sent as the tagid of the room-list request.
        assertEquals("9", server.lastRequest("feed.indexpage.getroomlist").params.get("tagid"));
    }

    @Test
    public void firstLaunchThreeDaysOldWithoutAccountIdOpensResetAccount() throws Exception {
        login("");
        // 3 * 86400000L ms is 259,200,000 ms, three days before now, formatted as yyyy-MM-dd.
        String threeDaysAgo = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 3 * 86400000L));
        // The first-launch key is suffixed with the app's version name, so only this version's
        // entry is set.
        KTVPrefs.getDefault().put("frist_launch_time" + AppUtil2.getVersionName(), threeDaysAgo);
        Activity home = StartApp.launch(null);
        assertEquals("com.tortavio.mychangba.activity.ResetAcountActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        login("a1");
        Activity home = StartApp.launch(null);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A single back press does not close home.
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second press comes well within two seconds of the first, so home finishes.
        assertTrue(home.isFinishing());
        // Exiting stores an exit date in the analytics preferences that is no longer "0".
        assertNotEquals("0", PreferencesHelper.getInstance(home).getAppExitDate());
    }

    @Test
    public void twoStartsWithThePhonePermissionReadTheDeviceIdOnce() throws Exception {
        login("a1");
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The first start can read this id.
        shadowOf(phone).setDeviceId("860000000000001");
        StartApp.launch(null);
        // Had the first start's id not been kept where the check reads it, this start would ask again.
        shadowOf(phone).setDeviceId("860000000000002");
        StartApp.launch(null);
        // After the device id changes, AppUtil still reports the one read at the first start.
        assertEquals("860000000000001", AppUtil.getImei());
    }
}
