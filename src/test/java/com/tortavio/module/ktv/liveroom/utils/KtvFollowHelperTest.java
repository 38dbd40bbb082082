/*
 * Tests KtvFollowHelper.toggleFollow as user 10001, against a StandInServer that is started once
 * for the class. Every follow-state change posted on RxBus as KtvFollowEvent is recorded as
 * "userId:status", and every status the returned observable emits is collected too. A call with
 * status 0 follows at once and passes its source arguments on. A call with status 2 first shows a
 * sheet and unfollows only when its row is clicked. Toggling your own id shows a tip and sends
 * nothing.
 */
package com.tortavio.module.ktv.liveroom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixmerix.StartApp;
import com.rx.RxBus;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.liveroom.dialog.userinfodialog.UserInfoCardDialog;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Following and unfollowing from the KTV tab's screen through KtvFollowHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class KtvFollowHelperTest {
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
    public void followsUnfollowsAfterTheSheetAndRefusesYourself() throws Exception {
        KTVUser me = new Gson().fromJson("{\"userid\":10001,\"nickname\":\"小明\",\"accountid\":\"a1\"}", KTVUser.class);
        UserSessionManager.onLoginSuccess("", "token-10001", me, false);
        Activity home = StartApp.launch(null);
        final List<String> events = new ArrayList<>();
        // Records every KtvFollowEvent as "userId:status", so the order of follow and unfollow can
        // be checked as one string.
        RxBus.getInstance().observeType(UserInfoCardDialog.KtvFollowEvent.class).subscribe(new Action1<UserInfoCardDialog.KtvFollowEvent>() {
            @Override
            public void call(UserInfoCardDialog.KtvFollowEvent event) {
                events.add(event.getUserId() + ":" + event.getFollowStatus());
            }
        });
        final List<Integer> results = new ArrayList<>();
        Action1<Integer> collect = new Action1<Integer>() {
            @Override
            public void call(Integer status) {
                results.add(status);
            }
        };

        // Status 0 means not followed, so this follows. The two trailing arguments are sent as
        // clksrc and getsrc.
        KtvFollowHelper.toggleFollow(home, 20002, 0, "ktv_card", "301").subscribe(collect);
        StartApp.settle();
        StandInServer.Received follow = server.lastRequest("relation.follow.followuser");
        assertEquals("20002", follow.params.get("follow"));
        assertEquals("ktv_card", follow.params.get("clksrc"));
        assertEquals("301", follow.params.get("getsrc"));
        // The helper reports the user as followed right after the follow request settles.
        assertTrue(KtvFollowHelper.isFollowingOrSelf(20002));

        // Status 2 asks before unfollowing. Nothing is sent until row 1 of the confirmation sheet
        // is clicked.
        KtvFollowHelper.toggleFollow(home, 20002, 2, "ktv_card").subscribe(collect);
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        sheet.getChildAt(1).performClick();
        StartApp.settle();
        assertEquals("20002", server.lastRequest("relation.follow.cancelfollow").params.get("follow"));
        // The follow posted status 2 and the unfollow posted 0. The observable emitted the same
        // two values, in the same order.
        assertEquals("[20002:2, 20002:0]", events.toString());
        assertEquals("[2, 0]", results.toString());

        // Counts the requests received so far. The equal count afterwards proves that following
        // yourself sent nothing.
        int before = server.getReceived().size();
        KtvFollowHelper.toggleFollow(home, 10001, 0, "ktv_card").subscribe(collect);
        StartApp.settle();
        assertEquals("你每时每刻都在关注着你自己", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(before, server.getReceived().size());
    }
}
