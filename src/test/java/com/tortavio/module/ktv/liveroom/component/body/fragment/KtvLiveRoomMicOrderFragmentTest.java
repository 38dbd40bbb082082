/*
 * Drives a KtvActivity entered from the KTV tab through its mic order list under Robolectric and
 * checks what the room sends over the server's channel. The server is started once for the class
 * and stopped once after it, both through KtvActivityTest. Every test first calls
 * enterRoomAsAdmin, which gives the server a two-entry perform list and an admin list naming 10001
 * before the room opens. Dialog buttons are reached through ShadowDialog's latest dialog. Each
 * outgoing message is awaited with waitFor before its fields are read, because the app sends it
 * asynchronously.
 */
package com.tortavio.module.ktv.liveroom.component.body.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixmerix.R;
import com.ixmerix.StartApp;
import com.tortavio.module.ktv.liveroom.activity.KtvActivity;
import com.tortavio.module.ktv.liveroom.activity.KtvActivityTest;
import com.tortavio.module.ktv.liveroom.fragment.KtvChooseSingerDialogFragment;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The mic order of a room entered from the KTV tab: anchors, the menu by role, chorus.
 */
@RunWith(RobolectricTestRunner.class)
public class KtvLiveRoomMicOrderFragmentTest {
    /**
     * Holds the same server object as KtvActivityTest.server, so results set here reach the room
     * opened by KtvActivityTest.enterRoomFromKtvTab.
     */
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        KtvActivityTest.startServer();
        // Read only after KtvActivityTest.startServer has run, because that call is what fills
        // KtvActivityTest.server.
        server = KtvActivityTest.server;
    }

    @AfterClass
    public static void stopServer() {
        KtvActivityTest.stopServer();
    }

    /**
     * Results have to be set before entering, since the room fetches both lists on entry; the
     * second performer's song 6 is marked chorus with choruslyrictype 1, which the chorus test
     * depends on.
     */
    private KtvActivity enterRoomAsAdmin() throws Exception {
        server.setResult("room.room.getperformuserlist", "[{\"userid\":\"10001\",\"nickname\":\"小明\",\"song\":{\"songid\":5}},"
                + "{\"userid\":\"20002\",\"nickname\":\"小红\",\"song\":{\"songid\":6,\"chorus\":true},\"choruslyrictype\":1}]");
        server.setResult("room.role.getroomadminandanchor", "{\"admins\":[\"10001\"]}");
        return KtvActivityTest.enterRoomFromKtvTab();
    }

    /**
     * Reads only the most recently shown dialog, so it has to be called right after the click that
     * opens that dialog.
     */
    private static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        KtvActivityTest.clickText(dialog.getWindow().getDecorView(), text);
    }

    @Test
    public void listsTheAnchorsAndAnAdminRaisesAnother() throws Exception {
        KtvActivity room = enterRoomAsAdmin();
        View root = room.getWindow().getDecorView();
        assertEquals("点歌排麦", ((TextView) room.findViewById(R.id.ktv_mic_order_title)).getText().toString());
        // The list is expected to hold three child views for the two performers returned by the
        // server.
        assertEquals(3, ((android.view.ViewGroup) room.findViewById(R.id.ktv_mic_order_list)).getChildCount());
        KtvActivityTest.clickText(root, "我要排麦");

        // Row labels are position plus nickname, so "2. 小红" is user 20002, who holds song 6.
        KtvActivityTest.clickText(root, "2. 小红");
        clickInDialog("提升麦序");
        KtvActivityTest.waitFor(() -> server.getChannel().lastMessage("raisemicorder") != null);
        JsonObject raise = server.getChannel().lastMessage("raisemicorder");
        assertEquals("20002", raise.get("targetid").getAsString());
        // The row labelled 2 is expected to be raised to position 1, and the message has to carry
        // the id of the song it is raised with.
        assertEquals(1, raise.get("position").getAsInt());
        assertEquals(6, raise.get("songid").getAsInt());
    }

    @Test
    public void chorusAsksForPermissionsThenTheLyricPartAndApplies() throws Exception {
        KtvActivity room = enterRoomAsAdmin();
        View root = room.getWindow().getDecorView();
        android.view.ViewGroup rows = room.findViewById(R.id.ktv_mic_order_list);
        // Child 1 is 小红's row, the entry whose song is marked chorus, so its chorus button starts
        // a chorus application.
        rows.getChildAt(1).findViewById(R.id.ktv_mic_order_chorus).performClick();
        // Storage is allowed at the start; the microphone is asked for, and the user allows it.
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(room).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The result is delivered by hand because Robolectric does not answer a permission request
        // on its own; the permission is granted on the application shadow first so later
        // permission checks pass.
        room.onRequestPermissionsResult(7, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Choosing "B段" is expected to make the applychorus message carry choruslyrictype 2, as
        // asserted below.
        clickInDialog("B段");
        KtvActivityTest.waitFor(() -> server.getChannel().lastMessage("applychorus") != null);
        JsonObject apply = server.getChannel().lastMessage("applychorus");
        assertEquals("20002", apply.get("targetid").getAsString());
        assertEquals(2, apply.get("choruslyrictype").getAsInt());

        // Someone applies to sing the admin's own song: the admin's chorus button chooses a singer.
        JsonObject other = new JsonObject();
        // Builds a message as if user 30003 applied to sing along on song 5, which belongs to the
        // admin 10001.
        other.addProperty("type", "applychorus");
        other.addProperty("roomid", "301");
        other.addProperty("senderid", "30003");
        other.addProperty("sendername", "小刚");
        other.addProperty("targetid", "10001");
        other.addProperty("songid", 5);
        // sendToRoom pushes the message to every client joined to room 301, including the room
        // under test.
        server.getChannel().sendToRoom("301", other);
        // Lets the app handle the pushed application before the button is pressed; otherwise the
        // chooser would have no singer to list.
        StartApp.settle();
        // Child 0 is the admin's own row, so its chorus button is expected to open the singer
        // chooser instead of applying.
        rows.getChildAt(0).findViewById(R.id.ktv_mic_order_chorus).performClick();
        StartApp.settle();
        // The chooser is looked up by its fragment tag "choose_singer"; a null result means the
        // admin's button did not open it.
        KtvChooseSingerDialogFragment choose = (KtvChooseSingerDialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag("choose_singer");
        assertNotNull(choose);
        KtvActivityTest.clickText(choose.getView(), "小刚");
        KtvActivityTest.waitFor(() -> server.getChannel().lastMessage("choosechorus") != null);
        assertEquals("30003", server.getChannel().lastMessage("choosechorus").get("targetid").getAsString());
        // After a singer is chosen, the room's own view is still expected to be on screen.
        assertTrue(root.isShown());
    }
}
