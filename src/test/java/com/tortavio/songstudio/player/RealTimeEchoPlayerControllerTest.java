/*
 * Tests the real-time echo preview and merge with a one-second stereo backing WAV and a one-second
 * mono vocal PCM file, both constant, so the merged output can be checked sample by sample. While
 * the controller plays, the Messages handler keeps its position messages. The test then seeks,
 * checks the audio-file check message, swaps in an effect that mutes the accompaniment, merges,
 * and reads the merged file back with PcmSource to check one sample and the duration.
 */
package com.tortavio.songstudio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortavio.songstudio.RealTimeAudio;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.audioeffect.AudioInfo;
import com.tortavio.songstudio.engine.PcmSource;
import com.tortavio.songstudio.merger.MergeMusicInfo;
import com.tortavio.songstudio.player.realtimeecho.RealTimeEchoPlayerController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeAudio.class)
public class RealTimeEchoPlayerControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void previewReportsPositionSeeksAndMergesWithTheNewEffect() throws Exception {
        // 44100 * 2 samples is one second of stereo, every sample held at 3000.
        short[] backing = new short[44100 * 2];
        Arrays.fill(backing, (short) 3000);
        File accompany = RealTimeAudio.writeWav(tmp.newFile("accompany.wav"), 44100, 2, backing);
        File vocal = tmp.newFile("vocal.pcm");
        try (FileOutputStream out = new FileOutputStream(vocal)) {
            // 88200 bytes is 44100 mono 16-bit samples, also one second.
            byte[] samples = new byte[44100 * 2];
            for (int i = 0; i < samples.length; i += 2) {
                // Little-endian bytes 0xe8 and 0x03 make the sample 0x03e8, which is 1000.
                samples[i] = (byte) 0xe8;
                samples[i + 1] = 0x03;
            }
            out.write(samples);
        }
        File merged = new File(tmp.getRoot(), "merged.wav");
        MergeMusicInfo info = new MergeMusicInfo(accompany.getPath(), vocal.getPath(), merged.getPath(), 44100,
                new AudioEffect(), new AudioInfo(false), 128000);
        RealTimeAudio.Messages handler = new RealTimeAudio.Messages();
        RealTimeEchoPlayerController controller = new RealTimeEchoPlayerController();
        controller.setHandler(handler);

        // Returns true when the data source is accepted; the test stops at once otherwise.
        assertTrue(controller.setAudioDataSource(info, 44100, 0));
        controller.play();
        Thread.sleep(300);
        List<int[]> positions = handler.of(730);
        // After 300 ms at least three position messages must have arrived, and the last position
        // must be ahead of the first.
        assertTrue(positions.size() >= 3);
        assertTrue(positions.get(positions.size() - 1)[1] > positions.get(0)[1]);
        controller.seekToPosition(0.5f);
        // Halfway through the one-second preview is 500 ms.
        assertTrue(controller.getPlayerCurrentTime() >= 500);
        assertEquals(1, handler.of(RealTimeEchoPlayerController.CHECK_AUDIO_FILE_FLAG).get(0)[1]);

        AudioEffect vocalOnly = new AudioEffect();
        // With the accompaniment at volume 0, a merged sample should be the vocal's 1000 alone
        // rather than a mix with the backing's 3000.
        vocalOnly.setAccompanyVolume(0f);
        controller.setAudioEffect(vocalOnly);
        controller.mergeMusic();
        // The rate is read straight after mergeMusic returns, so the test expects the merge to
        // have finished by then.
        assertEquals(100, controller.getRealTimeEachoMergerRate());
        PcmSource out = PcmSource.open(merged.getPath(), 0, 0);
        short[] frame = new short[2];
        // One stereo frame is read from the start; its first sample must be the vocal value.
        out.readStereo(frame, 0, 1);
        assertEquals(1000, frame[0]);
        // The merged file must last as long as its one-second inputs.
        assertEquals(1000, out.getDurationMills());
        out.close();
        controller.release();
    }
}
