/*
 * Plays short previews through the exit controller and the recommend player on Robolectric's media
 * player shadow. Playback moves along as the tests advance the main looper's clock. Each callback
 * code is appended to a list, so a test checks the last code or the last few in order. The second
 * test checks that playing a work without a path, after a paused preview, starts nothing.
 */
package com.tortavio.module.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.tortavio.models.UserWork;
import com.tortavio.module.feed.recommenddialog.RecommendPlayerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

/**
 * The exit-guide and recommend-dialog previews: play, pause and release, told to the caller by the
 * callback codes (3 playing, 4 ended, -1 paused or replaced).
 */
@RunWith(RobolectricTestRunner.class)
public class ExitControllerTest {

    /**
     * Registers a fake media source of the given length with no preparation delay, so playback
     * starts on the first looper run and ends once the clock passes durationMs.
     */
    private static void media(String path, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * Advances the main looper's clock by ms, running what falls due and moving the shadow
     * player's position along.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void previewsPlayPauseEndAndRelease() {
        media("/exit/song.m4a", 2000);
        media("/works/9.m4a", 60000);
        final List<Integer> codes = new ArrayList<>();
        Action1<Integer> callback = new Action1<Integer>() {
            @Override
            public void call(Integer code) {
                codes.add(code);
            }
        };
        ExitController exit = ExitController.getInstance();
        exit.play("/exit/song.m4a", callback);
        // 100 ms in, the two-second song is playing and has reported 3.
        run(100);
        assertTrue(exit.isPlaying());
        assertEquals(Integer.valueOf(3), codes.get(codes.size() - 1));

        // At the end it reports 4, rewinds and pauses (-1); play resumes from the start.
        run(2500);
        // Only the last two codes are compared, since codes from the start stay in the list.
        assertEquals(Arrays.asList(4, -1), codes.subList(codes.size() - 2, codes.size()));
        assertFalse(exit.isPlaying());

        // Pausing the already paused preview still reports -1 to the callback passed here.
        exit.pauseWithCallback(callback);
        assertEquals(Integer.valueOf(-1), codes.get(codes.size() - 1));
        exit.release();
        assertFalse(exit.isPlaying());

        // The work's workpath names the second registered source; at 60000 ms it cannot end within
        // the 100 ms run.
        UserWork work = new Gson().fromJson("{\"workid\":9,\"workpath\":\"/works/9.m4a\"}", UserWork.class);
        RecommendPlayerHelper recommend = RecommendPlayerHelper.getInstance();
        // Cleared so the exit preview's codes do not mix with the recommend player's.
        codes.clear();
        recommend.play(work, callback);
        run(100);
        assertTrue(recommend.isPlayingWork(work));
        assertEquals(Integer.valueOf(3), codes.get(codes.size() - 1));
        recommend.pauseWithCallback(callback);
        assertFalse(recommend.isPlayingWork(work));
        assertEquals(Integer.valueOf(-1), codes.get(codes.size() - 1));
        recommend.release();
        assertFalse(RecommendPlayerHelper.getInstance().isPlayingWork(work));
    }

    @Test
    public void aWorkWithoutPathLeavesThePausedPreviewPaused() {
        media("/works/10.m4a", 60000);
        final List<Integer> codes = new ArrayList<>();
        Action1<Integer> callback = new Action1<Integer>() {
            @Override
            public void call(Integer code) {
                codes.add(code);
            }
        };
        UserWork work = new Gson().fromJson("{\"workid\":10,\"workpath\":\"/works/10.m4a\"}", UserWork.class);
        RecommendPlayerHelper recommend = RecommendPlayerHelper.getInstance();
        recommend.play(work, callback);
        run(100);
        recommend.pauseWithCallback(callback);
        // Cleared after the pause so only what the second play reports is left.
        codes.clear();

        // Work 11 has no workpath; it neither restarts work 10 nor reports any code.
        recommend.play(new Gson().fromJson("{\"workid\":11}", UserWork.class), callback);
        run(100);
        assertFalse(recommend.isPlayingWork(work));
        assertTrue(codes.toString(), codes.isEmpty());
        recommend.release();
    }
}
