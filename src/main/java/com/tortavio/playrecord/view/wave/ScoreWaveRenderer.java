/*
 * Draws the score panel on the GL thread and keeps the state behind it: a capped list of stars
 * placed at random on the panel and a capped list of sparks timed on a private clock.
 * updateScoreState adds a star coloured by the score from setSentenceScore and a burst of sparks;
 * onDrawFrame advances the clock, draws the panel layers and rating animations, then the live
 * sparks as additive points. onSurfaceCreated builds both programs and the spark texture, so it
 * runs before any frame is drawn.
 */
package com.tortavio.playrecord.view.wave;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.tortavio.R;
import com.tortavio.player.util.ShaderHelper;
import com.tortavio.player.util.TextResourceReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The score panel of the recording screen. Each scored sentence leaves a star of its colour on the
 * panel and throws a burst of sparks from the rating anchor; the rating animation and the combo
 * come from {@link ARenderer}.
 */
public class ScoreWaveRenderer extends ARenderer {
    private static final int FPS = 30;
    /** Animation frames uploaded per drawn frame, to spread the GL work. */
    private static final int FRAMES_PER_LOAD = 4;
    /** Stars kept on the panel; the oldest goes first. */
    private static final int MAX_STARS = 40;
    private static final int PARTICLES_PER_BURST = 16;
    /**
     * At most four bursts of 16 sparks are in flight; older sparks are dropped first.
     */
    private static final int MAX_PARTICLES = 64;
    private static final float PARTICLE_LIFE_SECONDS = 1.2f;

    private final List<ScoringStar> stars = new ArrayList<>();
    private final List<ScoringParticle> particles = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Read by addStar to pick the star colour, so it must be set before updateScoreState.
     */
    private int sentenceScore;
    /**
     * 0 means no frame has been drawn on this surface yet, which makes the next frame's time step
     * 0.
     */
    private long lastDrawTime;
    /** Seconds the panel has run, not counting pauses; particles are timed on it. */
    private float clockSeconds;
    /**
     * Attribute locations in the spark program; GL gives -1 for a name the program lacks.
     */
    private int particleDirectionHandle, particleSpeedHandle, particleStartHandle;

    public ScoreWaveRenderer(Context context) {
        super(context);
        // The bitmap manager is shared, so only the first renderer decodes the art; later calls to
        // load return at once.
        LoadScoreBitmapManager.getInstance().load(context);
    }

    /**
     * Sets the score of the sentence about to be reported through {@link #updateScoreState(int)}.
     */
    public void setSentenceScore(int score) {
        this.sentenceScore = score;
    }

    @Override
    public int getSentenceScore() {
        return sentenceScore;
    }

    /**
     * The sentence index is the level: a combo lasts while each scored sentence follows the last.
     */
    @Override
    public void updateScoreState(int index) {
        // The levels change before the base call, so whatever that call reads of them is already
        // the new pair.
        prevLevel = currLevel;
        currLevel = index;
        super.updateScoreState(index);
        // Stars and bursts are placed inside fullRect; while it is null the score still reaches
        // the base class but leaves nothing on the panel.
        if (fullRect != null) {
            addStar();
            addBurst();
        }
    }

    @Override
    public void resetScore() {
        super.resetScore();
        sentenceScore = 0;
        prevLevel = -1;
        currLevel = -1;
        stars.clear();
        particles.clear();
        // Handing the empty list to updateParticles keeps the spark data in step with the cleared
        // list.
        updateParticles(particles);
    }

    /** Stars on the panel, oldest first. */
    public List<ScoringStar> getStars() {
        return stars;
    }

    /** Sparks in flight. */
    public List<ScoringParticle> getParticles() {
        return particles;
    }

    private void addStar() {
        // Removing before adding keeps the list at MAX_STARS at most.
        if (stars.size() == MAX_STARS) {
            stars.remove(0);
        }
        // The star centre stays half a star plus padding inside the area right of the left bar:
        // with 300 px of room, a 40 px star and 10 px padding, x falls between the bar's right
        // edge + 30 and + 270. Math.max keeps a too small panel from giving a negative span.
        float x = leftBarRect.right + starDisplayWidth / 2f + paddingX
                + random.nextFloat() * Math.max(0, fullRect.right - leftBarRect.right - starDisplayWidth - 2 * paddingX);
        float y = fullRect.top + starDisplayHeight / 2f + paddingY
                + random.nextFloat() * Math.max(0, fullRect.height() - starDisplayHeight - 2 * paddingY);
        stars.add(new ScoringStar(x, y, ScoringStar.typeForScore(sentenceScore)));
        // Indexed by type, so slots 4 to 7 hold the counts of blue, green, orange and purple stars
        // over the whole list.
        int[] counts = new int[8];
        for (ScoringStar star : stars) {
            counts[star.getType()]++;
        }
        // The star buffers are rebuilt from the whole list on each new star.
        buildStarBuffers(stars, counts[ScoringStar.TYPE_BLUE], counts[ScoringStar.TYPE_GREEN],
                counts[ScoringStar.TYPE_ORANGE], counts[ScoringStar.TYPE_PURPLE]);
    }

    private void addBurst() {
        float x = leftBarRect.right;
        float y = fullRect.top + fullRect.height() / 2f;
        for (int i = 0; i < PARTICLES_PER_BURST; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // Speed is a quarter of the panel height times 0.5 to 1.5: a 200 px panel gives 25 to
            // 75 px per second.
            float speed = fullRect.height() / 4f * (0.5f + random.nextFloat());
            particles.add(new ScoringParticle(x, y, (float) Math.cos(angle), (float) Math.sin(angle), speed, clockSeconds));
        }
        // Sparks are appended in time order, so trimming the front drops the oldest.
        while (particles.size() > MAX_PARTICLES) {
            particles.remove(0);
        }
        updateParticles(particles);
    }

