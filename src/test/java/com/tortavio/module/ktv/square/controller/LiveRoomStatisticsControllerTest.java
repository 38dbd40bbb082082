package com.tortavio.module.ktv.square.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixmerix.StartApp;
import com.tortavio.module.ktv.liveroom.activity.KtvActivity;
import com.tortavio.module.ktv.liveroom.activity.KtvActivityTest;
import com.tortavio.module.ktv.liveroom.component.foot.gift.view.KtvGiftPanelTest;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A room's counters and timers go to the server in one report, and the next report starts anew.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomStatisticsControllerTest {
    /**
     * Borrowed from KtvActivityTest, which starts and stops it; this class only holds the
     * reference.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        KtvActivityTest.startServer();
        server = KtvActivityTest.server;
    }

    @AfterClass
    public static void stopServer() {
        KtvActivityTest.stopServer();
    }

    /**
     * A room an earlier test left open is left, which sends what it fed the process-wide report.
     */
    @Before
    public void leaveRoomLeftOpen() throws Exception {
        KtvActivityTest.leaveRoom();
    }

    /**
     * Counts every request the server has received with the livests action, including those from
     * earlier tests, which is why the tests compare differences.
     */
    private static int reports() {
        int count = 0;
        for (StandInServer.Received r : server.getReceived()) {
            count += "statistic.clientstatistic.livests".equals(r.action) ? 1 : 0;
        }
        return count;
    }

    /**
     * Two chat messages and two gifts in room 301 must be reported as commentcnt 2 and giftcnt 2.
     * The report must also carry the channel's address as wsip, no socket failures, and a stream
     * address ending in /live/301.
     */
    @Test
    public void leavingTheRoomSendsTheGiftsSentAndTheCommentsSeen() throws Exception {
        KtvActivity room = KtvGiftPanelTest.enterRoomWithGifts();
        // Each message goes to room 301 through the server's channel as a publicchat.
        for (String text : new String[]{"大家好", "唱得好"}) {
            JsonObject comment = new JsonObject();
            comment.addProperty("type", "publicchat");
            comment.addProperty("roomid", "301");
            comment.addProperty("msg", text);
            server.getChannel().sendToRoom("301", comment);
        }
        KtvGiftPanelTest.giveGift(room, 0);
        KtvGiftPanelTest.giveGift(room, 1);
        KtvActivityTest.row(room, "唱得好");
        KtvActivityTest.row(room, "送出1瓶啤酒");

        int before = reports();
        KtvActivityTest.leaveRoom();
        // Waits until exactly one report more than before has arrived, so a report sent earlier
        // cannot satisfy the check.
        KtvActivityTest.waitFor(() -> reports() == before + 1);
        StandInServer.Received sent = server.lastRequest("statistic.clientstatistic.livests");
        assertEquals("301", sent.params.get("room_id"));
        assertEquals("2", sent.params.get("giftcnt"));
        assertEquals("2", sent.params.get("commentcnt"));
        assertEquals(server.getChannel().getUrl(), sent.params.get("wsip"));
        assertEquals("0", sent.params.get("wsfailcnt"));
        assertTrue(sent.params.get("rtmpip"), sent.params.get("rtmpip").endsWith("/live/301"));

        // A room without a stream sends no stream address, not the one of the room before.
        server.setResult("room.room.findktvroombyid", "{\"roomid\":\"301\",\"wsip\":\"" + server.getChannel().getUrl() + "\"}");
        KtvActivityTest.enterRoomFromKtvTab();
        KtvActivityTest.leaveRoom();
        KtvActivityTest.waitFor(() -> reports() == before + 2);
        assertNull(server.lastRequest("statistic.clientstatistic.livests").params.get("rtmpip"));
    }

    /**
     * After two incrementJ calls, one incrementK and one incrementD, the report must carry giftcnt
     * 2, commentcnt 1 and wsfailcnt 1. The setStreamStats values must appear as rtmpblockcnt 3,
     * rtmprate 2000 and rtmpip stream-1. Sending must clear the counts for the next report.
     */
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

        // Counted after the first report so the check below sees exactly the one report this part
        // sends.
        int before = reports();
        controller.incrementK();
        controller.sendStatistics("301");
        StartApp.settle();
        sent = server.lastRequest("statistic.clientstatistic.livests");
        assertEquals(before + 1, reports());
        // giftcnt 0 shows the incrementJ count from the first report was cleared when it was sent.
        assertEquals("0", sent.params.get("giftcnt"));
        assertEquals("1", sent.params.get("commentcnt"));

        // Nothing recorded since: no report.
        controller.sendStatistics("301");
        StartApp.settle();
        assertEquals(before + 1, reports());
    }
}
