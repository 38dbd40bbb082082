package com.tortavio.module.userwork.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.tortavio.player.widget.VideoSurfaceView;
import com.tortavio.stubserver.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The work GIF: the mp4 is downloaded to the gif folder, then loops on its surface until stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkGifPlayerTest {

    @Test
    public void downloadedClipLoopsOnItsSurfaceUntilStopped() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            server.answer("/gif/w7.mp4", "video/mp4", "mp4 clip");
            final List<MediaPlayer> players = new ArrayList<>();
            // The listener is set on ShadowMediaPlayer for the whole process, so it is cleared in
            // finally to keep it from reaching other tests.
            ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
                @Override
                public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                    players.add(player);
                }
            });
            WorkGifPlayer gif = WorkGifPlayer.getInstance();
            String url = server.getBaseUrl() + "/gif/w7.mp4";
            // Blocks until the download observable completes; lastOrDefault(0) avoids an error if
            // it emits nothing.
            gif.downloadGif(url).toBlocking().lastOrDefault(0);
            String path = gif.getFilePath(url);
            assertTrue(new File(path).isFile());
            // Registers the downloaded path as a 1000 ms clip so the shadow player has media info
            // for that data source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));

            VideoSurfaceView surface = new VideoSurfaceView(RuntimeEnvironment.getApplication());
            // Starts hidden, so the later VISIBLE check shows that startPlay made the surface
            // visible.
            surface.setVisibility(View.GONE);
            gif.startPlay(surface, path);
            // Advances the main looper by 2.5 seconds so that posted and delayed playback steps
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            MediaPlayer player = players.get(players.size() - 1);
            assertEquals(View.VISIBLE, surface.getVisibility());
            assertTrue(player.isLooping());
            assertTrue(player.isPlaying());

            gif.stopPlay();
            assertFalse(player.isPlaying());
            gif.release();
            // After release, getInstance is expected to create a new player, which the listener
            // records as the newest entry.
            WorkGifPlayer.getInstance();
            assertNotSame(player, players.get(players.size() - 1));
        } finally {
            ShadowMediaPlayer.setCreateListener(null);
            server.stop();
        }
    }
}
