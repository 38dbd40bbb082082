/*
 * Exercises several video jobs on classes backed by a native engine. Their packages are
 * instrumented, so unshadowed methods answer default values, and two spies capture what this test
 * needs. FilterSpy keeps the filter asset path that TortavioEffectPlayer passes to
 * switchPreviewFilter. EncoderSpy notes whether Videostudio's stopRecord was called. In order, the
 * test checks path derivation, the filter asset and theme support, a duet merge that stops at half
 * progress, and a VIVO video take whose teardown must stop the encoder.
 */
package com.tortavio.songstudio.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.TextureView;

import com.tortavio.songstudio.RealTimeAudio;
import com.tortavio.songstudio.Videostudio;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.duet.video.HuNanVideoDuetPostProcessor;
import com.tortavio.songstudio.recording.video.PreviewFilterType;
import com.tortavio.songstudio.recording.video.VIVOUnAccomVideoRecordingStudio;
import com.tortavio.songstudio.recording.video.VideoFilterParam;
import com.tortavio.songstudio.video.player.TortavioEffectPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The native engine can't be had: its methods answer default values here (instrumented packages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tortavio.songstudio.video.", "com.tortavio.songstudio.Videostudio",
        "com.tortavio.songstudio.duet."}, shadows = {VideoJobsTest.FilterSpy.class, VideoJobsTest.EncoderSpy.class})
public class VideoJobsTest {

    @Implements(TortavioEffectPlayer.class)
    public static class FilterSpy {
        /**
         * Static, written only by the shadow and never reset in this file; the asserts read it
         * right after the filter switch.
         */
        static String filterPath;

        @Implementation
        protected void switchPreviewFilter(int type, AssetManager assets, String path, VideoFilterParam param, boolean sing) {
            filterPath = path;
        }
    }

    @Implements(Videostudio.class)
    public static class EncoderSpy {
        /**
         * Static and never reset in this file, so once set it stays true for the rest of the run.
         */
        static boolean stopped;

        @Implementation
        protected void stopRecord() {
            stopped = true;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pathsFiltersDuetMergeAndAVideoTake() throws Exception {
        // The audio path swaps the ".mp4" extension for ".wav".
        assertEquals("/sdcard/song.wav", Videostudio.getAudioPathFromVideoPath("/sdcard/song.mp4"));
        // The mute temporary video path adds "_tmp" before the extension.
        assertEquals("/sdcard/song_tmp.mp4", Videostudio.getMuteTmpVideoPathFromVideoPath("/sdcard/song.mp4"));

        new TortavioEffectPlayer().switchPreviewFilter(context, new VideoFilterParam(PreviewFilterType.PREVIEW_JAPANESE), false);
        assertEquals("filter/japanese_filter.acv", FilterSpy.filterPath);
        // Reading one byte shows the asset exists, because open throws IOException for a missing
        // asset.
        assertTrue(context.getAssets().open(FilterSpy.filterPath).read() >= 0);
        int level = TortavioEffectPlayer.checkDevicePerformanceFromNativeExt();
        // Theme support must be true exactly when the native performance level is not 0.
        assertEquals(level != 0, TortavioEffectPlayer.isSupportTheme());

        File invited = tmp.newFile("invited.mp4");
        try (FileOutputStream out = new FileOutputStream(invited)) {
            // 300 KiB of zeros stands as the invited video file.
            out.write(new byte[300 * 1024]);
        }
        File merged = new File(tmp.getRoot(), "duet.mp4");
        HuNanVideoDuetPostProcessor duet = new HuNanVideoDuetPostProcessor();
        VideoFilterParam filter = new VideoFilterParam(PreviewFilterType.PREVIEW_ORIGIN);
        duet.init(0, 44100, new AudioEffect(), "", "", invited.getPath(), 1, 64000, 800000, 20, 360, 640,
                merged.getPath(), new File(tmp.getRoot(), "hunan.mp4").getPath(), 1f, 0, context.getAssets(), "",
                0, 20f, filter);
        // The duet merge fills the first half; the accompaniment merge then takes over.
        for (int i = 0; i < 100 && duet.getMergeProgress() < 50; i++) {
            // Polls every 20 ms, up to 100 times (about 2 s), until the progress reaches 50.
            Thread.sleep(20);
        }
        // The progress stays at 50 rather than going past it.
        assertEquals(50, duet.getMergeProgress());
        // The merged duet file must be exactly as long as the invited file.
        assertEquals(invited.length(), merged.length());
        duet.destroy();

        RealTimeAudio.microphoneTone(440, 44100);
        VIVOUnAccomVideoRecordingStudio studio = new VIVOUnAccomVideoRecordingStudio(context, new TextureView(context), false, "");
        studio.initRecordingResource();
        studio.startVideoRecording(new File(tmp.getRoot(), "take.pcm").getPath(),
                new File(tmp.getRoot(), "take.mp4").getPath(), 90, new AudioEffect(), false);
        assertTrue(studio.isStart());
        studio.pause();
        assertTrue(studio.isPaused());
        // Resumes the paused take, then destroys it without a separate stop call.
        studio.resume(0, 1);
        studio.destroyRecordingResource();
        assertFalse(studio.isStart());
        // Destroying the recording resources must have reached the encoder's stopRecord.
        assertTrue(EncoderSpy.stopped);
    }
}
