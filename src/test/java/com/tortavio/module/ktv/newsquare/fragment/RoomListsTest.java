package com.tortavio.module.ktv.newsquare.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.ixmerix.StartApp;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.module.ktv.square.LiveRoomEntry;
import com.tortavio.module.ktv.square.component.recently.presenter.LiveRoomGuardListPresenter;
import com.tortavio.module.ktv.square.jobservice.RTMPLoadManager;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The room lists from the server: mix-mic parties and guard rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomListsTest {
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
    public void mixMicPartiesAreListedPagedAndOpened() throws Exception {
        server.setResult("room.multimic.getmultimicroomlist", "[{\"roomid\":\"501\"},{\"roomid\":\"502\"}]");
        Activity screen = Robolectric.buildActivity(CommonFragmentActivity.class, CommonFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), MixMicPartyListFragment.class.getName(), null)).setup().get();
        StartApp.settle();
        List<String> texts = StartApp.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("房间 501", "房间 502")));

        server.setResult("room.multimic.getmultimicroomlist", "[{\"roomid\":\"503\"}]");
        find(screen, "加载更多").performClick();
        StartApp.settle();
        texts = StartApp.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("房间 501", "房间 503")));

        find(screen, "房间 503").performClick();
        android.content.Intent enter = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveRoomEntry.ACTION_ENTER_ROOM, enter.getAction());
        assertEquals("503", enter.getStringExtra("roomid"));
    }

    @Test
    public void aFailedLoadSaysSo() throws Exception {
        server.failNext("room.multimic.getmultimicroomlist", "busy", "服务器忙");
        Activity screen = Robolectric.buildActivity(CommonFragmentActivity.class, CommonFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), MixMicPartyListFragment.class.getName(), null)).setup().get();
        StartApp.settle();
        assertTrue(find(screen, "加载失败").isShown());
    }

    @Test
    public void guardRoomsLoadAndTheirStreamsArePreloadedAfterTheDelay() throws Exception {
        server.setResult("room.guard.getktvroomguardroomlist", "[{\"roomid\":\"601\"},{\"roomid\":\"602\"}]");
        LiveRoomGuardListPresenter presenter = new LiveRoomGuardListPresenter();
        presenter.refresh();
        StartApp.settle();
        assertNotNull(server.lastRequest("room.guard.getktvroomguardroomlist"));
        assertEquals(2, presenter.getItemCount());
        presenter.startRtmpLoad(5000);
        assertTrue(RTMPLoadManager.getInstance().getLoadingRoomIds().isEmpty());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5000));
        assertEquals(Arrays.asList("601", "602"), RTMPLoadManager.getInstance().getLoadingRoomIds());
        presenter.stopRtmpLoad();
        assertTrue(RTMPLoadManager.getInstance().getLoadingRoomIds().isEmpty());
    }

    private static View find(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
