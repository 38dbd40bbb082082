package com.tortavio.module.statistics;

import static org.junit.Assert.assertEquals;

import com.ixmerix.StartApp;
import com.tortavio.context.KTVApplication;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Song statistics reach the stand-in server as "song.song.songstats".
 */
@RunWith(RobolectricTestRunner.class)
public class SonglibStatisticsTest {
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
    public void reportedSongAndItsDetailCarrySourceChannelAndPage() throws Exception {
        if (KTVApplication.getInstance() == null) {
            new KTVApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null);
        }
        SonglibStatistics statistics = SonglibStatistics.getInstance();
        // The instance from getInstance may hold state from earlier use, so it is reset before the
        // values are set.
        statistics.reset();
        statistics.setSourceType("search");
        statistics.addHistory("songlib_home");
        statistics.reportSong("晴天", "songlib_search", "click");
        StartApp.settle();
        StandInServer.Received song = server.lastRequest("song.song.songstats");
        assertEquals("晴天", song.params.get("songid"));
        assertEquals("songlib_search", song.params.get("clksrc"));
        assertEquals("click", song.params.get("clktag"));
        assertEquals("search", song.params.get("channelid"));
        // The single history entry added above is expected as trendid.
        assertEquals("songlib_home", song.params.get("trendid"));

        // The detail report is read back from the same request name, now carrying the detail's
        // click source and its last two arguments.
        statistics.reportSongDetail("晴天", "songlib_detail", "open", "channel_3", "page_7");
        StartApp.settle();
        StandInServer.Received detail = server.lastRequest("song.song.songstats");
        assertEquals("songlib_detail", detail.params.get("clksrc"));
        assertEquals("channel_3", detail.params.get("artist"));
        assertEquals("page_7", detail.params.get("songtag"));
    }
}