    @Override
    protected Bitmap decodeBackground(BitmapFactory.Options options) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.score_left_rect_bg, options);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        super.onSurfaceCreated(gl10, eglConfig);
        baseProgram = ShaderHelper.linkProgram(
                ShaderHelper.compileVertexShader(TextResourceReader.readTextFileFromResource(context, R.raw.score_wave_vertex_shader)),
                ShaderHelper.compileFragmentShader(TextResourceReader.readTextFileFromResource(context, R.raw.score_wave_fragment_shader)));
        loadBaseShaderLocations(baseProgram);
        particleProgram = createParticleProgram();
        loadColorShaderLocations(particleProgram);
        particleDirectionHandle = GLES20.glGetAttribLocation(particleProgram, "a_Direction");
        particleSpeedHandle = GLES20.glGetAttribLocation(particleProgram, "a_Speed");
        particleStartHandle = GLES20.glGetAttribLocation(particleProgram, "a_StartTime");
        loadStarTextures();
        loadRightRectTextures();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        // Slot 0 holds the spark texture bound in drawSparks.
        textureIds = new int[1];
        uploadTextureAndRecycle(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.score_particle, options), textureIds, 0);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // The first frame on the new surface then gets no time step.
        lastDrawTime = 0;
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        super.onSurfaceChanged(gl10, width, height);
        // Stars laid out for the old size are dropped.
        stars.clear();
        // Zero counts keep the star buffers in step with the cleared list.
        buildStarBuffers(stars, 0, 0, 0, 0);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        long now = SystemClock.elapsedRealtime();
        // A paused panel keeps drawing its last state, but no time passes for its animations.
        long dt = (paused || lastDrawTime == 0) ? 0 : now - lastDrawTime;
        lastDrawTime = now;
        // With frames at 1000 and 1033 ms the clock gains 0.033 s; paused frames add 0, so sparks
        // hold still.
        clockSeconds += dt / 1000f;
        if (!paused) {
            // Only a running panel uploads pending animation frames, four per frame.
            loadPendingTextures(FRAMES_PER_LOAD);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_BLEND);
        applyBaseUniforms();
        // Draw order is paint order: panel layers first, then the rating animations, then the
        // sparks on top.
        drawRightRect();
        drawLeftPanel();
        drawScoreLabel();
        drawParticles();
        setAnchorPosition(leftBarRect.right, panelTop + panelBottom / 2);
        drawPerfectAnimation(dt);
        drawGreatAnimation(dt);
        drawNiceAnimation(dt);
        drawSparks();
        if (!paused) {
            limitFrameRate(FPS);
        }
    }

    /**
     * Sparks live PARTICLE_LIFE_SECONDS; the shader moves and fades them on the panel clock.
     */
    private void drawSparks() {
        // The simple layout draws no sparks, though updateScoreState still adds bursts.
        if (simpleLayout || particles.isEmpty()) {
            return;
        }
        // Sparks are in start-time order, so expired ones are all at the front: with the clock at
        // 5.0 s a spark from 3.7 s (1.3 s old) goes and one from 4.0 s stays.
        while (!particles.isEmpty() && clockSeconds - particles.get(0).startTime > PARTICLE_LIFE_SECONDS) {
            particles.remove(0);
        }
        updateParticles(particles);
        if (particles.isEmpty()) {
            return;
        }
        GLES20.glUseProgram(particleProgram);
        // Additive blending: overlapping sparks brighten each other.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        GLES20.glUniform1f(colorWidthHandle, viewWidth);
        GLES20.glUniform1f(colorHeightHandle, viewHeight);
        GLES20.glUniformMatrix4fv(colorMatrixHandle, 1, false, projectionMatrix, 0);
        GLES20.glUniform1f(elapsedTimeHandle, clockSeconds);
        GLES20.glUniform3f(colorAttrHandle, 1f, 0.85f, 0.4f);
        scratchBuffer.clear();
        // Six floats per spark, read as position (offset 0), direction (2), speed (4) and start
        // time (5) with a 24-byte stride.
        scratchBuffer.put(particleVertexData, 0, particles.size() * 6);
        int stride = 6 * 4;
        scratchBuffer.position(0);
        GLES20.glVertexAttribPointer(colorPositionHandle, 2, GLES20.GL_FLOAT, false, stride, scratchBuffer);
        GLES20.glEnableVertexAttribArray(colorPositionHandle);
        scratchBuffer.position(2);
        GLES20.glVertexAttribPointer(particleDirectionHandle, 2, GLES20.GL_FLOAT, false, stride, scratchBuffer);
        GLES20.glEnableVertexAttribArray(particleDirectionHandle);
        scratchBuffer.position(4);
        GLES20.glVertexAttribPointer(particleSpeedHandle, 1, GLES20.GL_FLOAT, false, stride, scratchBuffer);
        GLES20.glEnableVertexAttribArray(particleSpeedHandle);
        scratchBuffer.position(5);
        GLES20.glVertexAttribPointer(particleStartHandle, 1, GLES20.GL_FLOAT, false, stride, scratchBuffer);
        GLES20.glEnableVertexAttribArray(particleStartHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glUniform1i(colorTextureUnitHandle, 0);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, particles.size());
        applyBaseUniforms();
    }

    @Override
    public void releaseTextures() {
        // The spark texture is deleted after the base class's textures.
        super.releaseTextures();
        for (int i = 0; i < textureIds.length; i++) {
            deleteTexture(textureIds, i);
        }
    }
}
