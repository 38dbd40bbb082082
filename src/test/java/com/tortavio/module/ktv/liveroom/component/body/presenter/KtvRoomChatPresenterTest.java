/*
 * Tests the public chat of a KtvActivity room under Robolectric. Messages are pushed either
 * through the server channel's sendToRoom, via say, or through a second WebSocket client from
 * KtvActivityTest.otherUser. Rows are then found by their text with KtvActivityTest.row. Server
 * results are set, or made to fail with failNext, before the action that triggers the request. The
 * app's own requests are read back through server.lastRequest or the channel's lastMessage inside
 * waitFor. Started activities are polled with repeated StartApp.settle calls, because the app
 * finishes its work asynchronously. The call helper uses the server's HTTP side directly to
 * prepare data, such as a red packet or a login, that the app itself does not create.
 */
package com.tortavio.module.ktv.liveroom.component.body.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.tortavio.module.ktv.liveroom.activity.KtvActivityTest.otherUser;
import static com.tortavio.module.ktv.liveroom.activity.KtvActivityTest.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixmerix.StartApp;
import com.tortavio.module.ktv.liveroom.activity.KtvActivity;
import com.tortavio.module.ktv.liveroom.activity.KtvActivityTest;
import com.tortavio.module.ktv.square.activity.GiftBoxResultActivity;
import com.tortavio.module.me.mycoins.MyCoinsActivity;
import com.tortavio.stubserver.StandInServer;

