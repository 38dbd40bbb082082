/*
 * Tests room creation from the home screen through CreateLiveRoomUtil and
 * KtvLiveRoomCreateActivity, with a StandInServer that is started once for the class. A logged-out
 * user gets the login tip and no room lookup is sent. A user without a room picks the multi-mic
 * type from the sheet, creates the room on the create screen and enters it. Picking that type
 * again then offers to enter the room just made. A refused create shows a toast, and a second
 * click on the same button succeeds. The login state is global to UserSessionManager, so each test
 * sets it itself.
 */
package com.tortavio.module.ktv.liveroom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmerix.R;
import com.ixmerix.StartApp;
import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.liveroom.activity.KtvLiveRoomCreateActivity;
import com.tortavio.module.ktv.square.LiveRoomEntry;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.subscriptions.CompositeSubscription;

/**
 * Creating a room from the KTV tab's home screen (CreateLiveRoomUtil), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateLiveRoomTest {
    /**
     * Shared by all tests in the class. Tests queue answers on it with setResult or failNext and
     * read back what it received with lastRequest.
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
     * Builds the user from JSON and logs it in with the token "token-" plus the id, so 20001 gets
     * "token-20001". The tests use different ids.
     */
    private static void login(int userId) {
        KTVUser user = new Gson().fromJson("{\"userid\":" + userId + ",\"nickname\":\"小红\",\"accountid\":\"a1\"}", KTVUser.class);
        UserSessionManager.onLoginSuccess("", "token-" + userId, user, false);
    }

    @Test
    public void loggedOutUserGetsTheLoginTip() throws Exception {
        // Logs out explicitly, so the test does not depend on a session left behind by another
        // test.
        UserSessionManager.logout(false);
        FragmentActivityParent home = (FragmentActivityParent) StartApp.launch(null);
        CreateLiveRoomUtil.newInstance(home, new CompositeSubscription()).create(false, true);
        StartApp.settle();
        assertEquals(home.getString(R.string.loginfirst),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No room lookup by owner may reach the server while logged out. The tip stops the flow
        // before any request.
        assertNull(server.lastRequest("feed.indexpage.getroominfobyowner"));
    }

    @Test
    public void userWithoutARoomCreatesAMultiMicRoomAndEntersItThenIsAskedToEnterIt() throws Exception {
        // Answers the home screen's tag list with no channels, so launching home needs no room
        // list.
        server.setResult("feed.indexpage.getindexpagetaglist", "{\"channels\":[]}");
        login(20001);
        FragmentActivityParent home = (FragmentActivityParent) StartApp.launch(null);
        CreateLiveRoomUtil util = CreateLiveRoomUtil.newInstance(home, new CompositeSubscription());
        util.create(true, true);
        // The type sheet: item 1 is the multi-mic room.
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The sheet's content holds one container whose child rows are the room types. Row index 1
        // is checked by its label before it is clicked.
        ViewGroup rows = (ViewGroup) sheet.getChildAt(0);
        assertEquals("多麦房(房间人数为0时自动解散)", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();
        StartApp.settle();

        Intent create = shadowOf(home).getNextStartedActivity();
        assertEquals(KtvLiveRoomCreateActivity.class.getName(), create.getComponent().getClassName());
        // The chosen row becomes mode 1 on the create screen. That mode later goes out as
        // liveroomtype "1", while the mode-0 screen in the next test sends "0".
        assertEquals(1, create.getIntExtra(KtvLiveRoomCreateActivity.EXTRA_MODE, -1));
        // The intent that home started is built into a real activity, because Robolectric does not
        // start it by itself.
        KtvLiveRoomCreateActivity screen = Robolectric.buildActivity(KtvLiveRoomCreateActivity.class, create).setup().get();
        screen.findViewById(R.id.ktv_create_room_btn).performClick();
        StartApp.settle();
        assertEquals("1", server.lastRequest("createktvroom").params.get("liveroomtype"));
        Intent enter = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveRoomEntry.ACTION_ENTER_ROOM, enter.getAction());
        String roomId = enter.getStringExtra("roomid");
        assertNotNull(roomId);
        // After starting the room entry, the create screen finishes itself.
        assertTrue(screen.isFinishing());

        // Now the user has a multi-mic room: choosing that type again offers to enter it.
        util.create(true, true);
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        StartApp.settle();
        // The room exists now, so picking the multi-mic type asks to enter it instead of opening
        // the create screen again.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您已创建一个连麦房间，是否直接进入？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        // The positive button enters the same room id that the create step returned.
        assertEquals(roomId, shadowOf(home).getNextStartedActivity().getStringExtra("roomid"));
    }

    @Test
    public void aRefusedCreateShowsItsFailureAndTheButtonCreatesAgain() throws Exception {
        server.setResult("feed.indexpage.getindexpagetaglist", "{\"channels\":[]}");
        login(20002);
        FragmentActivityParent home = (FragmentActivityParent) StartApp.launch(null);
        // Only records the start intent on home, and the next statement turns that intent into the
        // screen under test.
        KtvLiveRoomCreateActivity.launch(home, 0, false, 0);
        KtvLiveRoomCreateActivity screen = Robolectric.buildActivity(KtvLiveRoomCreateActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View button = screen.findViewById(R.id.ktv_create_room_btn);
        // Only the next createktvroom fails. The retry at the second click gets the normal answer.
        server.failNext("createktvroom", "refused", "不能创建房间");
        button.performClick();
        StartApp.settle();
        assertEquals(screen.getString(R.string.ktv_create_room_failed), ShadowToast.getTextOfLatestToast());
        // After the failure the button is enabled again and no room is entered, so the user can
        // retry.
        assertTrue(button.isEnabled());
        assertNull(shadowOf(screen).getNextStartedActivity());

        button.performClick();
        StartApp.settle();
        assertEquals("0", server.lastRequest("createktvroom").params.get("liveroomtype"));
        assertEquals(LiveRoomEntry.ACTION_ENTER_ROOM, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
