/*
 * Logs in a user, stores a memo name for friend 201, and opens ContactFriendsActivity against a
 * StandInServer. The server answers the phone-friends call with two contacts: 201 with relation 0,
 * and 202 with relation 1 and marked hidden. The test then clicks follow on the first row, unblock
 * on the second and follow-all, checking both the requests the server received and the row texts.
 * Rows are read by forcing a layout of the list, and background work is awaited through the task
 * queue and StartApp.settle.
 */
package com.tortavio.friends.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmerix.R;
import com.ixmerix.StartApp;
import com.tortavio.friends.controller.ContactController;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.stubserver.StandInServer;
import com.tortavio.taskqueue.ITask;
import com.tortavio.taskqueue.TaskManager;
import com.tortavio.taskqueue.TaskTracker;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The contact friends page against the stand-in server: memo names from the database, follow,
 * unblock and follow-all.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactFriendsActivityTest {
    /**
     * One server serves the whole class, started before all tests and stopped after them.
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

    private static View row(ContactFriendsActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.contact_friends_rv);
        // A fixed 1000 by 1000 size with a layout pass makes the RecyclerView create its child
        // rows. In a list that has not scrolled, a child's index equals its position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.getChildAt(position);
    }

    /** Waits until the task queue has run what was queued before (memo writes and loads). */
    private static void tasksDone() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // A marker task opens the latch when it runs, and the 10 s limit fails the test rather
        // than letting it hang.
        TaskManager.getInstance().addTask(new ITask() {
            @Override
            public void execute(TaskTracker taskTracker) {
                done.countDown();
            }

            @Override
            public void cancel() {
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void friendsShowMemoNamesAndFollowUnblockAndFollowAll() throws Exception {
        KTVUser user = new Gson().fromJson("{\"userid\":10001,\"nickname\":\"小明\"}", KTVUser.class);
        UserSessionManager.onLoginSuccess("", "token-10001", user, false);
        ContactController.getInstance().saveMemoName(201, "强哥");
        // Waiting makes sure the saved name is written before clearMemoNames runs.
        tasksDone();
        ContactController.getInstance().clearMemoNames();
        server.setResult("getphonefriends", "[{\"userid\":\"201\",\"nickname\":\"阿强\",\"relation\":\"0\"},"
                + "{\"userid\":\"202\",\"nickname\":\"小红\",\"relation\":\"1\",\"ishiden\":true}]");

        ContactFriendsActivity activity = Robolectric.buildActivity(ContactFriendsActivity.class).setup().get();
        // Lets queued loads run, then settles the rest before reading rows.
        tasksDone();
        StartApp.settle();
        // The first row shows the memo name rather than the server's nickname, while the second
        // has no memo and keeps its nickname.
        assertEquals("强哥", text(row(activity, 0), R.id.contact_name_tv));
        assertEquals("小红", text(row(activity, 1), R.id.contact_name_tv));

        row(activity, 0).findViewById(R.id.contact_follow_btn).performClick();
        StartApp.settle();
        // The follow request carried the row's user id.
        assertEquals("201", server.lastRequest("relation.follow.followuser").params.get("follow"));
        assertEquals("已关注", text(row(activity, 0), R.id.contact_follow_btn));

        Button block = (Button) row(activity, 1).findViewById(R.id.contact_block_btn);
        // A hidden contact's button offers unblocking.
        assertEquals("取消屏蔽", block.getText().toString());
        server.setResult("cancelhiddenphonefriend", "\"ok\"");
        block.performClick();
        StartApp.settle();
        assertEquals("202", server.lastRequest("cancelhiddenphonefriend").params.get("userid"));
        assertEquals("解除屏蔽成功", ShadowToast.getTextOfLatestToast());
        // After success the button switches back to block.
        assertEquals("屏蔽", text(row(activity, 1), R.id.contact_block_btn));

        // Follow-all also marks the second contact followed.
        activity.findViewById(R.id.follow_all_btn).performClick();
        StartApp.settle();
        assertEquals("已关注", text(row(activity, 1), R.id.contact_follow_btn));
    }
}