import org.java_websocket.client.WebSocketClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The room's public chat, entered from the KTV tab: rows of each kind, their buttons, follow,
 * copy; reverse, red packets and gift boxes (sent by another user in the room) against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class KtvRoomChatPresenterTest {
    /**
     * Holds the same server as KtvActivityTest.server; it is assigned in startServer after that
     * server is running.
     */
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        KtvActivityTest.startServer();
        server = KtvActivityTest.server;
    }

    @AfterClass
    public static void stopServer() {
        KtvActivityTest.stopServer();
    }

    /**
     * The json must parse to an object, or getAsJsonObject throws; type and roomid are added here
     * so every message targets room 301, the room the tests enter.
     */
    private static void say(String type, String json) {
        JsonObject message = new JsonParser().parse(json).getAsJsonObject();
        message.addProperty("type", type);
        message.addProperty("roomid", "301");
        server.getChannel().sendToRoom("301", message);
    }

    /**
     * Presses the positive button of the latest dialog; the cast fails if that dialog is not an
     * AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Moves the main looper's clock forward by the given seconds so delayed posts run, then
     * settles the app's remaining work.
     */
    private static void idle(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        StartApp.settle();
    }

    @Test
    public void rowsOfEachKindRenderAndTheirButtonsWork() throws Exception {
        KtvActivity room = KtvActivityTest.enterRoomFromKtvTab();
        // Six messages with different contenttype values are pushed before any assertion, so every
        // row kind is already in the list when it is looked up.
        say("publicchat", "{\"contenttype\":0,\"senderid\":\"20002\",\"sendername\":\"小红\",\"msg\":\"大家好\"}");
        say("publicchat", "{\"contenttype\":-2,\"subtype\":\"welcome\",\"newuser\":true,\"senderid\":\"20003\",\"msg\":\"小刚进入了房间\"}");
        say("publicchat", "{\"contenttype\":-4,\"msg\":\"小红唱完了\",\"score\":95}");
        say("publicchat", "{\"contenttype\":-19,\"senderid\":\"20002\",\"msg\":\"小红唱得真好\",\"score\":88,\"followEnable\":true}");
        say("givegift", "{\"contenttype\":-1,\"senderid\":\"20002\",\"sendername\":\"小红\",\"count\":2,"
                + "\"livegiftmodel\":{\"id\":\"7\",\"name\":\"玫瑰\",\"quanlifier\":\"朵\"}}");
        say("publicchat", "{\"contenttype\":-7,\"msg\":\"一条新消息\"}");

        // The sender name sits in a sibling of the message text, so it is looked up through the
        // text view's parent.
        assertEquals("小红", ((TextView) ((View) row(room, "大家好").getParent()).findViewById(com.tortavio.R.id.live_room_pubic_chat_item_username)).getText().toString());
        // Gift row text is built from count, quanlifier and name: count 2, "朵" and "玫瑰" give
        // "送出2朵玫瑰".
        row(room, "送出2朵玫瑰");
        row(room, "一条新消息");
        // The score row shows the bare score from the message, 95, as its text.
        assertEquals("95", ((TextView) row(room, "95")).getText().toString());

        // The welcome button belongs to the row with newuser true; pressing it is expected to send
        // a welcome message aimed at that row's sender 20003 and then disable the button.
        row(room, "欢迎新人").performClick();
        KtvActivityTest.waitFor(() -> server.getChannel().lastMessage("welcome") != null);
        assertEquals("20003", server.getChannel().lastMessage("welcome").get("targetid").getAsString());
        assertFalse(row(room, "欢迎新人").isEnabled());

        View applause = row(room, "鼓掌");
        // The applause button starts disabled and is expected to be enabled once five seconds of
        // looper time have passed.
        assertFalse(applause.isEnabled());
        idle(5);
        assertTrue(row(room, "鼓掌").isEnabled());
        assertTrue(row(room, "欢呼").isEnabled());
        row(room, "鼓掌").performClick();
        row(room, "欢呼").performClick();
        // Waits until the last publicchat message sent carries emojicode 30002; after that the
        // applause button is expected to be disabled again.
        KtvActivityTest.waitFor(() -> server.getChannel().lastMessage("publicchat") != null
                && server.getChannel().lastMessage("publicchat").has("emojicode")
                && "30002".equals(server.getChannel().lastMessage("publicchat").get("emojicode").getAsString()));
        assertFalse(row(room, "鼓掌").isEnabled());

        // The follow button comes from the row with followEnable true; it sends a follow request
        // for sender 20002 and then shows "已关注" disabled.
        row(room, "关注").performClick();
        KtvActivityTest.waitFor(() -> server.lastRequest("relation.follow.followuser") != null);
        assertEquals("20002", server.lastRequest("relation.follow.followuser").params.get("follow"));
        assertFalse(row(room, "已关注").isEnabled());

        // performLongClick returns true only when a listener handled it; the handler is expected
        // to copy the message text to the clipboard.
        assertTrue(row(room, "大家好").performLongClick());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("大家好", clipboard.getText().toString());
    }

    @Test
    public void worldBroadcastAndRedPacketRowsShowAndTheChatGoesOn() throws Exception {
        KtvActivity room = KtvActivityTest.enterRoomFromKtvTab();
        // Messages from this second client reach the room through the server as another user's,
        // unlike say, which injects them from the server side.
        WebSocketClient other = otherUser();
        other.send("{\"type\":\"publicchat\",\"roomid\":\"301\",\"contenttype\":-20,\"senderid\":\"20002\","
                + "\"sendername\":\"小红\",\"notice\":\"小红在301房间等你\"}");
        other.send("{\"type\":\"publicchat\",\"roomid\":\"301\",\"contenttype\":-9,\"redpacketid\":\"rp9\","
                + "\"senderid\":\"20002\",\"sendername\":\"小红\",\"msg\":\"红包来了\"}");
        // A plain message with no contenttype; its row appearing after the special rows shows that
        // the chat keeps rendering.
        other.send("{\"type\":\"publicchat\",\"roomid\":\"301\",\"senderid\":\"20002\",\"sendername\":\"小红\",\"msg\":\"还在吗\"}");
        row(room, "小红在301房间等你");
        row(room, "红包来了");
        row(room, "还在吗");
        // Closed and waited for so the connection does not outlive this test.
        other.closeBlocking();
    }

    @Test
    public void reverseCallsTheServerAndWantsCoinsWhenShort() throws Exception {
        KtvActivity room = KtvActivityTest.enterRoomFromKtvTab();
        // This row targets the current user 10001 and has reverseBtnEnable set, so it shows the
        // reverse buttons used below.
        say("publicchat", "{\"contenttype\":-11,\"senderid\":\"20002\",\"targetid\":\"10001\",\"msg\":\"小红抱走了你的麦\",\"reverseBtnEnable\":true}");
        // Only the next reverseramblings request fails, with message "金币不足" and code "-3"; that
        // failure is expected to open MyCoinsActivity.
        server.failNext("reverseramblings", "金币不足", "", "-3");
        row(room, "反签TA").performClick();
        confirm();
        KtvActivityTest.waitFor(() -> server.lastRequest("reverseramblings") != null);
        // The plain reverse button sends double as "0".
        assertEquals("0", server.lastRequest("reverseramblings").params.get("double"));
        Intent coins = null;
        // Polls up to 100 times, settling each time, because the activity is started only after
        // the failed response comes back; if none starts, coins stays null and the next line
        // throws.
        for (int i = 0; i < 100 && coins == null; i++) {
            StartApp.settle();
            coins = shadowOf(room).getNextStartedActivity();
        }
        assertEquals(MyCoinsActivity.class.getName(), coins.getComponent().getClassName());

        // From here on reverseramblings answers with the result "ok", so the double reverse
        // succeeds.
        server.setResult("reverseramblings", "\"ok\"");
        row(room, "双倍反签").performClick();
        confirm();
        // The double reverse button sends double as "1".
        KtvActivityTest.waitFor(() -> "1".equals(server.lastRequest("reverseramblings").params.get("double")));
        // row can throw while the list is being rebuilt, and that case counts as not done yet; the
        // wait ends when the reverse button shows disabled.
        KtvActivityTest.waitFor(() -> {
            try {
                return !row(room, "反签TA").isEnabled();
            } catch (Exception e) {
                return false;
            }
        });

    }

    @Test
    public void redPacketOfAnotherUserIsGrabbedWithItsAmountShown() throws Exception {
        KtvActivity room = KtvActivityTest.enterRoomFromKtvTab();
        // Creates, over HTTP as user 20002, a red packet of 10 coins split into 2 in room 301; the
        // returned redpacketid is put into the chat message so the app grabs a packet the server
        // knows.
        String packetId = call("room.redpacket.sendredpacket", "curuserid", "20002", "roomid", "301", "coin", "10", "rednum", "2")
                .getAsJsonObject().get("redpacketid").getAsString();
        WebSocketClient other = otherUser();
        other.send("{\"type\":\"publicchat\",\"roomid\":\"301\",\"contenttype\":-9,\"redpacketid\":\"" + packetId + "\","
                + "\"senderid\":\"20002\",\"sendername\":\"小红\",\"msg\":\"恭喜发财\"}");
        row(room, "恭喜发财").performClick();
        // The dialog is expected to show that 5 of the 10 coins were grabbed; the wait also covers
        // the dialog not being built yet.
        KtvActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.tortavio.R.id.ktv_red_bag_result) != null
                && "抢到5金币".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(com.tortavio.R.id.ktv_red_bag_result)).getText().toString()));
        // The grab request has to be made as 10001, the user the room was entered with.
        assertEquals("10001", server.lastRequest("room.redpacket.grabredpacket").params.get("curuserid"));
        ShadowDialog.getLatestDialog().dismiss();

        // A second grab of the same packet is expected to give a toast saying it was already
        // grabbed, not another dialog.
        row(room, "恭喜发财").performClick();
        KtvActivityTest.waitFor(() -> "你已经抢过这个红包了".equals(ShadowToast.getTextOfLatestToast()));
        other.closeBlocking();
    }

    @Test
    public void giftBoxResultListsWhoReceivedWhat() throws Exception {
        // The stand-in knows who grabs by its session: 小明 signs in there.
        call("account.login.login", "openid", "gift-box-taker", "nickname", "小明");
        KtvActivity room = KtvActivityTest.enterRoomFromKtvTab();
        WebSocketClient other = otherUser();
        // The gift model carries giftboxid "gb1", which makes the row open a gift box; the click
        // goes to the row's parent, not to the text.
        other.send("{\"type\":\"givegift\",\"roomid\":\"301\",\"contenttype\":-1,\"senderid\":\"20002\",\"sendername\":\"小红\","
                + "\"count\":3,\"livegiftmodel\":{\"id\":\"9\",\"name\":\"玫瑰\",\"quanlifier\":\"朵\",\"giftboxid\":\"gb1\"}}");
        ((View) row(room, "送出3朵玫瑰").getParent()).performClick();
        KtvActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.tortavio.R.id.ktv_gift_box_open) != null);
        ShadowDialog.getLatestDialog().findViewById(com.tortavio.R.id.ktv_gift_box_open).performClick();
        Intent result = null;
        // The result page may be recorded as started on the application or on the room, so both
        // shadows are checked on every try.
        for (int i = 0; i < 100 && result == null; i++) {
            StartApp.settle();
            result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (result == null) {
                result = shadowOf(room).getNextStartedActivity();
            }
        }
        assertEquals(GiftBoxResultActivity.class.getName(), result.getComponent().getClassName());
        // Builds the result page from the intent the app started, so the page reads the same
        // extras the app passed.
        GiftBoxResultActivity page = Robolectric.buildActivity(GiftBoxResultActivity.class, result).setup().get();
        assertEquals("小红 送出的 玫瑰", ((TextView) page.findViewById(com.tortavio.R.id.ktv_gift_box_result_title)).getText().toString());
        // The receiver listed is 小明, the name given at the login call above.
        row(page, "小明 抢到1朵玫瑰");
        other.closeBlocking();
    }

    /** Calls action on the stand-in server as another client would, and returns its result. */
    private static JsonElement call(String action, String... params) throws Exception {
        StringBuilder url = new StringBuilder(server.getBaseUrl()).append("/?ac=").append(action);
        for (int i = 0; i < params.length; i += 2) {
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        try (InputStream in = new URL(url.toString()).openStream()) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("result");
        }
    }
}
