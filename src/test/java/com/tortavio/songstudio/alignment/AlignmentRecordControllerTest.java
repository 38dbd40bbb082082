/*
 * Tests earphone-delay alignment by feeding the microphone a calibration clip placed at a chosen
 * sample inside two seconds of silence. RealTimeAudio shadows AudioTrack so that playback takes
 * real time. The record controller is bound to the player's media player and started before the
 * player plays, and the delay it reports is compared with the offset built into the microphone
 * feed. A second test checks that stopping a player whose data source is set but which never
 * played returns within five seconds.
 */
package com.tortavio.songstudio.alignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;

import com.tortavio.songstudio.RealTimeAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeAudio.class)
public class AlignmentRecordControllerTest {

    /** The microphone hears the calibration clip at the given sample of a 2 s recording. */
    private static void microphoneHearsClipAt(final int clipStart) throws IOException {
        // The header is 44 bytes, followed by 22050 samples at 2 bytes each, which is 0.5 s of
        // mono 16-bit audio at 44100 Hz; readFully throws EOFException if the asset is shorter.
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("align_44100.wav");
        byte[] wav = new byte[44 + 22050 * 2];
        new DataInputStream(in).readFully(wav);
        in.close();
        // (88144 - 44) / 2 = 22050 samples.
        final short[] clip = new short[(wav.length - 44) / 2];
        // The 44-byte header is skipped, and the little-endian bytes are read as 16-bit samples.
        ByteBuffer.wrap(wav, 44, wav.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(clip);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int at = 0;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
                // 88200 is 2 s at 44100 Hz; once the read position reaches it, n is 0 and nothing
                // more is delivered.
                int n = Math.min(size, 88200 - at);
                for (int i = 0; i < n; i++, at++) {
                    // k is the position inside the clip; samples before clipStart or after the
                    // clip's end are zero. With clipStart 26460, sample 26460 is clip[0] and
                    // sample 48510 is silent again.
                    int k = at - clipStart;
                    buffer[offset + i] = k >= 0 && k < clip.length ? clip[k] : 0;
                }
                // A device read waits for its samples; after 2 s the microphone goes quiet.
                RealTimeAudio.sleepFor(Math.max(n, 441), 44100);
                // Returns only the n samples actually filled, which may be fewer than were asked
                // for.
                return n;
            }
        });
    }

    @Test
    public void playsTheClipRecordsAndFindsTheEarphoneDelay() throws Exception {
        // 44100 * 6 / 10 = 26460 samples, which is 600 ms into the recording.
        microphoneHearsClipAt(44100 * 6 / 10);
        AlignmentPlayerController player = new AlignmentPlayerController();
        AlignmentRecordController recorder = AlignmentRecordController.getInstance();
        // The recorder is bound to the player's media player and started before the player plays,
        // so it is already listening when the clip starts.
        recorder.initMetaData(player.getMediaPlayer());
        recorder.startRecord(new Handler(Looper.getMainLooper()));
        player.setAudioDataSource();
        player.play();
        // 1200 ms covers the clip heard from 600 ms to 1100 ms.
        Thread.sleep(1200);
        player.stop();
        recorder.stopRecord();
        // The clip plays at 500 ms and is heard at 600 ms.
        assertEquals(100, recorder.getMoveTimeMills(), 2);
    }

    @Test
    public void playerStoppedBeforeItPlaysLetsItsThreadEnd() throws Exception {
        final AlignmentPlayerController player = new AlignmentPlayerController();
        player.setAudioDataSource();
        // Stop runs on its own thread, so a stop that blocks would show up as a live thread after
        // the 5 s join rather than hanging the test.
        Thread stop = new Thread(new Runnable() {
            @Override
            public void run() {
                player.stop();
            }
        });
        stop.start();
        stop.join(5000);
        assertFalse(stop.isAlive());
    }
}
