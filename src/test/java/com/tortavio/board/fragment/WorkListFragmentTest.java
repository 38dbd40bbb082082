package com.tortavio.board.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tortavio.board.presenter.WorkListFragmentPresenter;
import com.tortavio.context.KTVApplication;
import com.tortavio.plugin.cbmediaplayer.playlist.GlobalPlayerData;
import com.tortavio.player.activity.UserWorkPlayerActivity;
import com.tortavio.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The board work list against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WorkListFragmentTest {
    /**
     * Two works per reply, so each successful page adds 2 items to the adapter even though pages
     * are requested twenty at a time.
     */
    private static final String WORKS = "[{\"workid\":1,\"singer\":{\"nickname\":\"a\"}},{\"workid\":2,\"singer\":{\"nickname\":\"b\"}}]";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        if (KTVApplication.getInstance() == null) {
            new KTVApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null);
        }
        server = new StandInServer().start();
        server.setResult("boardworks", WORKS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fifty rounds of a 20 ms sleep and a main-looper idle, about one second, giving background
     * request threads time to post their replies.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Shows a work list of this address and lets its first page come. */
    private static WorkListFragment openList(String url) throws InterruptedException {
        WorkListFragment fragment = new WorkListFragment();
        Bundle args = new Bundle();
        args.putString(WorkListFragment.ARG_URL, url);
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment immediately, so its first page request is under way
        // before settle runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment;
    }

    @Test
    public void worksLoadTwentyAtATimeAndAnOpenedWorkBringsItsPlayList() throws Exception {
        WorkListFragment fragment = openList("http://api.example/ktvbox.php?ac=boardworks");
        assertEquals(2, fragment.getAdapter().getItemCount());
        // The fragment's own first page is asked for from start 0.
        assertEquals("0", server.lastRequest("boardworks").params.get("start"));

        // A presenter built on the shown fragment; the adapter counts below show that its loads
        // land in that fragment's adapter.
        WorkListFragmentPresenter presenter = new WorkListFragmentPresenter(fragment);
        presenter.reloadWorks("http://api.example/ktvbox.php?ac=boardworks", null);
        settle();
        // The reload sends a seed of 1 or more, and the load-more after it must send the same
        // seed.
        String seed = server.lastRequest("boardworks").params.get("seed");
        assertTrue(Integer.parseInt(seed) >= 1);
        presenter.loadMore("http://api.example/ktvbox.php?ac=boardworks", null);
        settle();
        // start moves to 20, one page size, although only two works came back: the offset advances
        // by twenty per page, not by items received.
        assertEquals("20", server.lastRequest("boardworks").params.get("start"));
        assertEquals(seed, server.lastRequest("boardworks").params.get("seed"));
        // Reload replaces the list with 2 works and the load-more appends 2, giving 4.
        assertEquals(4, fragment.getAdapter().getItemCount());

        // Opening the work at position 1 should start UserWorkPlayerActivity with all four listed
        // works as the global play list and 1 as its position.
        presenter.openWork(fragment.getAdapter().getData().get(1), 1);
        assertEquals(UserWorkPlayerActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, GlobalPlayerData.getInstance().getPlayList().size());
        assertEquals(1, GlobalPlayerData.getInstance().getPosition());
    }

    /** A failed load-more is asked for again from the same place, so no works are skipped. */
    @Test
    public void aFailedLoadMoreIsAskedAgainFromTheSameStart() throws Exception {
        WorkListFragment fragment = openList("http://api.example/ktvbox.php?ac=boardworks&board=hot");
        WorkListFragmentPresenter presenter = new WorkListFragmentPresenter(fragment);
        // Only this next boardworks call fails; the retry that follows gets the scripted works.
        server.failNext("boardworks", "-1", "busy");
        presenter.loadMore("http://api.example/ktvbox.php?ac=boardworks&board=hot", null);
        settle();
        presenter.loadMore("http://api.example/ktvbox.php?ac=boardworks&board=hot", null);
        settle();
        // After the failure the retry asks from 20 again rather than 40, and the list ends with
        // the first page plus one appended page, 4 items.
        assertEquals("20", server.lastRequest("boardworks").params.get("start"));
        assertEquals(4, fragment.getAdapter().getItemCount());
    }
}
