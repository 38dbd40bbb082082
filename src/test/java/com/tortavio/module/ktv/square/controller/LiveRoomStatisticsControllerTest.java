package com.tortavio.module.ktv.square.controller;

import static org.junit.Assert.assertEquals;

import com.ixmerix.StartApp;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A room's counters and timers go to the server in one report, and the next report starts anew.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomStatisticsControllerTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static int reports() {
        int count = 0;
        for (StandInServer.Received r : server.getReceived()) {
            count += "statistic.clientstatistic.livests".equals(r.action) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void countersAreSentForTheRoomAndReset() throws Exception {
        LiveRoomStatisticsController controller = LiveRoomStatisticsController.getInstance();
        controller.incrementJ();
        controller.incrementJ();
        controller.incrementK();
        controller.incrementD();
        controller.setStreamStats("stream-1", 3, 250, 1, 2048000);
        controller.startTimer();
        controller.stopTimer();
        controller.sendStatistics("301");
        StartApp.settle();
        StandInServer.Received sent = server.lastRequest("statistic.clientstatistic.livests");
        assertEquals("301", sent.params.get("room_id"));
        assertEquals("2", sent.params.get("giftcnt"));
        assertEquals("1", sent.params.get("commentcnt"));
        assertEquals("1", sent.params.get("wsfailcnt"));
        assertEquals("3", sent.params.get("rtmpblockcnt"));
        assertEquals("2000", sent.params.get("rtmprate"));
        assertEquals("stream-1", sent.params.get("rtmpip"));

        int before = reports();
        controller.incrementK();
        controller.sendStatistics("301");
        StartApp.settle();
        sent = server.lastRequest("statistic.clientstatistic.livests");
        assertEquals(before + 1, reports());
        assertEquals("0", sent.params.get("giftcnt"));
        assertEquals("1", sent.params.get("commentcnt"));

        // Nothing recorded since: no report.
        controller.sendStatistics("301");
        StartApp.settle();
        assertEquals(before + 1, reports());
    }
}
