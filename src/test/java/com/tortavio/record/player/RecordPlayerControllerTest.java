/*
 * Plays a 1000 ms take registered with ShadowMediaPlayer through RecordPlayerController, then
 * idles the main looper for 1.5 s. It checks the what codes sent to a RealTimeAudio.Messages
 * handler, and that the current time ends at the full duration.
 */
package com.tortavio.record.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortavio.songstudio.RealTimeAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordPlayerControllerTest {

    @Test
    public void playbackReportsPreparingStartedProgressAndDone() {
        String take = "/sdcard/take.mp4";
        // The path is registered as a 1000 ms source so the controller's player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take), new ShadowMediaPlayer.MediaInfo(1000, 0));
        RealTimeAudio.Messages handler = new RealTimeAudio.Messages();
        RecordPlayerController controller = new RecordPlayerController(RuntimeEnvironment.getApplication(), handler);

        controller.play(0, 0, take, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        // The first message sent is 634; there is exactly one 635 and one 637, and at least three
        // 636.
        assertEquals(634, handler.sent.get(0)[0]);
        assertEquals(1, handler.of(635).size());
        assertTrue(handler.of(636).size() >= 3);
        assertEquals(1, handler.of(637).size());
        // After 1.5 s of looper time the current time has reached the full 1000 ms.
        assertEquals(1000, controller.getCurrentTime());
        controller.stop();
    }
}
