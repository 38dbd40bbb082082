/*
 * Records a short voice message with each codec in turn, speex then opus, with RealTimeAudio
 * installed as a shadow and its microphone fed a steady tone. Each take runs for a 300 ms sleep,
 * its file is found as the newest voice_ file in the cache, its length is checked against that
 * duration, and it is played back while a latch waits for the completion callback.
 */
package com.tortavio.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.tortavio.songstudio.RealTimeAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeAudio.class)
public class VoiceMessageTest {

    @Test
    public void speexAndOpusMessagesAreRecordedAndPlayedToTheEnd() throws Exception {
        RealTimeAudio.microphoneTone(440, 16000);
        for (boolean opus : new boolean[]{false, true}) {
            VoiceRecorderController recorder = new VoiceRecorderController(opus, new Handler(Looper.getMainLooper()));
            recorder.startRecording();
            assertTrue(recorder.isRecording());
            Thread.sleep(300);
            // A volume above zero shows the tone reached the recorder during the sleep.
            assertTrue(recorder.getVolume() > 0);
            recorder.stopRecording();
            assertNotNull(recorder.getRecordedMessage());
            // The newest file in the cache: an 80-byte header, then one byte a sample at 16000 Hz.
            File take = newest(RuntimeEnvironment.getApplication().getCacheDir());
            // At 16000 samples a second and one byte a sample, 16 bytes are one millisecond, so
            // (length - 80) / 16 is the take in ms: 4880 bytes gives 300, and 120 ms either way is
            // allowed for start and stop.
            assertEquals(300, (take.length() - 80) / 16, 120);

            final CountDownLatch end = new CountDownLatch(1);
            VoicePlayController player = new VoicePlayController();
            player.setCompletionListener(end::countDown);
            player.play(take, opus);
            assertTrue(player.isPlaying());
            // The completion listener counts the latch down; if playback has not ended within two
            // seconds, await returns false.
            assertTrue(end.await(2, TimeUnit.SECONDS));
        }
    }

    private static File newest(File dir) {
        File newest = null;
        for (File f : dir.listFiles()) {
            // Only voice_ files count; with >=, a file with the same modification time as the
            // current pick replaces it, so the one listed last wins a tie.
            if (f.getName().startsWith("voice_") && (newest == null || f.lastModified() >= newest.lastModified())) {
                newest = f;
            }
        }
        return newest;
    }
}
