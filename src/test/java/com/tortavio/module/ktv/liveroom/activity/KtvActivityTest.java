package com.tortavio.module.ktv.liveroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixmerix.StartApp;
import com.tortavio.models.KTVUser;
import com.tortavio.models.Rtmp;
import com.tortavio.module.ktv.liveroom.aroomfragment.KtvLiveRoomFragment;
import com.tortavio.module.ktv.liveroom.component.rtmp.KtvRoomRTMPHandler;
import com.tortavio.models.UserSessionManager;
import com.tortavio.net.rtmp.RTMPManager;
import com.tortavio.stubserver.StandInServer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.ArrayList;

/**
 * The live room as the KTV tab enters it, against the stand-in server and its room channel.
 */
@RunWith(RobolectricTestRunner.class)
public class KtvActivityTest {
    /**
     * One server and channel for the class, shared by the rooms of every test, which is why each
     * entry first leaves the previous room.
     */
    public static StandInServer server;
    /** The room enterRoomFromKtvTab opened last, to leave it by. */
    public static ActivityController<KtvActivity> roomController;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Leaves the room enterRoomFromKtvTab opened last, if it is still open (an earlier test's room
     * would still hear the channel).
     */
    public static void leaveRoom() throws Exception {
        if (roomController != null) {
            // The back press runs first, then the controller drives pause, stop and destroy;
            // clearing the field keeps a later call from touching a destroyed room.
            roomController.get().onBackPressed();
            roomController.pause().stop().destroy();
            roomController = null;
            StartApp.settle();
        }
    }

    /**
     * Logs in, opens the KTV tab with room 301 and clicks it; returns the room that opens. The room
     * an earlier call opened is left first.
     */
    public static KtvActivity enterRoomFromKtvTab() throws Exception {
        leaveRoom();
        KTVUser user = new Gson().fromJson("{\"userid\":10001,\"nickname\":\"小明\",\"accountid\":\"a1\"}", KTVUser.class);
        UserSessionManager.onLoginSuccess("", "token-10001", user, false);
        // The tab gets one tag and one room, 301, which the home screen shows as the row clicked
        // below.
        server.setResult("feed.indexpage.getindexpagetaglist", "{\"channels\":[{\"tagid\":7,\"name\":\"热门\"}]}");
        server.setResult("feed.indexpage.getroomlist", "[{\"roomid\":\"301\"}]");
        Activity home = StartApp.launch(null);
        clickText(home.getWindow().getDecorView(), "房间 301");
        // The click is not followed into the new activity; the intent it started is resolved
        // through the package manager, so the test checks that it reaches KtvActivity as declared.
        Intent intent = shadowOf(home).getNextStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(KtvActivity.class.getName(), target.activityInfo.name);
        // The room is built from that same intent and kept in roomController for leaveRoom.
        roomController = Robolectric.buildActivity(KtvActivity.class, intent).setup();
        KtvActivity room = roomController.get();
        // The room counts as entered once the channel has received its joinroom message.
        waitFor(() -> server.getChannel().lastMessage("joinroom") != null);
        StartApp.settle();
        return room;
    }

