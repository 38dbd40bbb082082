/*
 * Tests the admin list that LiveAnchorAdminListFragment.launchAdmins opens for room 301, against a
 * StandInServer started once for the class. The launch only records an intent. The test builds
 * that intent into a CommonFragmentActivity, and the screen requests the first page of admins and
 * lists the one returned. Setting new roles on the LiveRoomController singleton then makes the
 * list send exactly one more request.
 */
package com.tortavio.module.ktv.square.component.roominfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.ixmerix.StartApp;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.models.AdminAndAnchorModel;
import com.tortavio.module.ktv.square.controller.LiveRoomController;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * A room's admins from the server, reloaded when the room's roles change.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAnchorAdminListFragmentTest {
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
    public void adminsAreListedAndReloadedOnARoleChange() throws Exception {
        // Only roomid is given, because the admin request needs just that from the room.
        LiveRoomInfo room = new Gson().fromJson("{\"roomid\":\"301\"}", LiveRoomInfo.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveAnchorAdminListFragment.launchAdmins(host, room, false);
        Intent launched = shadowOf(host).getNextStartedActivity();
        // The answer is queued before the screen is set up, because setting it up sends the first
        // request.
        server.setResult("room.role.getroomadmins", "[{\"userid\":\"7\",\"nickname\":\"管理员小王\"}]");
        Activity screen = Robolectric.buildActivity(CommonFragmentActivity.class, launched).setup().get();
        StartApp.settle();
        StandInServer.Received asked = server.lastRequest("room.role.getroomadmins");
        assertEquals("301", asked.params.get("roomid"));
        // The first page asks from offset 0 for 20 admins.
        assertEquals("0", asked.params.get("offset"));
        assertEquals("20", asked.params.get("count"));
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, "管理员小王", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        int before = server.getReceived().size();
        // Any roles update, even an empty model, triggers the reload. The request count rises by
        // exactly one.
        LiveRoomController.getInstance().setRoles(new Gson().fromJson("{}", AdminAndAnchorModel.class));
        StartApp.settle();
        assertEquals(before + 1, server.getReceived().size());
        // A new request object is recorded, not the first one read again.
        assertTrue(server.lastRequest("room.role.getroomadmins") != asked);
    }
}
