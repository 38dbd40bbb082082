/*
 * Tests recording without accompaniment on the Android platform implementation, with the shadowed
 * microphone supplying a 440 Hz tone in real time. The first test takes each of three studio kinds
 * through the same cycle: init, start, pause, seek (which resumes), stop and destroy, then checks
 * that a voice file of some size was written. The other two tests check that a live studio without
 * a push address fails during init, and that a voice path which cannot be opened makes
 * startRecording throw. In both cases resources are destroyed after the expected exception.
 */
package com.tortavio.songstudio.recording;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tortavio.songstudio.RealTimeAudio;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.recording.exception.InitLivePublisherFailException;
import com.tortavio.songstudio.recording.exception.StartRecordingException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UnAccomRecordingStudioTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void plainAutoRapAndLiveTakesStartPauseAndStop() throws Exception {
        // The microphone source is set before any studio starts, so every take reads non-silent
        // samples.
        RealTimeAudio.microphoneTone(440, 44100);
        RecordingStudio[] studios = {new UnAccomRecordingStudio(RecordingImplType.ANDROID_PLATFORM),
                new AutoRapRecordingStudio(RecordingImplType.ANDROID_PLATFORM),
                new LiveUnAccomRecordingStudio(RecordingImplType.ANDROID_PLATFORM, "rtmp://live.invalid/room", 64000)};
        for (RecordingStudio studio : studios) {
            // One file per studio class, so the three takes don't overwrite one another.
            File vocal = new File(tmp.getRoot(), studio.getClass().getSimpleName() + ".pcm");
            studio.initRecordingResource();
            studio.startRecording("", vocal.getPath(), "", new AudioEffect());
            assertTrue(studio.isStart());
            Thread.sleep(100);
            studio.pause();
            assertTrue(studio.isPaused());
            // Seeking a paused studio also resumes it, as the next assert checks.
            studio.seekPosition(0, 1, 1);
            assertFalse(studio.isPaused());
            Thread.sleep(100);
            studio.stopRecording();
            studio.destroyRecordingResource();
            assertFalse(studio.isStart());
            // 4410 bytes is a loose lower bound; about 200 ms of mono 16-bit audio at 44100 Hz
            // would be 17640 bytes. On failure the message shows the studio's computed duration.
            assertTrue(studio.calRecordDuration() + " ms", vocal.length() > 44100 / 10);
        }
    }

    @Test
    public void liveTakeWithoutAPushAddressFailsToSetUp() throws Exception {
        // The push address is empty.
        LiveUnAccomRecordingStudio studio = new LiveUnAccomRecordingStudio(RecordingImplType.ANDROID_PLATFORM, "", 64000);
        try {
            studio.initRecordingResource();
            fail();
        } catch (InitLivePublisherFailException expected) {
            // Destroy runs only after the expected exception, so resources from a partial init are
            // released.
            studio.destroyRecordingResource();
        }
    }

    @Test
    public void takeWhoseVoiceFileCannotBeOpenedFailsToStart() throws Exception {
        RealTimeAudio.microphoneTone(440, 44100);
        UnAccomRecordingStudio studio = new UnAccomRecordingStudio(RecordingImplType.ANDROID_PLATFORM);
        studio.initRecordingResource();
        try {
            // The parent of "take.pcm" is a regular file created by newFile, so the voice path
            // cannot be created or opened.
            studio.startRecording("", new File(tmp.newFile(), "take.pcm").getPath(), "", new AudioEffect());
            fail();
        } catch (StartRecordingException expected) {
            studio.destroyRecordingResource();
        }
    }
}
