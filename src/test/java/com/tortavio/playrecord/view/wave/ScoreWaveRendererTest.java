/*
 * Drives a ScoreWaveRenderer the way the recording screen does, on a 1080 by 1920 surface. score()
 * feeds a sentence score and its index. The test then reads ARenderer's private counters by
 * reflection to see which rating animation runs, what the combo count is and whether frames
 * advance. Stars and particles are checked against the renderer's full rectangle.
 */
package com.tortavio.playrecord.view.wave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The score panel as the recording screen drives it: sentence ratings, the combo, the stars and
 * sparks on the panel, and pausing the frames. GLES20 runs against Robolectric's host.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreWaveRendererTest {
    /**
     * A new renderer is built for each test, and a test can call setUp again for a fresh one.
     */
    private ScoreWaveRenderer renderer;

    @Before
    public void setUp() {
        renderer = new ScoreWaveRenderer(RuntimeEnvironment.getApplication());
        renderer.onSurfaceCreated(null, null);
        // The 1080 by 1920 size sets the fullRect that the star and particle bounds checks use.
        renderer.onSurfaceChanged(null, 1080, 1920);
    }

    /**
     * The counters are declared on ARenderer, so the lookup must name that class; getDeclaredField
     * does not find fields inherited by ScoreWaveRenderer.
     */
    private int field(String name) throws Exception {
        Field f = ARenderer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(renderer);
    }

    /**
     * The score is set before updateScoreState so the update for this index sees the new value.
     */
    private void score(int index, int score) {
        renderer.setSentenceScore(score);
        renderer.updateScoreState(index);
    }

    @Test
    public void sentenceScoresPickTheirRating() throws Exception {
        score(0, 95);
        score(2, 85);
        score(4, 75);
        // Each of 95, 85 and 75 starts its own rating animation at frame 0.
        assertEquals(0, field("perfectIndex"));
        assertEquals(0, field("greatIndex"));
        assertEquals(0, field("niceIndex"));
        // Resets to a new renderer so the score of 50 is checked alone; -1 means no rating
        // animation is running.
        setUp();
        score(0, 50);
        assertEquals(-1, field("perfectIndex"));
        assertEquals(-1, field("greatIndex"));
        assertEquals(-1, field("niceIndex"));
    }

    @Test
    public void consecutivePerfectSentencesBuildTheComboAndABadOneResetsIt() throws Exception {
        score(0, 95);
        score(1, 92);
        score(2, 90);
        // Three perfect scores at indexes 0, 1 and 2 give a combo of 3; the 60 at index 3 drops it
        // to 0.
        assertEquals(3, field("comboCount"));
        score(3, 60);
        assertEquals(0, field("comboCount"));
        score(4, 95);
        // Indexes 4 and 6 are not consecutive, so the combo restarts at 1 rather than reaching 2.
        score(6, 95);
        assertEquals(1, field("comboCount"));
    }

    @Test
    public void starsAndSparksStayOnThePanel() {
        int[] scores = {50, 75, 85, 95};
        for (int i = 0; i < scores.length; i++) {
            score(i, scores[i]);
            // Star type follows the score band: 50 gives TYPE_BLUE, and each of 75, 85 and 95
            // gives the next type in turn.
            assertEquals(ScoringStar.TYPE_BLUE + i, renderer.getStars().get(i).getType());
        }
        Rect panel = renderer.fullRect;
        for (ScoringStar star : renderer.getStars()) {
            assertTrue(panel.contains((int) star.x, (int) star.y));
        }
        // Four scored sentences leave 64 particles on the renderer, and each must lie inside
        // fullRect.
        assertEquals(64, renderer.getParticles().size());
        for (ScoringParticle p : renderer.getParticles()) {
            assertTrue(panel.contains((int) p.x, (int) p.y));
        }
    }

    @Test
    public void pauseStopsTheFramesAndResumeRestartsThem() throws Exception {
        score(0, 95);
        for (int i = 0; i < 12; i++) {
            renderer.onDrawFrame(null);
        }
        // perfectIndex serves as the frame count of the running animation, so after 12 draws it is
        // above 0.
        int frame = field("perfectIndex");
        assertTrue(frame > 0);
        renderer.pauseRendering();
        for (int i = 0; i < 12; i++) {
            renderer.onDrawFrame(null);
        }
        // While paused, onDrawFrame leaves the frame count unchanged.
        assertEquals(frame, field("perfectIndex"));
        renderer.resumeRendering();
        for (int i = 0; i < 12; i++) {
            renderer.onDrawFrame(null);
        }
        assertTrue(field("perfectIndex") > frame);
    }
}
