/*
 * Drives DWIjkMediaPlayer from its two kinds of source. In the first test, a StandInServer is
 * scripted with a server time and a play-info answer, and the player is prepared asynchronously
 * for a video id. The test polls until the prepared listener fires, then checks the chosen
 * quality, the data source and the request parameters. The second test gives the player a
 * DRMServer port and a local protected file, and checks that its data source becomes the proxy
 * URL.
 */
package com.bokecc.sdk.mobile.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.tortavio.stubserver.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

/**
 * The CC player fetches the play info from the (stand-in) video cloud, picks a quality and
 * prepares; a protected local file goes through the DRM proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class DWIjkMediaPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Polls every 20 ms for at most 250 rounds, about five seconds, and returns either way. The
     * caller asserts afterwards, so a timeout shows as a failed assertion rather than a hang.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void playInfoPicksTheQualityAndPrepares() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            server.answer("/api/time", "application/json", "{\"time\":1700000000000}");
            // Two qualities, 10 and 20, with defaultquality 20, so the player is expected to take
            // quality 20 and its single copy.
            server.answer("/servlet/app/playinfo", "application/json", "{\"response\":{\"result\":1,\"status\":1,"
                    + "\"upid\":\"u1\",\"defaultquality\":20,\"video\":{\"statusinfo\":\"正常\"},\"qualities\":["
                    + "{\"quality\":10,\"desp\":\"清晰\",\"copy\":[{\"priority\":1,\"playurl\":\"http://cdn.example/l.mp4?a=1\"}]},"
                    + "{\"quality\":20,\"desp\":\"高清\",\"copy\":[{\"priority\":1,\"playurl\":\"http://cdn.example/h.mp4?a=1\"}]}]}}");
            DWIjkMediaPlayer player = new DWIjkMediaPlayer();
            // A one-element array lets the listener lambda set a flag that the test thread reads.
            final boolean[] prepared = new boolean[1];
            player.setOnPreparedListener(mp -> prepared[0] = true);
            player.setVideoPlayInfo("vid", "uid", "key", RuntimeEnvironment.getApplication());
            player.prepareAsync();
            waitFor(() -> prepared[0]);
            assertTrue(prepared[0]);
            assertEquals(20, player.getDefinitionCode());
            // The chosen copy's http URL comes back as https, with a version parameter appended
            // after its existing query.
            assertTrue(player.getDataSource().startsWith("https://cdn.example/h.mp4?a=1&version="));
            StandInServer.Received info = null;
            // Keeps the last play-info request received; other paths, such as the time request,
            // leave info as it was.
            for (StandInServer.Received r : server.getReceived()) {
                info = "/servlet/app/playinfo".equals(r.path) ? r : info;
            }
            // The server time of 1700000000000 ms is sent as seconds, 1700000000.
            assertEquals("1700000000", info.params.get("time"));
            assertEquals("vid", info.params.get("videoid"));
            player.release();
        } finally {
            server.stop();
        }
    }

    @Test
    public void aProtectedLocalFilePlaysThroughTheProxy() throws Exception {
        File file = folder.newFile("v.pcm");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the header marker is written, since this test checks the data source and not
            // the served bytes.
            out.write("PCM".getBytes("US-ASCII"));
        }
        DRMServer drm = new DRMServer();
        drm.start();
        DWIjkMediaPlayer player = new DWIjkMediaPlayer();
        player.setDRMServerPort(drm.getPort());
        player.setDRMVideoPath(file.getPath(), RuntimeEnvironment.getApplication());
        player.prepareAsync();
        // Asserted right after prepareAsync with no wait, so the proxy URL is expected in place
        // once that call returns. The path is encoded the same way as in the proxy test.
        assertEquals("http://127.0.0.1:" + drm.getPort() + "/?url=" + URLEncoder.encode(file.getPath(), "UTF-8"),
                player.getDataSource());
        drm.stop();
    }
}
