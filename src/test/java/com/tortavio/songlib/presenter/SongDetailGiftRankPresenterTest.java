/*
 * Drives SongDetailRecommendFragment inside a Robolectric activity against a StandInServer that is
 * started once for the class and answers each request method with a canned result. The test queues
 * a gift-rank answer, creates the fragment with a song id and an area, gives it one user work,
 * attaches it and settles. It then checks the request parameters, the merged item list and the
 * rule detail. Next it makes the following gift-rank call fail, reloads, and checks that the
 * failure flag is set while the rule detail from the first load is kept.
 */
package com.tortavio.songlib.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.ixmerix.StartApp;
import com.tortavio.context.KTVApplication;
import com.tortavio.models.UserWork;
import com.tortavio.songlib.fragment.SongDetailRecommendFragment;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The song-detail gift rank against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SongDetailGiftRankPresenterTest {
    /**
     * Static and shared by all tests of the class; it is started in startServer and stopped in
     * stopServer.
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

    @Test
    public void giftRankAndWorksFromTheServerOrTheFailure() throws Exception {
        // The application object is built only when no instance exists yet, so an instance left by
        // an earlier test is reused as it is.
        if (KTVApplication.getInstance() == null) {
            new KTVApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null);
        }
        // The canned answer is keyed by method name; it holds two ranked users and a rule-detail
        // string.
        server.setResult("ranking.singles.getgiftrank", "{\"ruledetail\":\"按周统计\",\"users\":[{\"userid\":1,\"nickname\":\"小红\"},{\"userid\":2,\"nickname\":\"小明\"}]}");
        SongDetailRecommendFragment fragment = SongDetailRecommendFragment.newInstance("88", "week");
        fragment.setUserWorks(Collections.singletonList(new Gson().fromJson("{\"workid\":5,\"song\":{\"name\":\"晴天\"}}", UserWork.class)));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Called after attaching, and again after the reload, before anything the load produced is
        // asserted.
        StartApp.settle();
        // The song id and area given to newInstance must reach the server as the "songid" and
        // "area" parameters.
        assertEquals("88", server.lastRequest("ranking.singles.getgiftrank").params.get("songid"));
        assertEquals("week", server.lastRequest("ranking.singles.getgiftrank").params.get("area"));
        // Three items: the two ranked users from the server followed by the one user work set on
        // the fragment.
        assertEquals(3, fragment.getItems().size());
        assertEquals(java.util.Arrays.asList("小红", "小明", "晴天"), StartApp.texts(fragment.getView()));
        assertEquals("按周统计", fragment.getPresenter().getRuleDetail());
        assertFalse(fragment.isLoadFailed());

        // Only the next gift-rank call fails, with an error code and message, so the reload below
        // is the one that sees the failure.
        server.failNext("ranking.singles.getgiftrank", "error", "服务繁忙");
        fragment.loadGiftRank();
        StartApp.settle();
        assertTrue(fragment.isLoadFailed());
        // A failed load keeps the rule detail that the earlier successful load stored.
        assertEquals("按周统计", fragment.getPresenter().getRuleDetail());
    }
}
