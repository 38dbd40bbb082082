/*
 * Records a short take with accompaniment through AudioRecordingStudioWrapper, with RealTimeAudio
 * shadowing the audio layer. RealTimeAudio supplies the accompaniment as a WAV file and a 440 Hz
 * microphone tone. The studio is attached before scoring and resources are set up, and recording
 * then starts, pauses and seeks. A latch counted down by the studio's end callback shows that the
 * take reached the end, after which the render time, pitch data and recorded duration are checked.
 */
package com.tortavio.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.tortavio.songstudio.RealTimeAudio;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.recording.CommonRecordingStudio;
import com.tortavio.songstudio.recording.RecordingImplType;
import com.tortavio.songstudio.recording.scoring.ScoringType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeAudio.class)
public class AudioRecordingStudioWrapperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void accompaniedTakePausesResumesReachesTheEndAndIsScored() throws Exception {
        // 44100 × 2 × 6 / 10 = 52920 samples of silence, which is 0.6 s of stereo audio at 44100
        // Hz.
        File song = RealTimeAudio.writeWav(tmp.newFile("song.wav"), 44100, 2, new short[44100 * 2 * 6 / 10]);
        File vocal = new File(tmp.getRoot(), "vocal.pcm");
        RealTimeAudio.microphoneTone(440, 44100);
        CountDownLatch end = new CountDownLatch(1);
        AudioRecordingStudioWrapper wrapper = new AudioRecordingStudioWrapper();
        // end::countDown is the studio's end callback, so the latch opens only when the
        // accompaniment finishes.
        wrapper.attachStudio(new CommonRecordingStudio(end::countDown, RecordingImplType.ANDROID_PLATFORM,
                new Handler(Looper.getMainLooper()), song.getPath(), null));
        wrapper.initScoring(ScoringType.PITCH);
        wrapper.initResources();

        wrapper.startRecording("", vocal.getPath(), "", new AudioEffect());
        Thread.sleep(200);
        wrapper.pause();
        Thread.sleep(100);
        assertTrue(wrapper.isStarted());
        // The seek comes after the pause, and the 0.6 s song must then end within the 5 s wait.
        wrapper.seek(200, 200, 0);
        assertTrue(end.await(5, TimeUnit.SECONDS));

        // The render time is the player time less the recorder's buffer.
        assertTrue(wrapper.getScoringRenderTimeMillis() > 300);
        float[] render = new float[2];
        wrapper.getRenderData2(Long.MAX_VALUE, render);
        // The first render value must be within 20 of the 440 Hz microphone tone.
        assertEquals(440, render[0], 20);
        wrapper.stop();
        wrapper.releaseResources();
        // Resources are released before the recorded duration is read, and it must be at least 300
        // ms.
        assertTrue(wrapper.getRecordDuration() >= 300);
    }
}
