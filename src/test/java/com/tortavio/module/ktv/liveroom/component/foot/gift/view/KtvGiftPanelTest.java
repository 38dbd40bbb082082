/*
 * Exercises the gift panel of KtvActivity under Robolectric, using native graphics so that drawn
 * pixels can be read back. enterRoomWithGifts sets the perform list and gift types on the server,
 * enters room 301 and waits for the gift-type request. giveGift opens KtvMixMicGiftView, picks the
 * singer and a gift and confirms; both helpers are public static so other tests can use them. Sent
 * gifts are checked from two sides: the HTTP request recorded by the server and the givegift
 * messages heard by a second WebSocket client in the same room. Other tests build the panel by
 * hand with a local adapter, and drive DrawGiftShowDialog on a generated image until it reports it
 * has finished.
 */
package com.tortavio.module.ktv.liveroom.component.foot.gift.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.tortavio.module.ktv.liveroom.activity.KtvActivityTest.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixmerix.StartApp;
import com.tortavio.module.ktv.liveroom.activity.KtvActivity;
import com.tortavio.module.ktv.liveroom.activity.KtvActivityTest;
import com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.adapter.BaseNestedViewPagerItemAdapter;
import com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.model.NestedViewPagerNode;
import com.tortavio.module.ktv.liveroom.component.foot.gift.view.drawgift.DrawGiftInfoBean;
import com.tortavio.module.ktv.liveroom.component.foot.gift.view.drawgift.DrawGiftShowDialog;
import com.tortavio.module.ktv.liveroom.model.LiveMixMicUser;
import com.tortavio.module.me.mycoins.MyCoinsActivity;
import com.tortavio.stubserver.StandInServer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The gift panel pieces in a room entered from the KTV tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KtvGiftPanelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        KtvActivityTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        KtvActivityTest.stopServer();
    }

    /**
     * Two items in four columns, each created as an empty View, which is enough for the panel's
     * chain to lay out without real gifts.
     */
    private static class Adapter extends BaseNestedViewPagerItemAdapter<String> {
        public int getItemCount() { return 2; }
        public View createView(ViewGroup parent, NestedViewPagerNode<String> data, int index) { return new View(parent.getContext()); }
        public void bindView(View convertView, NestedViewPagerNode<String> node, int index) { }
        public int getColumnCount() { return 4; }
    }

    /**
     * Enters room 301 whose singer is 小红 (20002) and whose gifts are 玫瑰 (7) and 啤酒 (8).
     */
    public static KtvActivity enterRoomWithGifts() throws Exception {
        StandInServer server = KtvActivityTest.server;
        // Both results have to be set before entering the room, because the room requests them on
        // entry.
        server.setResult("room.room.getperformuserlist", "[{\"userid\":\"20002\",\"nickname\":\"小红\"}]");
        server.setResult("gift.sendgift.getgifttype", "{\"types\":[{\"id\":7,\"name\":\"玫瑰\",\"quanlifier\":\"朵\"},"
                + "{\"id\":8,\"name\":\"啤酒\",\"quanlifier\":\"瓶\"}]}");
        KtvActivity room = KtvActivityTest.enterRoomFromKtvTab();
        // Waits until the gift types have been requested, so the gift list exists before the panel
        // is used.
        KtvActivityTest.waitFor(() -> server.lastRequest("gift.sendgift.getgifttype") != null);
        // Fails unless the mic order already shows 小红 first, which the singer pick in giveGift
        // relies on.
        row(room, "1. 小红");
        StartApp.settle();
        return room;
    }

    /**
     * Opens the gift panel from the room's gift button, picks the gift at index and the singer, and
     * sends it; returns the panel.
     */
    public static KtvMixMicGiftView giveGift(KtvActivity room, int index) {
        KtvMixMicGiftView panel = (KtvMixMicGiftView) room.findViewById(com.ixmerix.R.id.ktv_room_gift_panel);
        // The panel is opened and the singer picked only when it is not already showing, so a
        // second call keeps the earlier target and only changes the gift.
        if (!panel.isShowing()) {
            KtvActivityTest.clickText(room.getWindow().getDecorView(), "礼物");
            panel.getSelectUserView().getChildAt(0).performClick();
        }
        ((ViewGroup) panel.findViewById(com.tortavio.R.id.ktv_gift_list)).getChildAt(index).performClick();
        panel.findViewById(com.tortavio.R.id.ktv_gift_confirm).performClick();
        return panel;
    }

    @Test
    public void giftsSentToTheSingerReachTheServerAndTheRoomsChatAndNotEnoughCoinsOpensTheCoinsPage() throws Exception {
        StandInServer server = KtvActivityTest.server;
        KtvActivity room = enterRoomWithGifts();
        // Synchronized because onMessage adds from the WebSocket thread while the test thread
        // reads.
        List<JsonObject> heard = Collections.synchronizedList(new ArrayList<JsonObject>());
        WebSocketClient other = new WebSocketClient(URI.create(server.getChannel().getUrl())) {
            public void onOpen(ServerHandshake h) {
                // Joins room 301 as user 20003 as soon as the connection opens, so the client
                // hears what is broadcast to that room.
                send("{\"type\":\"joinroom\",\"roomid\":\"301\",\"senderid\":\"20003\"}");
            }
            public void onMessage(String s) { heard.add(new JsonParser().parse(s).getAsJsonObject()); }
            public void onClose(int c, String r, boolean b) { }
            public void onError(Exception e) { }
        };
        other.connectBlocking();
        // The first message heard shows that the join took effect; gifts sent before that could be
        // missed.
        KtvActivityTest.waitFor(() -> !heard.isEmpty());

        KtvMixMicGiftView panel = giveGift(room, 0);
        KtvActivityTest.waitFor(() -> server.lastRequest("gift.sendgift.givegiftinliveroom") != null);
        assertEquals("7", server.lastRequest("gift.sendgift.givegiftinliveroom").params.get("giftid"));
        assertEquals("20002", server.lastRequest("gift.sendgift.givegiftinliveroom").params.get("owner"));
        giveGift(room, 1);
        KtvActivityTest.waitFor(() -> "8".equals(server.lastRequest("gift.sendgift.givegiftinliveroom").params.get("giftid")));
        // Two givegift messages are expected, one for each gift sent.
        KtvActivityTest.waitFor(() -> heard.stream().filter(m -> "givegift".equals(m.get("type").getAsString())).count() == 2);
        List<String> given = new ArrayList<>();
        // Iterates over a copy, because messages can still arrive while the loop runs.
        for (JsonObject m : new ArrayList<>(heard)) {
            if ("givegift".equals(m.get("type").getAsString())) {
                assertEquals("20002", m.get("targetid").getAsString());
                given.add(m.getAsJsonObject("livegiftmodel").get("name").getAsString());
            }
        }
        // The broadcasts are expected in sending order, the rose before the beer.
        assertEquals(Arrays.asList("玫瑰", "啤酒"), given);
        View roseRow = row(room, "送出1朵玫瑰");
        row(room, "送出1瓶啤酒");

        // Only the next give fails; pressing confirm on the still-open panel resends the last
        // chosen gift and target.
        server.failNext("gift.sendgift.givegiftinliveroom", "金币不足", "", "-3");
        panel.findViewById(com.tortavio.R.id.ktv_gift_confirm).performClick();
        Intent coins = null;
        // Polls up to 100 times, because the coins page starts only after the failed response
        // arrives.
        for (int i = 0; i < 100 && coins == null; i++) {
            StartApp.settle();
            coins = shadowOf(room).getNextStartedActivity();
        }
        assertEquals(MyCoinsActivity.class.getName(), coins.getComponent().getClassName());

        // The gift in a chat row: the first click closes the open panel, the next opens it on that gift.
        View roseGift = ((View) roseRow.getParent()).findViewById(com.tortavio.R.id.live_room_pubic_chat_item_gift);
        roseGift.performClick();
        assertFalse(panel.isShowing());
        roseGift.performClick();
        assertTrue(panel.isShowing());
        // Id 7 is the rose from the row that was clicked.
        assertEquals(7, panel.getChosenGift().getId());

        // A drawgift message from another user in the room is expected to show a dialog.
        other.send("{\"type\":\"drawgift\",\"roomid\":\"301\",\"userid\":\"20003\",\"room_id\":\"301\","
                + "\"drawPositions\":[{\"xRatio\":0.5,\"yRatio\":0.5}]}");
        KtvActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        other.closeBlocking();
    }

    @Test
    public void mixMicConfirmEnablesOnlyWithATarget() throws Exception {
        KtvActivity room = KtvActivityTest.enterRoomFromKtvTab();
        // Built directly, not taken from the room's layout; confirm stays disabled until a mic
        // user is picked.
        KtvMixMicGiftView panel = new KtvMixMicGiftView(room);
        Adapter adapter = new Adapter();
        panel.getGiftChain().setAdapter(adapter);
        panel.show();
        View confirm = panel.findViewById(com.tortavio.R.id.ktv_gift_confirm);
        assertFalse(confirm.isEnabled());

        LiveMixMicUser[] users = new Gson().fromJson("[{\"userid\":\"1\",\"nickname\":\"麦一\"},{\"userid\":\"2\",\"nickname\":\"麦二\"}]", LiveMixMicUser[].class);
        panel.getSelectUserView().setMicUsers(Arrays.asList(users));
        // Child 1 is user "2"; clicking it a second time deselects that user and disables confirm
        // again.
        panel.getSelectUserView().getChildAt(1).performClick();
        assertTrue(confirm.isEnabled());
        assertEquals("2", panel.getSelectUserView().getTargetMicUserInfoList().get(0).getUserId());
        panel.getSelectUserView().getChildAt(1).performClick();
        assertFalse(confirm.isEnabled());

    }

    @Test
    public void drawnGiftDialogDrawsTheGiftAtItsPointsThenCloses() throws Exception {
        KtvActivity room = KtvActivityTest.enterRoomFromKtvTab();
        // A solid red 20x20 image is written to a temporary PNG whose path becomes imgurl, so the
        // dialog loads it from that file.
        Bitmap gift = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        gift.eraseColor(Color.RED);
        File file = File.createTempFile("gift", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            gift.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DrawGiftInfoBean bean = new Gson().fromJson("{\"imgurl\":\"" + file.getAbsolutePath()
                + "\",\"userid\":\"10001\",\"room_id\":\"301\",\"drawPositions\":[{\"xRatio\":0.25,\"yRatio\":0.25},{\"xRatio\":0.75,\"yRatio\":0.5}]}", DrawGiftInfoBean.class);
        DrawGiftShowDialog dialog = new DrawGiftShowDialog(room);
        AtomicBoolean finished = new AtomicBoolean();
        dialog.setOnGiftShowFinishListener(() -> finished.set(true));
        dialog.show(bean, null);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        View drawing = ((ViewGroup) shown.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);

        // Runs at most 100 rounds of a 20 ms real sleep followed by a looper idle, ending early
        // once finished is set; in round 50 the drawing is measured and laid out at 400x400 so the
        // ratios map to pixels.
        for (int i = 0; i < 100 && !finished.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (i == 50) {
                drawing.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
                drawing.layout(0, 0, 400, 400);
            }
        }
        // Every point drawn, before the dialog goes.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // Draws the view into a new bitmap of the same size so pixels can be read at the expected
        // points.
        Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(screen));
        assertEquals(Color.RED, screen.getPixel(100, 100));
        assertEquals(Color.RED, screen.getPixel(300, 200));
        assertNotEquals(Color.RED, screen.getPixel(200, 300));
        // Two more seconds of looper time let the dialog finish, call the listener and close.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(finished.get());
        assertFalse(shown.isShowing());
        StartApp.settle();
    }
}
