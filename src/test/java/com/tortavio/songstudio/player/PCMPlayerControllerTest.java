/*
 * Plays silent raw PCM files through PCMPlayerController, with RealTimeAudio making each
 * AudioTrack write last as long as its audio. An anonymous subclass counts down a latch in
 * onCompletion, so the tests can wait for the end of playback with a timeout. One test plays a 500
 * ms file to the end and reads the first progress message kept by the Messages handler. The other
 * seeks halfway through a two-second file, pauses, restarts and waits for the end.
 */
package com.tortavio.songstudio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortavio.songstudio.RealTimeAudio;
import com.tortavio.songstudio.player.pcm.PCMPlayer;
import com.tortavio.songstudio.player.pcm.PCMPlayerController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeAudio.class)
public class PCMPlayerControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit creates a new test-class instance for each test, so each test gets its own latch and
     * controller.
     */
    private final CountDownLatch end = new CountDownLatch(1);
    private final PCMPlayerController controller = new PCMPlayerController() {
        @Override
        public void onCompletion(PCMPlayer mediaPlayer) {
            end.countDown();
        }
    };

    private File pcm(int millis) throws Exception {
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Mono 16-bit at 44100 Hz gives 44100 * 2 * millis / 1000 bytes, for example 44100
            // bytes for 500 ms. Multiplying before dividing keeps the value exact, and 2000 ms
            // gives 176400000, which still fits an int.
            out.write(new byte[44100 * 2 * millis / 1000]);
        }
        return file;
    }

    @Test
    public void playsToTheEndReportingTimeAndDuration() throws Exception {
        RealTimeAudio.Messages handler = new RealTimeAudio.Messages();
        controller.setHandler(handler);
        assertTrue(controller.setAudioDataSource(pcm(500).getPath(), 44100, 1));
        controller.play();
        assertTrue(end.await(3, TimeUnit.SECONDS));
        // The first message with what 730: arg1 must already be past zero, and arg2 must equal the
        // file's 500 ms length.
        int[] progress = handler.of(730).get(0);
        assertTrue(progress[1] > 0);
        assertEquals(500, progress[2]);
        controller.stop();
    }

    @Test
    public void seekCountsFromTheSeekPointAndPausedPlayResumes() throws Exception {
        controller.setHandler(new RealTimeAudio.Messages());
        assertTrue(controller.setAudioDataSource(pcm(2000).getPath(), 44100, 1));
        controller.play();
        Thread.sleep(150);
        // Half of 2000 ms is 1000 ms; the check allows up to 99 ms of playback between the seek
        // and the read of the current time.
        controller.seekToPosition(0.5f);
        int time = controller.getPlayerCurrentTime();
        assertTrue(time + " ms", time >= 1000 && time < 1100);
        controller.pause();
        assertTrue(!controller.isPlaying());
        controller.restart();
        // About one second remains after the seek, so 4 s leaves room for the restart to play
        // through to completion.
        assertTrue(end.await(4, TimeUnit.SECONDS));
        controller.stop();
    }
}
