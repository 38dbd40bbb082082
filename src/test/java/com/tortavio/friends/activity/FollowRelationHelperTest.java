package com.tortavio.friends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmerix.StartApp;
import com.tortavio.im.ContactsManager;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The follow helper behind the follow buttons (another user's page, the follows and fans rows),
 * on the home screen against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowRelationHelperTest {
    /**
     * Started once before all tests and stopped after them, so its request log spans every test in
     * the class.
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
     * Collects every emitted code; settle() runs before returning, so a request the call started
     * has been answered and its result emitted by the time the list is read.
     */
    private static List<Integer> codes(Observable<Integer> result) throws Exception {
        List<Integer> codes = new ArrayList<>();
        result.subscribe(codes::add);
        StartApp.settle();
        return codes;
    }

    private static KTVUser login(int userId) {
        // A user with only its id set is enough to sign in; the token is derived from the id, e.g.
        // 20001 gives token-20001.
        KTVUser user = new Gson().fromJson("{\"userid\":" + userId + "}", KTVUser.class);
        UserSessionManager.onLoginSuccess("", "token-" + userId, user, false);
        return user;
    }

    /** Clicks the row showing text in the action sheet. */
    private static void clickRow(String text) throws Exception {
        // The dialog content's first child holds the rows; each row is cast to TextView, so a row
        // of another view type would throw here.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // No break: every row with the text is clicked, then settle() lets the resulting
            // request finish.
            if (text.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        StartApp.settle();
    }

    @Test
    public void followTurnsZeroIntoTwoAndOneIntoThreeAndUnfollowsAfterTheSheet() throws Exception {
        login(20001);
        Activity home = StartApp.launch(null);
        // Relation 0 becomes 2 and 1 becomes 3 after a follow request; relation 3 takes the sheet
        // path below instead.
        assertEquals("[2]", codes(FollowRelationHelper.follow(home, 20002, 0, "test")).toString());
        assertEquals("20002", server.lastRequest("relation.follow.followuser").params.get("follow"));
        assertEquals("[3]", codes(FollowRelationHelper.follow(home, 20003, 1, "test")).toString());

        List<Integer> unfollowed = new ArrayList<>();
        FollowRelationHelper.follow(home, 20003, 3, "test").subscribe(unfollowed::add);
        // With relation 3 no request is sent until a row of the sheet is chosen.
        assertNull(server.lastRequest("relation.follow.cancelfollow"));
        ShadowDialog.getLatestDialog().cancel();
        // Cancelling the sheet ends without any emitted code.
        assertTrue(unfollowed.isEmpty());
        // A fresh call opens a new sheet, which clickRow finds as the latest dialog; choosing that
        // row emits 1 and sends the unfollow.
        FollowRelationHelper.follow(home, 20003, 3, "test").subscribe(unfollowed::add);
        clickRow("不再关注");
        assertEquals("[1]", unfollowed.toString());
        assertEquals("20003", server.lastRequest("relation.follow.cancelfollow").params.get("follow"));
    }

    @Test
    public void aRefusedFollowIsAnErrorAndLeavesTheUserUnfollowed() throws Exception {
        login(20021);
        Activity home = StartApp.launch(null);
        // The next follow request fails with this error code and message, which must reach the
        // subscriber as onError.
        server.failNext("relation.follow.followuser", "follow_limit", "关注太多");
        List<Throwable> errors = new ArrayList<>();
        FollowRelationHelper.follow(home, 20022, 0, "test").subscribe(code -> fail("followed"), errors::add);
        StartApp.settle();
        assertEquals(1, errors.size());
        // A refused follow must not be recorded in the local follow list.
        assertFalse(ContactsManager.getInstance().isFollowing(20022));
    }

    @Test
    public void theFollowListIsTheSignedInUsers() {
        login(20031);
        ContactsManager.getInstance().addFollowedUser(20032);
        assertTrue(ContactsManager.getInstance().isFollowing(20032));
        // Signing in as another user swaps the follow list, so the first user's follow is not
        // seen.
        login(20033);
        assertFalse(ContactsManager.getInstance().isFollowing(20032));
    }

    @Test
    public void yourselfIsRefusedAndALoggedOutUserGetsTheLoginTip() throws Exception {
        login(20011);
        Activity home = StartApp.launch(null);
        // Following yourself emits nothing and shows a dialog with the refusal text.
        assertTrue(codes(FollowRelationHelper.follow(home, 20011, 0, "test")).isEmpty());
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("你每时每刻都在关注着你自己"));
        UserSessionManager.logout(false);
        // Signed out, the helper again emits nothing and shows the login tip instead.
        assertTrue(codes(FollowRelationHelper.follow(home, 20012, 0, "test")).isEmpty());
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先登录"));
        // Scans every request the shared server has had; the action test comes first, so followed
        // is compared only for follow requests, and neither refused id may appear in one.
        for (StandInServer.Received request : server.getReceived()) {
            String followed = request.params.get("follow");
            assertTrue(followed, !"relation.follow.followuser".equals(request.action)
                    || !followed.equals("20011") && !followed.equals("20012"));
        }
    }
}
