package com.tortavio.plugin.cbmediaplayer.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.tortavio.models.UserWork;
import com.tortavio.player.base.PlayerManager;
import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.plugin.cbmediaplayer.DefaultTortavioPlayerView;
import com.tortavio.plugin.cbmediaplayer.PlayListItem;
import com.tortavio.plugin.cbmediaplayer.PlayProgress;
import com.tortavio.plugin.cbmediaplayer.TortavioPlayerImpl;
import com.tortavio.plugin.cbmediaplayer.playerextentions.PlayerAutoCtrl;
import com.tortavio.plugin.cbmediaplayer.playerextentions.PlayerStopWatch;
import com.tortavio.plugin.cbmediaplayer.playermanager.GlobalPlayerManager;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The global player over a play list of works: the server fills in a work that lacks singer or
 * song, next and previous wrap, progress reaches the views, and the end-of-track modes and the sleep
 * timer of PlayerAutoCtrl.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalPlayListTest {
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
     * Gson fills only the fields present in the JSON, so a work can be given with just its id.
     */
    private static UserWork work(String json) {
        return new Gson().fromJson(json, UserWork.class);
    }

    private static void media(String path, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /**
     * The cast assumes the player is a TortavioPlayerImpl, which gives access to the underlying
     * player's data source.
     */
    private static String url(Contract.TortavioPlayer player) {
        return ((TortavioPlayerImpl) player).getPlayer().getDataSource().toString();
    }

    @Test
    public void playsTheListWithNextPreviousLoopsAndSleepTimer() throws Exception {
        // Work 1 lasts 10 s and works 2 and 3 last 3 s each, so the end of work 3 falls within the
        // 3000 ms run below.
        media("/works/1.m4a", 10000);
        media("/works/2.m4a", 3000);
        media("/works/3.m4a", 3000);
        // The server's reply for work 2 carries its path and the singer's nickname, which the list
        // entry lacks.
        server.setResult("getuserwork", "{\"workid\":2,\"workpath\":\"/works/2.m4a\",\"singer\":{\"nickname\":\"阿明\"},\"song\":{\"songid\":8}}");
        final List<PlayProgress> progress = new ArrayList<>();
        final List<String> prepared = new ArrayList<>();
        Contract.TortavioPlayer player = PlayerManager.getInstance().newPlayer();
        GlobalPlayerManager.getInstance().setCurrentPlayer(player);
        // Auto control is installed on the player before the list is set, so the play modes and
        // timer apply from the first track.
        PlayerAutoCtrl.install(player);
        player.setView(new DefaultTortavioPlayerView(null) {
            @Override
            public void onProgress(PlayProgress p) {
                progress.add(p);
            }

            @Override
            public void onItemPrepared(PlayListItem item) {
                prepared.add(item.getUrl());
            }
        });
        DefaultPlayListProvider list = new DefaultPlayListProvider();
        // The list starts at index 0; the middle work has only its workid.
        list.replaceWorks(new ArrayList<>(Arrays.asList(
                work("{\"workid\":1,\"workpath\":\"/works/1.m4a\",\"singer\":{},\"song\":{}}"),
                work("{\"workid\":2}"),
                work("{\"workid\":3,\"workpath\":\"/works/3.m4a\",\"singer\":{},\"song\":{}}"))), 0);

        // The list goes through the manager's current player, the same instance set as current
        // above, so the assertions can use player.
        GlobalPlayerManager.getInstance().getPlayer().setPlayList(list, true);
        run(1500);
        assertTrue(player.isPlayingNow());
        assertEquals("/works/1.m4a", prepared.get(0));
        assertFalse(progress.isEmpty());

        player.playNext();
        // Waits up to 100 rounds for the URL to change, since work 2 can only play once the server
        // has filled it in.
        for (int i = 0; i < 100 && !"/works/2.m4a".equals(url(player)); i++) {
            run(100);
            Thread.sleep(20);
        }
        // The request asked for workid 2, and the reply's nickname was written into list entry 1;
        // entry 2 is untouched.
        assertEquals("2", server.lastRequest("getuserwork").params.get("workid"));
        assertEquals("/works/2.m4a", url(player));
        assertEquals("阿明", list.getWorks().get(1).getSinger().getNickname());
        assertEquals(3, list.getWorks().get(2).getWorkId());

        // Two previous calls from index 1 go to 0 and then wrap to 2, which is /works/3.m4a.
        player.playPrevious();
        player.playPrevious();
        run(500);
        assertEquals("/works/3.m4a", url(player));

        // List loop: the end of the last work goes on to the first.
        run(3000);
        assertEquals("/works/1.m4a", url(player));

        // Single loop: the same work again.
        PlayerAutoCtrl.getInstance().setPlayMode(PlayerAutoCtrl.PlayMode.singleLoop);
        // 10.5 s is past the 10 s length of work 1, so in single loop mode it starts again and
        // keeps playing.
        run(10500);
        assertEquals("/works/1.m4a", url(player));
        assertTrue(player.isPlayingNow());

        // The timer is checked on the progress ticks, once a second: one comes within a second of its end.
        PlayerStopWatch.getInstance().start(1000);
        // 2100 ms covers the 1000 ms timer plus up to a second for the next tick; afterwards
        // playback has stopped and isTimeUp reads false.
        run(2100);
        assertFalse(player.isPlayingNow());
        assertFalse(PlayerStopWatch.getInstance().isTimeUp());
        // Releases the global player so later tests start without it.
        GlobalPlayerManager.getInstance().release();
    }
}
