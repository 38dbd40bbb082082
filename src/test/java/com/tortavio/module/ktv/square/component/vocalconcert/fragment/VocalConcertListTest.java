package com.tortavio.module.ktv.square.component.vocalconcert.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmerix.R;
import com.ixmerix.StartApp;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.module.ktv.square.component.vocalconcert.activity.VocalConcertDetailActivity;
import com.tortavio.module.ktv.square.component.vocalconcert.data.VocalConcertPlayListProvider;
import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.plugin.cbmediaplayer.PlayListItem;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The vocal concert list of one status, paged by 20, a concert's page, and the concert playlist.
 */
@RunWith(RobolectricTestRunner.class)
public class VocalConcertListTest {
    /**
     * Started once before the class and stopped after it, so every test talks to the same instance
     * and sets the replies it needs before acting.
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
     * Builds a JSON array of count concerts with ids from to from + count - 1, each titled 演唱会
     * followed by its id; for example concerts(20, 3) gives ids 20, 21 and 22, titled 演唱会20 to
     * 演唱会22.
     */
    private static String concerts(int from, int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = from; i < from + count; i++) {
            // A comma goes before every element but the first, so a count of 0 yields just "[]".
            json.append(i > from ? "," : "").append("{\"concertid\":").append(i).append(",\"title\":\"演唱会").append(i).append("\"}");
        }
        return json.append("]").toString();
    }

    /**
     * A full first page of 20 must show the row 加载更多. The next request must start at 20, and its 3
     * results must be added after the first page. A page shorter than 20 must hide the row.
     */
    @Test
    public void listsConcertsOfAStatusAndPagesBy20() throws Exception {
        server.setResult("room.concert.getconcertlist", concerts(0, 20));
        Bundle args = new Bundle();
        args.putString(VocalConcertListFragment.ARG_STATUS, "1");
        Activity screen = openList(args);
        // The status passed as ARG_STATUS is expected to reach the server as the type parameter,
        // with start 0 and num 20 for the first page.
        assertEquals("1", server.lastRequest("room.concert.getconcertlist").params.get("type"));
        assertEquals("0", server.lastRequest("room.concert.getconcertlist").params.get("start"));
        assertEquals("20", server.lastRequest("room.concert.getconcertlist").params.get("num"));
        assertTrue(shows(screen, "演唱会0") && shows(screen, "演唱会19") && shows(screen, "加载更多"));

        server.setResult("room.concert.getconcertlist", concerts(20, 3));
        StartApp.find(screen, "加载更多").performClick();
        StartApp.settle();
        assertEquals("20", server.lastRequest("room.concert.getconcertlist").params.get("start"));
        assertTrue(shows(screen, "演唱会0") && shows(screen, "演唱会22"));
        assertTrue(!shows(screen, "加载更多"));
    }

    /**
     * A failed request for the second page must not move the start: the retry asks from 20 again,
     * and its first row, 演唱会20, appears.
     */
    @Test
    public void aFailedNextPageIsAskedAgainFromTheSameStart() throws Exception {
        server.setResult("room.concert.getconcertlist", concerts(0, 20));
        Activity screen = openList(new Bundle());
        // Only the next getconcertlist call is set to fail, so the first click gets the error and
        // the second click gets the 3 concerts set below.
        server.failNext("room.concert.getconcertlist", "busy", "服务器忙");
        StartApp.find(screen, "加载更多").performClick();
        StartApp.settle();
        server.setResult("room.concert.getconcertlist", concerts(20, 3));
        StartApp.find(screen, "加载更多").performClick();
        StartApp.settle();
        assertEquals("20", server.lastRequest("room.concert.getconcertlist").params.get("start"));
        assertTrue(shows(screen, "演唱会20"));
    }

    @Test
    public void aConcertOpensItsPageThatPlaysItsSongsAndItsTitlePlayerFollows() throws Exception {
        // Each song path gets a 3000 ms duration so the shadow player can prepare and play it.
        for (String path : new String[] {"/concert/1.m4a", "/concert/2.m4a"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        server.setResult("room.concert.getconcertlist", concerts(0, 2));
        server.setResult("room.concert.getconcertinfo", "{\"songurls\":[\"/concert/1.m4a\",\"/concert/2.m4a\"]}");
        Activity screen = openList(new Bundle());
        // The row titled 演唱会1 holds concert id 1, which must be sent as concert_id and become the
        // page title.
        StartApp.find(screen, "演唱会1").performClick();
        // The list only starts the detail activity; the test builds it from the captured intent
        // and takes it through setup itself.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        ActivityController<VocalConcertDetailActivity> controller = Robolectric.buildActivity(VocalConcertDetailActivity.class, opened).setup();
        VocalConcertDetailActivity page = controller.get();
        StartApp.settle();
        assertEquals("1", server.lastRequest("room.concert.getconcertinfo").params.get("concert_id"));
        assertEquals("演唱会1", page.getTitle().toString());
        TextView play = (TextView) page.findViewById(R.id.concert_play_button);

        ProgressBar progress = (ProgressBar) page.findViewById(R.id.concert_progress);

        play.performClick();
        // 1500 ms is half of the 3000 ms song, so the progress bar must sit strictly between 0 and
        // its maximum.
        run(1500);
        assertEquals("暂停", play.getText().toString());
        assertTrue(play.isSelected());
        // Midway through the song, so is the title bar.
        assertTrue(String.valueOf(progress.getProgress()), progress.getProgress() > 0 && progress.getProgress() < progress.getMax());
        play.performClick();
        // After the second click pauses playback, the label must switch back to 播放.
        run(1500);
        assertEquals("播放", play.getText().toString());
        play.performClick();
        // The end of the song: the player is reset and waits to be played again.
        run(4000);
        assertEquals("播放", play.getText().toString());
        controller.destroy();
    }

    /**
     * Advances the main looper's clock in 100 ms steps, one step per started 100 ms, so 1500 gives
     * 15 steps. After each step it sleeps 5 ms of real time so other threads get a moment to run.
     */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    @Test
    public void playlistWrapsAroundBothWays() {
        VocalConcertPlayListProvider provider = new VocalConcertPlayListProvider();
        provider.addItems(new ArrayList<>(Arrays.asList("a.mp3", "b.mp3", "c.mp3")));
        final List<String> fetched = new ArrayList<>();
        Contract.PlayListItemFetchListener listener = new Contract.PlayListItemFetchListener() {
            @Override
            public void onFetchStart() {
            }

            @Override
            public void onFetchSuccess(PlayListItem item) {
                fetched.add(item.getUrl());
            }

            @Override
            public void onFetchFailed(Throwable error) {
            }
        };
        // With three urls, the four calls here and the two below must report a, b, c, a, c, b.
        // That is forward through the list, wrapping from c to a, then back, wrapping from a to c.
        for (int i = 0; i < 4; i++) {
            provider.addFetchListener(listener);
        }
        provider.removeFetchListener(listener);
        provider.removeFetchListener(listener);
        assertEquals(Arrays.asList("a.mp3", "b.mp3", "c.mp3", "a.mp3", "c.mp3", "b.mp3"), fetched);
    }

    /** Opens the concert list with these arguments and lets its first page come. */
    private static Activity openList(Bundle args) throws InterruptedException {
        // setup takes the host activity through create, start and resume with the fragment named
        // by its class and the given arguments.
        Activity screen = Robolectric.buildActivity(CommonFragmentActivity.class, CommonFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), VocalConcertListFragment.class.getName(), args)).setup().get();
        StartApp.settle();
        return screen;
    }

    /**
     * True only when at least one view contains the text and the first one found is shown.
     * FIND_VIEWS_WITH_TEXT matches substrings ignoring case, so 演唱会2 would also match 演唱会20, and
     * only the first match's visibility counts.
     */
    private static boolean shows(Activity screen, String text) {
        ArrayList<android.view.View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty() && found.get(0).isShown();
    }
}