    public static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The sought text is the failure message; with several matches the first is clicked.
        assertTrue(text, !found.isEmpty());
        found.get(0).performClick();
    }

    /**
     * Waits until a view on the screen of room shows text, and returns the first.
     */
    public static View row(Activity room, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            // Cleared on every attempt so matches from an earlier look do not pile up.
            found.clear();
            room.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** Another user, 小红 (20002), in room 301 on the room channel. */
    public static WebSocketClient otherUser() throws Exception {
        // The client's handlers do nothing; it is used only to send.
        WebSocketClient other = new WebSocketClient(URI.create(server.getChannel().getUrl())) {
            public void onOpen(ServerHandshake h) { }
            public void onMessage(String s) { }
            public void onClose(int c, String r, boolean b) { }
            public void onError(Exception e) { }
        };
        // connectBlocking waits for the handshake, so the joinroom message is sent on an open
        // socket.
        other.connectBlocking();
        other.send("{\"type\":\"joinroom\",\"roomid\":\"301\",\"senderid\":\"20002\",\"sendername\":\"小红\"}");
        return other;
    }

    /**
     * A single method, so waitFor takes a lambda.
     */
    public interface Condition {
        boolean met();
    }

    public static void waitFor(Condition condition) throws Exception {
        // Up to 200 settle rounds, stopping as soon as the condition holds; the final assert
        // checks it once more and fails the test if it never held.
        for (int i = 0; i < 200 && !condition.met(); i++) {
            StartApp.settle();
        }
        assertTrue(condition.met());
    }

    @Test
    public void entersTheRoomJoinsItsChannelAndShowsWhatOthersSay() throws Exception {
        KtvActivity room = enterRoomFromKtvTab();
        // The room looked itself up by the id of the clicked row.
        assertEquals("301", server.lastRequest("room.room.findktvroombyid").params.get("roomid"));
        JsonObject join = server.getChannel().lastMessage("joinroom");
        assertEquals("301", join.get("roomid").getAsString());
        // The join carries the logged-in user 10001 as sender.
        assertEquals("10001", join.get("senderid").getAsString());

        WebSocketClient other = otherUser();
        // A public chat from the other user must appear as text in the room; row waits for it.
        other.send("{\"type\":\"publicchat\",\"roomid\":\"301\",\"sendername\":\"小红\",\"msg\":\"大家好\"}");
        row(room, "大家好");
        other.closeBlocking();
        assertEquals("房间 301", ((TextView) room.findViewById(com.ixmerix.R.id.ktv_room_title)).getText().toString());
    }

    @Test
    public void streamEventsOfTheRoomReachItsPresenter() throws Exception {
        KtvActivity room = enterRoomFromKtvTab();
        KtvLiveRoomFragment fragment = (KtvLiveRoomFragment) room.getCurrentRoomFragment();
        // A new RTMP handler built over the room fragment's presenter, so messages posted to it
        // reach that same presenter.
        Handler handler = new KtvRoomRTMPHandler(fragment.getPresenter()).getHandler();
        Rtmp rtmp = new Gson().fromJson("{\"subscribeurl\":\"rtmp://stream/301\"}", Rtmp.class);
        TextView state = (TextView) room.findViewById(com.ixmerix.R.id.ktv_room_play_state);

        // Each message is followed by settle so the main looper delivers it before the state text
        // is read; the first two carry the stream object, the others none.
        handler.sendMessage(handler.obtainMessage(1228, rtmp));
        StartApp.settle();
        assertEquals("连接中…", state.getText().toString());
        handler.sendMessage(handler.obtainMessage(1223, rtmp));
        StartApp.settle();
        assertEquals("正在播放", state.getText().toString());
        // After these events the presenter holds a stream equal to the one sent.
        assertEquals(rtmp, fragment.getPresenter().getCurrentRtmp());
        handler.sendEmptyMessage(1227);
        StartApp.settle();
        assertEquals("播放已停止", state.getText().toString());
        // Two messages go out before one settle; only the resulting text is checked, which is the
        // ended text after both.
        handler.sendEmptyMessage(1222);
        handler.sendEmptyMessage(4242);
        StartApp.settle();
        assertEquals("直播已结束", state.getText().toString());
    }

    @Test
    public void theRoomPlaysItsStreamAndStopsItOnLeaving() throws Exception {
        KtvActivity room = enterRoomFromKtvTab();
        TextView state = (TextView) room.findViewById(com.ixmerix.R.id.ktv_room_play_state);
        // Entering alone is enough for the stream to be playing.
        assertEquals("正在播放", state.getText().toString());
        // The stream URL is the server's base URL with http: swapped for rtmp:, followed by
        // /live/301.
        assertEquals(server.getBaseUrl().replace("http:", "rtmp:") + "/live/301",
                RTMPManager.getInstance().getStatistics().url);

        leaveRoom();
        // The state view was taken before leaving; the wait reads it until it shows the stopped
        // text, and the player is then no longer subscribed.
        waitFor(() -> "播放已停止".equals(state.getText().toString()));
        assertFalse(RTMPManager.getInstance().isSubscribed());
    }
}
