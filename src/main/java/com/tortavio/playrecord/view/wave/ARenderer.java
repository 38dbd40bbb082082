/*
 * Draws the score panel of a GL surface: a background strip and left panel, a text line with the
 * current sentence score, colored star quads, and frame-by-frame score animations with a combo
 * counter. The constructor only allocates direct float buffers and reads dimensions;
 * onSurfaceCreated compiles the number program and clears the upload progress, and
 * onSurfaceChanged computes every layout rectangle from the view and screen size. Textures are
 * filled into shared id arrays, the fixed ones by the load*Textures methods and the animation
 * frames a few at a time by loadPendingTextures from the bitmap manager. updateScoreState picks
 * which animation to start from the score, and the draw methods advance and render it each frame.
 * Base draws use the handles from loadBaseShaderLocations, which this class never calls itself,
 * while combo overlays switch to numberProgram and back through applyAlphaUniforms and
 * applyBaseUniforms.
 */
package com.tortavio.playrecord.view.wave;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import com.tortavio.R;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.ui.DeviceDisplay;
import com.tortavio.library.commonUtils.ui.KTVUIUtility2;
import com.tortavio.player.data.VertexArray;
import com.tortavio.player.util.ShaderHelper;
import com.tortavio.player.util.TextResourceReader;
import com.tortavio.utils.AppUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Common GL drawing of the score panel: score text, backgrounds, stars and score animations.
 */
abstract class ARenderer implements GLSurfaceView.Renderer, IGLESRenderer, IScoredRender {
    public static String TAG = "Render";
    /**
     * baseProgram is selected by applyBaseUniforms but never assigned in this class; numberProgram
     * is built in onSurfaceCreated and is the program the alpha* handles belong to.
     */
    protected int baseProgram;
    protected int particleProgram;
    protected int numberProgram;
    /**
     * Time of the end of the previous limitFrameRate call; it starts at 0, so the first call sees
     * a huge delta and never sleeps.
     */
    private long lastFrameTime;
    /**
     * These four counts hold floats, not vertices: buildStarBuffers adds 24 floats per star and
     * drawParticles divides by 4, so 3 blue stars give 72 floats and 18 drawn vertices.
     */
    private int blueStarVertexCount;
    private int greenStarVertexCount;
    private int orangeStarVertexCount;
    private int purpleStarVertexCount;
    /**
     * particleIndex is the next ring slot to write and particleCount the number of filled slots,
     * capped at MAX_PARTICLE_COUNT.
     */
    private int particleCount;
    private int particleIndex;
    /**
     * Each flag turns true once its frame array has been fully uploaded; the draw methods refuse
     * to play an animation until its flag is set.
     */
    private boolean perfectLoaded, greatLoaded, niceLoaded, comboLoaded, digitsLoaded;
    /**
     * Next slot to upload in the matching frame array; a slot only advances after its bitmap was
     * available and uploaded.
     */
    private int greatLoadIndex;
    private int perfectLoadIndex;
    private int niceLoadIndex;
    private int digitLoadIndex;
    private int comboLoadIndex;
    /**
     * Frame sizes in view pixels, set by loadScoreTextures from frame 0 scaled by screen width /
     * 720; they stay 0 until then, which gives empty animation rects.
     */
    private int perfectWidth;
    private int perfectHeight;
    private int greatHeight;
    private int greatWidth;
    private int niceHeight;
    private int niceWidth;

    /**
     * Source of the frame and digit bitmaps; a null result from its getters means the bitmap is
     * not ready, and the upload is retried on a later call.
     */
    private LoadScoreBitmapManager bitmapManager;
    /**
     * Combo marker size, scaled by screen width / 1080 rather than / 720.
     */
    private int perfectXHeight;
    private int perfectXWidth;
    /**
     * Size of the first combo digit, refreshed on every combo draw from the digit bitmap so the
     * second digit can be placed after it.
     */
    private int digitWidth;
    private int digitHeight;
    /**
     * Left edge and vertical band of the score text; the band is the bottom bottomHeight pixels of
     * the panel.
     */
    private int textLeft;
    private int textBottom;
    private int textTop;
    /**
     * Two triangles of the background strip as X, Y, S, T; built in onSurfaceChanged and copied
     * into rightRectBuffer on each drawRightRect.
     */
    private float[] bgVertices;
    /** Anchor of the score animations, -1 while unset.*/
    private int anchorX = -1, anchorY = -1, comboX = 0, comboY = 0;
    /**
     * Opacity of the combo overlay; it rises by 0.1 per drawn frame and is set back to 0 when the
     * perfect animation ends.
     */
    private float comboAlpha = 0;

    /**
     * Locations in numberProgram, filled by loadAlphaShaderLocations and read only by the combo
     * overlay draws.
     */
    protected int alphaPositionHandle, alphaTextureUnitHandle, alphaMatrixHandle, alphaWidthHandle,
            alphaHeightHandle, alphaHandle, alphaTexCoordHandle;
    /**
     * Filled by loadColorShaderLocations; a_Color and a_ElapsedTime are looked up as uniforms, so
     * they get -1 if the shader declares them as attributes.
     */
    protected int colorPositionHandle, colorAttrHandle, colorTextureUnitHandle, colorMatrixHandle, elapsedTimeHandle,
            colorWidthHandle, colorHeightHandle;

    /**
     * Locations in the base program; drawTextureRect, drawParticles and the panel draws all write
     * through them.
     */
    protected int textureUnitHandle;
    protected int widthHandle;
    protected int heightHandle;
    protected int matrixHandle;
    /**
     * Both are set to textureSize in loadStarTextures; star texture coordinates divide the source
     * star size by them.
     */
    private int texWidth;
    private int texHeight;
    /**
     * MAX_PARTICLE_COUNT slots of PARTICLE_STRIDE floats, 64 × 6 = 384 floats, mirrored slot by
     * slot into particleVertexArray.
     */
    protected float[] particleVertexData;
    private VertexArray particleVertexArray;
    /**
     * On-screen size in pixels of one star quad, read from dimension resources.
     */
    protected int starDisplayWidth;
    protected int starDisplayHeight;
    protected int paddingX;
    protected int paddingY;
    /**
     * Size of the decoded blue star, used for the texture coordinates of all four colors.
     */
    private int starBitmapWidth;
    private int starBitmapHeight;
    protected Context context;
    private DecelerateInterpolator interpolator;

    /**
     * Current capacities in floats of the four star buffers; buildStarBuffers replaces a buffer
     * and raises its capacity when a frame needs more.
     */
    private int blueBufferCapacity;
    private int greenBufferCapacity;
    private int orangeBufferCapacity;
    private int purpleBufferCapacity;
    /**
     * spareBuffer holds the left panel quad, 24 floats.
     */
    private FloatBuffer spareBuffer, spareBuffer2;
    protected FloatBuffer scratchBuffer;
    /**
     * The quad buffers hold 24 floats, six vertices of X, Y, S, T; rectBuffer is shared by
     * drawTextureRect and drawTextureRectAlt, which each refill it before drawing.
     */
    private FloatBuffer textBuffer, rectBuffer, rightRectBuffer, blueStarBuffer, greenStarBuffer, orangeStarBuffer, purpleStarBuffer;

    /** Animation frame indices, -1 while the animation is not playing.*/
    private int perfectIndex = -1;
    private int greatIndex = -1;
    private int niceIndex = -1;
    /**
     * Milliseconds accumulated since the animation last stepped; a step happens once the sum
     * passes 81.
     */
    private int perfectElapsed = 0;
    private int niceElapsed = 0;
    private int greatElapsed = 0;

    /**
     * Screen rectangles of the animations, placed by onSurfaceChanged and again by
     * setAnchorPosition.
     */
    private Rect perfectRect = new Rect();
    private Rect greatRect = new Rect();
    private Rect niceRect = new Rect();
    private Rect comboXRect = new Rect();
    private Rect digitRect = new Rect();
    private Rect digit2Rect = new Rect();

    /** Frame textures of the score animations.*/
    private final int[] perfectFrameIds = new int[16];
    /**
     * One texture per digit, indexed by the digit value 0 to 9.
     */
    private final int[] digitFrameIds = new int[10];
    /**
     * One texture for the combo marker drawn before the digits.
     */
    private final int[] perfectXFrameIds = new int[1];

    private final int[] greatFrameIds = new int[16];
    private final int[] niceFrameIds = new int[16];
    /**
     * Number of consecutive sentences scoring 90 or more; reset by a lower score, a level gap,
     * resetScore, or a value above two digits.
     */
    private int comboCount = 0;

    /**
     * Needs no GL context: it only allocates buffers and reads dimensions, while programs and
     * textures are made later in the renderer callbacks on the GL thread.
     */
    public ARenderer(Context context) {
        this.interpolator = new DecelerateInterpolator(1.0f);
        this.textPaint = new Paint();
        this.context = context;
        spareBuffer = allocFloatBuffer(6 * 4);
        leftBarBuffer = allocFloatBuffer(6 * 4);
        textBuffer = allocFloatBuffer(6 * 4);
        spareBuffer2 = allocFloatBuffer(6 * 4);
        rightRectBuffer = allocFloatBuffer(6 * 4);
        scratchBuffer = allocFloatBuffer(SCRATCH_BUFFER_CAP);
        blueBufferCapacity = SCRATCH_BUFFER_CAP;
        blueStarBuffer = allocFloatBuffer(blueBufferCapacity);
        greenBufferCapacity = SCRATCH_BUFFER_CAP;
        greenStarBuffer = allocFloatBuffer(greenBufferCapacity);
        orangeBufferCapacity = SCRATCH_BUFFER_CAP;
        orangeStarBuffer = allocFloatBuffer(orangeBufferCapacity);
        purpleBufferCapacity = SCRATCH_BUFFER_CAP;
        purpleStarBuffer = allocFloatBuffer(purpleBufferCapacity);
        particleVertexData = new float[MAX_PARTICLE_COUNT * PARTICLE_STRIDE];
        particleVertexArray = new VertexArray(particleVertexData);
        starDisplayWidth = context.getResources().getDimensionPixelSize(
                R.dimen.scoring_star_width);
        starDisplayHeight = context.getResources().getDimensionPixelSize(
                R.dimen.scoring_star_height);
        paddingX = context.getResources().getDimensionPixelSize(
                R.dimen.dimen_10_dip);
        paddingY = context.getResources().getDimensionPixelSize(
                R.dimen.dimen_10_dip);
        rectBuffer = allocFloatBuffer(100);
    }


    /**
     * Takes a count of floats and allocates four bytes each, so 24 floats give 96 bytes; the
     * buffer is direct and in native order because glVertexAttribPointer reads it from client
     * memory.
     */
    protected FloatBuffer allocFloatBuffer(int i) {
        return ByteBuffer.allocateDirect(i * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Starts at most one animation per sentence, then updates the combo. For 92 the perfect
     * animation starts and comboCount rises by one, unless the level gap is not 1, in which case
     * it restarts at 1; for 85 the great animation starts and the combo drops to 0; below 70 no
     * animation starts.
     */
    @Override
    public void updateScoreState(int index) {
        int currentScore = getSentenceScore();
        // Thresholds are tested from high to low so a score of 95 only triggers the perfect
        // animation.
        if(currentScore>=90){
            startPerfectAnimation();
        }
        else if(currentScore>=80){
            startGreatAnimation();
        }
        else if(currentScore>=70){
            startNiceAnimation();
        }
        // currLevel and prevLevel are not changed here, so the gap test depends on whoever sets
        // them before this call.
        if(currLevel-prevLevel!=1){
            comboCount = 0;
        }
        if (currentScore >= 90) {
            comboCount++;
        } else {
            comboCount = 0;
        }
    }

    /**
     * Reads both particle shader sources from raw resources, compiles, links and validates them,
     * and leaves the program current; it needs the GL context, so it belongs in a surface
     * callback.
     */
    protected int createParticleProgram() {
        String partice_vertexShader = TextResourceReader.readTextFileFromResource(
                context, R.raw.score_wave_particle_vertex_shader);
        String partice_fragmentShaderSource = TextResourceReader.readTextFileFromResource(
                context, R.raw.score_wave_particle_fragment_shader);
        int particleShader1 = ShaderHelper.compileVertexShader(partice_vertexShader);
        int particleShader2 = ShaderHelper.compileFragmentShader(partice_fragmentShaderSource);
        int p2 = ShaderHelper.linkProgram(particleShader1, particleShader2);
        ShaderHelper.validateProgram(p2);
        GLES20.glUseProgram(p2);
        return p2;
    }

    /**
     * Holds the left panel quad alongside spareBuffer; both are cleared in drawLeftPanel.
     */
    private FloatBuffer leftBarBuffer;
    /**
     * leftBarRect covers the left 20/75 of the panel, fullRect the whole panel, and upperRect
     * everything above panelTop.
     */
    protected Rect leftBarRect;
    protected Rect fullRect;
    protected Rect upperRect;
    protected int unusedOffset;
    /**
     * Layout in view pixels, all written by onSurfaceChanged; panelBottom is the panel height
     * minus the bottom text band, and anchors are placed at its middle.
     */
    protected int bottomHeight;
    protected int viewHeight;
    protected int viewWidth;
    protected int panelBottom;
    protected int panelWidth;
    protected int panelTop;
    protected int positionHandle;
    protected int texCoordHandle;
    /**
     * Identity translated by (-1, 1, 0) in onSurfaceChanged; the draws send it with u_Width and
     * u_Height, and all vertices are given in view pixels exactly as the Rect fields hold them.
     */
    protected final float[] projectionMatrix = new float[16];

    /**
     * Side in pixels of the square bitmaps the stars are copied into before upload.
     */
    private final int textureSize = 64;

    /**
     * Size of the bitmap for text display.
     */
    private int textBitmapWidth;
    /**
     * Set each time the score text texture is rebuilt; drawScoreText divides the text size by them
     * for texture coordinates.
     */
    private int textBitmapHeight;

    /**
     * Last drawn score. The text texture is only rebuilt when the score changes.
     */
    protected int lastScore = Integer.MIN_VALUE;
    /**
     * Set by resetScore and cleared by startAt and resetScoreTracking.
     */
    protected boolean scoreDirty;
    private Paint textPaint;
    /** 0, 1: backgrounds, 3: score text, 4~7: blue, green, orange and purple stars, 8: particle.*/
    private final int[] scoreTextures = new int[9];
    /**
     * Set by pauseRendering and cleared by resumeRendering.
     */
    protected boolean paused;
    /**
     * While true, startGreatAnimation and startNiceAnimation do nothing.
     */
    protected boolean looping;

    protected long startTime;

    /**
     * Returned by getTextureIds; empty unless a subclass assigns it.
     */
    protected int[] textureIds = new int[0];
    /**
     * Both start at -1 and are compared in updateScoreState to decide whether the combo may
     * continue.
     */
    protected int prevLevel = -1;
    protected int currLevel = -1;
    /**
     * In the simple layout the bottom margin shrinks, the panel takes its minimum height,
     * animations, star passes and the left panel are skipped, and other background textures are
     * picked.
     */
    protected boolean simpleLayout = false;

    /**
     * Runs for each new GL context; resetLoadState makes loadPendingTextures upload every frame
     * again into the new context, and numberProgram plus its alpha handles are created here.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        bitmapManager = LoadScoreBitmapManager.getInstance();
        resetLoadState();
        numberProgram = createWaveProgram();
        loadAlphaShaderLocations(numberProgram);
    }

    /**
     * Recomputes the panel layout for the new size. For a 1080 × 2340 screen where dip2px gives
     * 282 for 94 and 300 for 100, the free height is (2340 − 1080 − 282) / 2 = 489, above the 300
     * minimum, so the panel is 489 pixels tall and ends bah pixels above the bottom.
     */
    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        Matrix.setIdentityM(projectionMatrix, 0);
        // Shifts the origin to the top-left corner so pixel coordinates with y growing downward
        // can be sent as vertices.
        Matrix.translateM(projectionMatrix, 0, -1.0f, 1.0f, 0.0f);
        viewWidth = width;
        viewHeight = height;
        bottomHeight = context.getResources().getDimensionPixelSize(R.dimen.scoring_bottom_height);
        textLeft = KTVUIUtility2.dip2px(context, 13);

        // Bottom margin below the panel: 3 dp in the simple layout, otherwise 55 or 50 dp
        // depending on AppUtil.useTallScoreBottom.
        int bah = 0;
        if (simpleLayout) {
            bah = KTVUIUtility2.dip2px(context, 3);
        } else {
            bah = AppUtil.useTallScoreBottom() ? KTVUIUtility2.dip2px(context, 55) : KTVUIUtility2.dip2px(context, 50);
        }
        // Half of what the screen height exceeds the width by, after removing 94 dp, becomes the
        // panel height.
        int wlcw = (DeviceDisplay.getInstance().getScreenHeight() - DeviceDisplay.getInstance().getScreenWidth())
                - KTVUIUtility2.dip2px(context, 94);
        int couldHeight = (wlcw) / 2;

        // the simple layout always uses the minimum height
        int minHeight = KTVUIUtility2.dip2px(context, 100);
        // A negative or small free height, as on a wide screen, also falls back to the 100 dp
        // minimum.
        if (simpleLayout || couldHeight <= minHeight) {
            couldHeight = minHeight;
        }

        int paddingRight = KTVUIUtility2.dip2px(context, 11);
        this.panelWidth = this.viewWidth;

        // With couldHeight 489 and bottomHeight 100 this is 389, the height above the text band;
        // anchorY below uses half of it.
        this.panelBottom = couldHeight - bottomHeight;
        this.panelTop = this.viewHeight - bah - couldHeight;

        // For a width of 1080 this is 1080 × 20 / 75 = 288 pixels, the right edge of the left
        // panel and the x of the animation anchor.
        int leftBarRight = width * 20 / 75;
        leftBarRect = new Rect(0, this.panelTop, leftBarRight, this.viewHeight - bah);
        fullRect = new Rect(0, this.panelTop, this.viewWidth, this.viewHeight - bah);
        this.upperRect = new Rect(0, 0, this.viewWidth, this.panelTop);
        // Spans x from 0 to paddingRight, starting 2 pixels under panelTop and ending at the panel
        // bottom.
        Rect rightBarRect = new Rect(0, this.panelTop + 2, paddingRight, this.viewHeight - bah);

        // Two triangles with the texture's top-left at the rect's top-left, so T grows downward
        // with the screen y.
        this.bgVertices = new float[]{
                // Order of coordinates: X, Y, S, T.
                rightBarRect.left, rightBarRect.bottom,   0f, 1f,
                rightBarRect.right, rightBarRect.top,   1f, 0f,
                rightBarRect.left, rightBarRect.top,   0f, 0f,
                rightBarRect.left, rightBarRect.bottom,   0f, 1f,
                rightBarRect.right, rightBarRect.bottom,  1f, 1f,
                rightBarRect.right, rightBarRect.top,   1f, 0f
        };

        textPaint.setColor(context.getResources().getColor(R.color.white_alpha_40));
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.SmallerTextSize));

        // The text band is the lowest bottomHeight pixels of the panel.
        textTop = this.viewHeight - bah - bottomHeight;
        textBottom = this.viewHeight - bah;

        // These locals shadow the anchor fields, so the rects are placed here without marking the
        // anchor as set, and a later setAnchorPosition can still move them.
        int anchorX = this.panelWidth * 20 / 75;
        // Middle of the upper panel area: with panelTop 1751 and panelBottom 389 the anchor y is
        // 194 + 1751 = 1945, and each animation rect ends there.
        int anchorY = ((this.panelBottom) >> 1) + this.panelTop;
        // Uses the frame sizes from loadScoreTextures; if that has not run yet, all three rects
        // are empty.
        int top = anchorY - perfectHeight;
        int right = anchorX + perfectWidth;
        perfectRect.set(anchorX, anchorY - perfectHeight, anchorX + perfectWidth, anchorY);
        greatRect.set(anchorX, anchorY - greatHeight, anchorX + greatWidth, anchorY);
        niceRect.set(anchorX, anchorY - niceHeight, anchorX + niceWidth, anchorY);

        // The combo marker sits 16 dp left of the perfect rect's right edge and 46 dp below its
        // top.
        comboX = right - KTVUIUtility2.dip2px(context, 16);
        comboY = top + KTVUIUtility2.dip2px(context, 46);
        comboXRect.set(comboX, comboY, comboX + perfectXWidth, comboY + perfectXHeight);
    }

    /**
     * Empty hooks for subclasses; nothing in this class calls them.
     */
    protected void onFrameStart() {
    }

    protected void onFrameEnd() {
    }

    /**
     * The names must match the shader source; GL returns -1 for a missing name, and uniform writes
     * to -1 are ignored by GL.
     */
    protected void loadBaseShaderLocations(int program) {
        positionHandle = GLES20.glGetAttribLocation(program, "a_Position");
        texCoordHandle = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
        textureUnitHandle = GLES20.glGetUniformLocation(program, "u_TextureUnit");
        widthHandle = GLES20.glGetUniformLocation(program, "u_Width");
        heightHandle = GLES20.glGetUniformLocation(program, "u_Height");
        matrixHandle = GLES20.glGetUniformLocation(program, "u_Matrix");
    }

    /**
     * Same lookups as the base program plus the alpha uniform, all in the program passed in, which
     * onSurfaceCreated gives as numberProgram.
     */
    protected void loadAlphaShaderLocations(int program) {
        alphaPositionHandle = GLES20.glGetAttribLocation(program, "a_Position");
        alphaTexCoordHandle = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
        alphaTextureUnitHandle = GLES20.glGetUniformLocation(program, "u_TextureUnit");
        alphaWidthHandle = GLES20.glGetUniformLocation(program, "u_Width");
        alphaHeightHandle = GLES20.glGetUniformLocation(program, "u_Height");
        alphaMatrixHandle = GLES20.glGetUniformLocation(program, "u_Matrix");
        alphaHandle = GLES20.glGetUniformLocation(program, "alpha");
        KTVLog.d("ARender", "alphalocation:" + alphaHandle);
    }

    protected void loadColorShaderLocations(int program) {
        colorPositionHandle = GLES20.glGetAttribLocation(program, "a_Position");
        colorTextureUnitHandle = GLES20.glGetUniformLocation(program, "u_TextureUnit");
        colorWidthHandle = GLES20.glGetUniformLocation(program, "u_Width");
        colorHeightHandle = GLES20.glGetUniformLocation(program, "u_Height");
        colorMatrixHandle = GLES20.glGetUniformLocation(program, "u_Matrix");
        colorAttrHandle = GLES20.glGetUniformLocation(program, "a_Color");
        elapsedTimeHandle = GLES20.glGetUniformLocation(program, "a_ElapsedTime");
    }

    /**
     * Switches back to the base program and resends its size and matrix; drawPerfectAnimation
     * calls it after the combo overlay so later base draws use matching handles.
     */
    protected void applyBaseUniforms() {
        GLES20.glUseProgram(baseProgram);
        GLES20.glUniform1f(widthHandle, viewWidth);
        GLES20.glUniform1f(heightHandle, viewHeight);

        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, projectionMatrix, 0);
    }


    /**
     * Makes numberProgram current and sets its alpha to 1; drawPerfectAnimation then overrides
     * alpha with comboAlpha.
     */
    private void applyAlphaUniforms() {
        GLES20.glUseProgram(numberProgram);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glUniform1f(alphaWidthHandle, viewWidth);
        GLES20.glUniform1f(alphaHeightHandle, viewHeight);
        GLES20.glUniformMatrix4fv(alphaMatrixHandle, 1, false, projectionMatrix, 0);
        GLES20.glUniform1f(alphaHandle, 1.0f);
    }

    /**
     * Marks every frame array as empty so all frames are uploaded again.
     */
    private void resetLoadState() {
        greatLoadIndex = 0;
        perfectLoadIndex = 0;
        niceLoadIndex = 0;
        digitLoadIndex = 0;
        comboLoadIndex = 0;
        perfectLoaded = greatLoaded = niceLoaded = comboLoaded = digitsLoaded = false;
    }

    /**
     * Decodes each star at its resource pixel size (inScaled false), copies it into a 64 × 64
     * bitmap, and uploads the four results into slots 4 to 7; the blue star's size is taken for
     * all colors. It ends by measuring the animation frames, so it must run before the animation
     * rects are laid out.
     */
    protected void loadStarTextures() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap starBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.scoring_star_blue, options);
        starBitmapWidth = starBitmap.getWidth();
        starBitmapHeight = starBitmap.getHeight();
        texHeight = textureSize;
        texWidth = textureSize;

        Bitmap blueStar = scaleBitmap(starBitmap, starBitmapWidth, starBitmapHeight, texWidth, texHeight, true);
        starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.scoring_star_green, options);
        Bitmap greenStar = scaleBitmap(starBitmap, starBitmapWidth, starBitmapHeight, texWidth, texHeight, true);
        starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.scoring_star_orange, options);
        Bitmap orangeStar = scaleBitmap(starBitmap, starBitmapWidth, starBitmapHeight, texWidth, texHeight, true);
        starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.scoring_star_purple, options);
        Bitmap purpleStar = scaleBitmap(starBitmap, starBitmapWidth, starBitmapHeight, texWidth, texHeight, true);
        uploadTextureAndRecycle(context, blueStar, scoreTextures, 4);
        uploadTextureAndRecycle(context, greenStar, scoreTextures, 5);
        uploadTextureAndRecycle(context, orangeStar, scoreTextures, 6);
        uploadTextureAndRecycle(context, purpleStar, scoreTextures, 7);
        loadScoreTextures(options);
    }

    /**
     * Screen width divided by 720, so a 1080 wide screen gives 1.5.
     */
    private float getWidthScale() {
        return DeviceDisplay.getInstance().getScreenWidth() / 720f;
    }

    /**
     * Screen width divided by 1080, so a 1080 wide screen gives 1.0.
     */
    private float getHeightScale() {
        return (DeviceDisplay.getInstance().getScreenWidth() * 1f) / 1080;
    }

    /**
     * Only measures frame 0 of each animation to size the rects; the frame textures come later
     * from the bitmap manager. A 200 × 80 frame on a 1080 wide screen becomes 300 × 120.
     */
    private void loadScoreTextures(BitmapFactory.Options options) {
        float scale = getWidthScale();
        Bitmap greatBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.score_great_0, options);
        greatWidth = (int) (greatBitmap.getWidth() * scale);
        greatHeight = (int) (greatBitmap.getHeight() * scale);
        Bitmap perfectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.score_perfect_0, options);
        perfectWidth = (int) (perfectBitmap.getWidth() * scale);
        perfectHeight = (int) (perfectBitmap.getHeight() * scale);
        Bitmap niceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.score_nice_0, options);
        niceWidth = (int) (niceBitmap.getWidth() * scale);
        niceHeight = (int) (niceBitmap.getHeight() * scale);
        Bitmap perfectXBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.perfect_x, options);
        perfectXWidth = (int) (perfectXBitmap.getWidth() * getHeightScale());
        perfectXHeight = (int) (perfectXBitmap.getHeight() * getHeightScale());
    }

    /**
     * Uploads at most maxImageCount frames of each animation per call until all are loaded.
     */
    protected void loadPendingTextures(int maxImageCount) {
        // Each array gets its own budget, so with maxImageCount 2 one call can upload up to 2 + 2
        // + 2 + 2 + 1 = 9 textures.
        if (!perfectLoaded) {
            loadPerfectTextures(maxImageCount);
        }
        if (!greatLoaded) {
            loadGreatTextures(maxImageCount);
        }
        if (!niceLoaded) {
            loadNiceTextures(maxImageCount);
        }
        if (!digitsLoaded) {
            loadDigitTextures(maxImageCount);
        }
        if (!comboLoaded) {
            loadComboTexture();
        }
    }

    /**
     * The loop counts attempts, not uploads: a missing bitmap uses an attempt without moving
     * digitLoadIndex, so it is tried again next call. The flag is set only when an attempt finds
     * the index at the end, so 10 digits with a budget of 4 upload 4, 4 and 2, and the third call
     * also sets the flag.
     */
    private void loadDigitTextures(int maxImageCount) {
        if (digitsLoaded) {
            return;
        }
        for (int i = 0; i < maxImageCount; i++) {
            if (digitLoadIndex == digitFrameIds.length) {
                digitsLoaded = true;
                return;
            }
            if (bitmapManager.getDigitBitmap(digitLoadIndex) != null) {
                uploadTexture(bitmapManager.getDigitBitmap(digitLoadIndex), digitFrameIds, digitLoadIndex);
                digitLoadIndex++;
            }
        }
    }

    /**
     * Uploads the single marker on one call and sets comboLoaded on a later call, once the index
     * has reached the array length.
     */
    private void loadComboTexture() {
        if (comboLoaded) {
            return;
        }
        if (comboLoadIndex == perfectXFrameIds.length) {
            comboLoaded = true;
            return;
        }
        if (bitmapManager.getPerfectXBitmap() != null) {
            uploadTexture(bitmapManager.getPerfectXBitmap(), perfectXFrameIds, comboLoadIndex);
            comboLoadIndex++;
        }
    }

    /**
     * Same pacing as loadDigitTextures over the 16 great frames.
     */
    private void loadGreatTextures(int maxImageCount) {
        if (greatLoaded) {
            return;
        }
        for (int i = 0; i < maxImageCount; i++) {
            if (greatLoadIndex == greatFrameIds.length) {
                greatLoaded = true;
                return;
            }
            if (bitmapManager.getGreatFrame(greatLoadIndex) != null) {
                uploadTexture(bitmapManager.getGreatFrame(greatLoadIndex), greatFrameIds, greatLoadIndex);
                greatLoadIndex++;
            }
        }
    }

    /**
     * Same pacing over the 16 perfect frames; the draw waits for all 16 because perfectLoaded is
     * checked first.
     */
    private void loadPerfectTextures(int maxImageCount) {
        if (perfectLoaded) {
            return;
        }
        for (int i = 0; i < maxImageCount; i++) {
            if (perfectLoadIndex == perfectFrameIds.length) {
                perfectLoaded = true;
                Log.i(TAG, "isPerfectLoaded");
                return;
            }
            if (bitmapManager.getPerfectFrame(perfectLoadIndex) != null) {
                uploadTexture(bitmapManager.getPerfectFrame(perfectLoadIndex), perfectFrameIds, perfectLoadIndex);
                Log.i(TAG, "PerfectLoading");
                perfectLoadIndex++;
            }
        }
    }

    /**
     * Same pacing over the 16 nice frames.
     */
    private void loadNiceTextures(int maxImageCount) {
        if (niceLoaded) {
            return;
        }
        for (int i = 0; i < maxImageCount; i++) {
            if (niceLoadIndex == niceFrameIds.length) {
                niceLoaded = true;
                Log.i(TAG, "isNiceLoaded");
                return;
            }
            if (bitmapManager.getNiceFrame(niceLoadIndex) != null) {
                uploadTexture(bitmapManager.getNiceFrame(niceLoadIndex), niceFrameIds, niceLoadIndex);
                Log.i(TAG, "niceLoading");
                niceLoadIndex++;
            }
        }
    }

    /**
     * Slot 1 gets decodeBackground in the simple layout and the right rect resource otherwise;
     * slot 0 always gets decodeBackground. Both are stretched as nine-patches into 16 × 16
     * bitmaps, which are recycled after upload.
     */
    protected void loadRightRectTextures() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bg = simpleLayout ?
                resizeNinePatch(decodeBackground(options), 16, 16) :
                resizeNinePatch(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.score_right_rect_bg, options), 16, 16);
        Bitmap bgCompact = resizeNinePatch(decodeBackground(options), 16, 16);
        uploadTextureAndRecycle(context, bg, scoreTextures, 1);
        uploadTextureAndRecycle(context, bgCompact, scoreTextures, 0);
    }

    /**
     * Decodes with density scaling on and uploads into slot 8, recycling the bitmap.
     */
    protected void loadParticleTexture() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        options.outWidth = 8;
        options.outHeight = 8;
        Bitmap particleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.score_particle, options);
        uploadTextureAndRecycle(context, particleBitmap, scoreTextures, 8);
    }

    /**
     * Builds a rect one text size tall centered on the y given as bitmapHeight, with its left at
     * bitmapWidth. With text size 30 and center 24 it spans y 9 to 39.
     */
    private Rect createTextRect(int rectWidth, int bitmapWidth, int bitmapHeight, Paint textPaint) {
        Rect rect = new Rect();
        float textSize = textPaint.getTextSize();
        float halfTextHeight = textSize / 2;
        float textTop = bitmapHeight - halfTextHeight;
        float textBottom = bitmapHeight + halfTextHeight;
        int textTopMax = (int) Math.floor(textTop);
        int textTopMin = (int) Math.ceil(textBottom);
        rect.left = bitmapWidth;
        rect.top = textTopMax;
        rect.right = bitmapWidth + rectWidth;
        rect.bottom = textTopMin;
        return rect;
    }

    /**
     * Centers the font's top-to-bottom box in the rect. With rect 9 to 39, metrics top −28 and
     * bottom 8, the box starts at 9 + (30 − 36) / 2 = 6 and the baseline is 6 + 28 = 34.
     */
    private void drawCenteredText(Canvas canvas, String text, Rect rect, Paint textPaint) {
        Paint.FontMetricsInt numberFontMetrics = textPaint.getFontMetricsInt();
        int bitmapHeight = rect.bottom - rect.top;
        int textBottom = rect.top + (bitmapHeight - numberFontMetrics.bottom + numberFontMetrics.top) / 2;
        int baseLine = textBottom - numberFontMetrics.top;
        canvas.drawText(text, rect.left, baseLine, textPaint);
    }

    /**
     * Picks for each side the smallest power of two from 2 to 1024 that is at least that side, so
     * 173 × 38 gives 256 × 64 and a side of 1 gives 2. A side above 1024 leaves that size 0, and
     * createBitmap then throws IllegalArgumentException.
     */
    private Bitmap createPowerOfTwoBitmap(Rect textRect) {
        int w = textRect.width();
        int h = textRect.height();
        int pow = 1;
        boolean findWidth = false;
        boolean findHeight = false;
        int finalW = 0;
        int finalH = 0;
        while (pow <= 10) {
            if (findWidth && findHeight) {
                break;
            }
            int value = (int) Math.pow(2, pow);
            if (!findWidth && value >= w) {
                finalW = value;
                findWidth = true;
            }
            if (!findHeight && value >= h) {
                finalH = value;
                findHeight = true;
            }
            pow++;
        }
        return Bitmap.createBitmap(finalW, finalH, Bitmap.Config.ARGB_8888);
    }

    /**
     * Floats per particle: x, y, direction x, direction y, speed and start time.
     */
    private static final int PARTICLE_STRIDE = 6;

    private static final int MAX_PARTICLE_COUNT = 64;

    /**
     * Initial float capacity of each star buffer, enough for 4096 / 24 = 170 stars.
     */
    private static final int SCRATCH_BUFFER_CAP = 4096;
    /**
     * Writes the particle into the next ring slot and wraps after 64, so a 65th particle
     * overwrites slot 0 while the count stays at 64. The particle keeps its float offset, and only
     * the six written floats are pushed to the vertex array; start was advanced five times, hence
     * start − 5.
     */
    private void addParticle(ScoringParticle particle) {
        int start = (particleIndex) * PARTICLE_STRIDE;
        particleIndex++;
        if (particleCount < MAX_PARTICLE_COUNT) {
            particleCount++;
        }
        if (particleIndex == MAX_PARTICLE_COUNT) {
            particleIndex = 0;
        }
        particle.bufferOffset = start;
        this.particleVertexData[start++] = particle.x;
        this.particleVertexData[start++] = particle.y;
        this.particleVertexData[start++] = particle.directionX;
        this.particleVertexData[start++] = particle.directionY;
        this.particleVertexData[start++] = particle.speed;
        this.particleVertexData[start] = particle.startTime;
        particleVertexArray.updateBuffer(this.particleVertexData, start - 5, PARTICLE_STRIDE);
    }

    /**
     * Rebuilds the ring from the first slot on every call; null entries are skipped without taking
     * a slot.
     */
    protected void updateParticles(List<ScoringParticle> particles) {
        particleCount = 0;
        particleIndex = 0;
        particleVertexArray.reset();
        for (int i = 0; i < particles.size(); i++) {
            ScoringParticle particle = particles.get(i);
            if (particle == null) {
                continue;
            }
            addParticle(particle);
        }
    }

    /**
     * Rebuilds the text texture only when the score differs from lastScore, but computes the
     * on-screen rect every frame. Negative scores are shown as 0, while the raw score is stored,
     * so a change between two negative values still rebuilds.
     */
    private void drawScoreText() {
        int currentScore = getSentenceScore();
        int shownScore = Math.max(currentScore, 0);
        String scoreText = "单句得分" + " " + shownScore + " 分";
        final Rect scoreContainer = new Rect(textLeft, textTop,
                (int) Math.ceil(textLeft + textPaint.measureText(scoreText)), textBottom);
        if (this.lastScore != currentScore) {
            Bitmap textBitMap = createPowerOfTwoBitmap(scoreContainer);
            Canvas scoreCanvas = new Canvas(textBitMap);
            textBitMap.eraseColor(Color.TRANSPARENT);
            textBitmapWidth = textBitMap.getWidth();
            textBitmapHeight = textBitMap.getHeight();
            // Vertical center of the text inside the bitmap rows, e.g. a container 38 pixels tall
            // gives 19.
            int drawY = (int) Math.ceil(scoreContainer.height() / 2f);
            Rect numberRect = createTextRect(scoreContainer.width(), 0, drawY, textPaint);
            drawCenteredText(scoreCanvas, scoreText, numberRect, textPaint);
            // The old texture is deleted before its slot is reused, so rebuilds do not pile up
            // textures.
            deleteTexture(scoreTextures, 3);
            uploadTextureAndRecycle(context, textBitMap, scoreTextures, 3);
            this.lastScore = currentScore;
        }

        if (textBuffer != null) {
            textBuffer.clear();
        }

        // Only the drawn corner of the power-of-two bitmap is sampled: 173 × 38 text in 256 × 64
        // gives S up to 0.676 (xStart) and T up to 0.594 (xEnd).
        float xEnd = (float) scoreContainer.height() / textBitmapHeight;
        float xStart = (float) scoreContainer.width() / textBitmapWidth;
        float[] textVertices = new float[]{
                // Order of coordinates: X, Y, S, T.
                scoreContainer.left, scoreContainer.bottom,
                0f, xEnd,
                scoreContainer.right, scoreContainer.top,
                xStart, 0f,

                scoreContainer.left, scoreContainer.top,
                0f, 0f,

                scoreContainer.left, scoreContainer.bottom,
                0f, xEnd,
                scoreContainer.right, scoreContainer.bottom,
                xStart, xEnd,
                scoreContainer.right, scoreContainer.top,
                xStart, 0f
        };
        textBuffer.put(textVertices);
        textBuffer.position(0);
        // Stride is 16 bytes, one X, Y, S, T vertex; positions start at float 0 and texture
        // coordinates at float 2 of the same buffer.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 4 * 4, textBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        textBuffer.position(2);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 4 * 4, textBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, scoreTextures[3]);
        GLES20.glUniform1i(textureUnitHandle, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }

    /**
     * Additive blending, source and destination both at full weight.
     */
    protected void drawScoreLabel() {
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        drawScoreText();
    }

    /**
     * Blending with ONE, ZERO lets the strip replace whatever was under it.
     */
    protected void drawRightRect() {
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);

        // Pass in the rect information
        rightRectBuffer.clear();
        rightRectBuffer.put(bgVertices);
        rightRectBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 16, rightRectBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        rightRectBuffer.position(2);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 16, rightRectBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, scoreTextures[0]);
        // Both binds target the same unit, so in the simple layout slot 1 is the texture that is
        // drawn.
        if (simpleLayout) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, scoreTextures[1]);
        }
        GLES20.glUniform1i(textureUnitHandle, 0);
        // Draw the rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }

    /**
     * Builds the left panel quad every call but draws it with slot 1 only outside the simple
     * layout, with additive blending.
     */
    protected void drawLeftPanel() {
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);

        // Pass in the rect information
        if (spareBuffer != null) {
            spareBuffer.clear();
        }
        if (leftBarBuffer != null) {
            leftBarBuffer.clear();
        }
        float[] vvv = new float[]{
                // Order of coordinates: X, Y, S, T.
                leftBarRect.left, leftBarRect.bottom,   0f, 1f,
                leftBarRect.right, leftBarRect.top,   1f, 0f,
                leftBarRect.left, leftBarRect.top,   0f, 0f,

                leftBarRect.left, leftBarRect.bottom,   0f, 1f,
                leftBarRect.right, leftBarRect.bottom,  1f, 1f,
                leftBarRect.right, leftBarRect.top,   1f, 0f
        };

        if (!simpleLayout) {
            // bg
            spareBuffer.put(vvv);
            spareBuffer.position(0);

            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 4 * 4, spareBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);
            spareBuffer.position(2);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 4 * 4, spareBuffer);
            GLES20.glEnableVertexAttribArray(texCoordHandle);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Bind the texture to this unit.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, scoreTextures[1]);
            GLES20.glUniform1i(textureUnitHandle, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        }
    }

    /**
     * Pairs the wave vertex shader with the number fragment shader; onSurfaceCreated stores the
     * result as numberProgram, leaving it current.
     */
    protected int createWaveProgram() {
        final String base_vertexShader = TextResourceReader.readTextFileFromResource(context, R.raw.score_wave_vertex_shader);
        final String base_fragmentShaderSource = TextResourceReader.readTextFileFromResource(context, R.raw.perfect_num_fragment_shader);
        final int baseShader1 = ShaderHelper.compileVertexShader(base_vertexShader);
        final int baseShader2 = ShaderHelper.compileFragmentShader(base_fragmentShaderSource);
        int waveProgram = ShaderHelper.linkProgram(baseShader1, baseShader2);
        ShaderHelper.validateProgram(waveProgram);
        GLES20.glUseProgram(waveProgram);
        return waveProgram;
    }

    /**
     * Accepts an anchor only while none is set; the anchor is cleared when any animation finishes,
     * so each new animation can be placed afresh. Unlike onSurfaceChanged, it can push the combo
     * marker 3 dp further down when AppUtil.useComboOffset is true.
     */
    protected void setAnchorPosition(int anchorX, int anchorY) {
        if (this.anchorX == -1 || this.anchorY == -1) {
            this.anchorX = anchorX;
            this.anchorY = anchorY;
            int top = anchorY - perfectHeight;
            int right = anchorX + perfectWidth;
            perfectRect.set(anchorX, top, right, anchorY);
            greatRect.set(anchorX, anchorY - greatHeight, anchorX + greatWidth, anchorY);
            niceRect.set(anchorX, anchorY - niceHeight, anchorX + niceWidth, anchorY);
            comboX = right - KTVUIUtility2.dip2px(context, 16);
            comboY = top + KTVUIUtility2.dip2px(context, 46);
            if (AppUtil.useComboOffset()) {
                comboY = comboY + KTVUIUtility2.dip2px(context, 3);
            }
            comboXRect.set(comboX, comboY, comboX + perfectXWidth, comboY + perfectXHeight);
        }
    }

    /**
     * Restarts from frame 0 even during a running animation and even while looping; perfectElapsed
     * keeps its value, so the first step can come early.
     */
    protected void startPerfectAnimation() {
        perfectIndex = 0;
    }

    /**
     * Steps the frame once more than 81 ms have accumulated, discarding the excess: at 16 ms per
     * call a frame advances on the sixth call, so 16 frames last about 96 calls. A finished run
     * clears the anchor and the combo fade.
     */
    protected void drawPerfectAnimation(long dt) {
        if (simpleLayout) {
            return;
        }
        // A start request made before all frames are uploaded keeps the index at 0, so playback
        // begins once the flag is set.
        if (perfectIndex < 0 || perfectIndex >= perfectFrameIds.length || !perfectLoaded) {
            return;
        }
        perfectElapsed += dt;
        if (perfectElapsed > 81) {
            perfectElapsed = 0;
            perfectIndex++;
            if (perfectIndex == perfectFrameIds.length) {
                perfectIndex = -1;
                resetAnchorState();
                comboAlpha = 0;
            }
        }
        if (perfectIndex > -1) {
            drawTextureRect(perfectFrameIds[perfectIndex], perfectRect);
        } else {
            return;
        }
        // The combo overlay appears only from frame 4 on and only for a combo of 2 or more.
        if (comboCount > 1 && perfectIndex >= 4) {
            applyAlphaUniforms();
            // combo count display
            String countStr = comboCount + "";
            // Clamped at 1, reached after ten drawn frames from 0.
            comboAlpha = (comboAlpha + 0.1f) > 1f ? 1f : comboAlpha + 0.1f;
            GLES20.glUniform1f(alphaHandle, comboAlpha);
            // Combos up to 99 are drawn as one or two digit textures; at 100 or more the combo is
            // reset to 0 instead.
            if (countStr.length() <= 2) {
                drawTextureRectAlt(perfectXFrameIds[0], comboXRect);
                int plusOffset = KTVUIUtility2.dip2px(context, 3);
                // The first digit sits 3 dp right of the marker and 5 dp above its top; a second
                // one follows 2 dp after the first.
                int digitLeftX = comboX + perfectXWidth + plusOffset;
                int digitLeftY = comboY - KTVUIUtility2.dip2px(context, 5);
                String firstStr = countStr.substring(0, 1);
                int firstNum = Integer.valueOf(firstStr);
                // A digit whose bitmap is not ready is skipped for this frame, with its size read
                // from the bitmap for placement.
                if (bitmapManager.getDigitBitmap(firstNum) == null) {
                    return;
                }
                digitWidth = (int) (bitmapManager.getDigitBitmap(firstNum).getWidth() * getHeightScale());
                digitHeight = (int) (bitmapManager.getDigitBitmap(firstNum).getHeight() * getHeightScale());
                digitRect.set(digitLeftX, digitLeftY, digitLeftX + digitWidth, digitLeftY + digitHeight);
                drawTextureRectAlt(digitFrameIds[firstNum], digitRect);
                if (countStr.length() == 2) {
                    String secondStr = countStr.substring(1, 2);
                    int secondNum = Integer.valueOf(secondStr);
                    if (bitmapManager.getDigitBitmap(secondNum) == null) {
                        return;
                    }
                    int digitWidth2 = (int) (bitmapManager.getDigitBitmap(secondNum).getWidth() * getHeightScale());
                    int digitHeight2 = (int) (bitmapManager.getDigitBitmap(secondNum).getHeight() * getHeightScale());
                    int digitX2 = digitLeftX + digitWidth + KTVUIUtility2.dip2px(context, 2);
                    digit2Rect.set(digitX2, digitLeftY, digitX2 + digitWidth2, digitLeftY + digitHeight2);
                    drawTextureRectAlt(digitFrameIds[secondNum], digit2Rect);
                }
            } else {
                comboCount = 0;
            }
        }
        applyBaseUniforms();
    }

    /**
     * Lets the next setAnchorPosition call take effect.
     */
    private void resetAnchorState() {
        anchorX = -1;
        anchorY = -1;

    }


    /**
     * While looping, a new great animation is not started.
     */
    protected void startGreatAnimation() {
        if (!isLooping()) {
            greatIndex = 0;
        }
    }

    protected void startNiceAnimation() {
        if (!isLooping()) {
            niceIndex = 0;
        }
    }

    /**
     * Same 81 ms stepping as the perfect animation, without the combo overlay.
     */
    protected void drawNiceAnimation(long dt) {
        if (simpleLayout) {
            return;
        }
        if (niceIndex < 0 || niceIndex >= niceFrameIds.length || !niceLoaded) {
            return;
        }
        niceElapsed += dt;
        if (niceElapsed > 81) {
            niceElapsed = 0;
            niceIndex++;
            if (niceIndex == niceFrameIds.length) {
                niceIndex = -1;
                resetAnchorState();
            }
        }
        if (niceIndex > -1) {
            drawTextureRect(niceFrameIds[niceIndex], niceRect);
        }
    }

    /**
     * Same 81 ms stepping as the nice animation.
     */
    protected void drawGreatAnimation(long dt) {
        if (simpleLayout) {
            return;
        }
        if (greatIndex < 0 || greatIndex >= greatFrameIds.length || !greatLoaded) {
            return;
        }
        greatElapsed += dt;
        if (greatElapsed > 81) {
            greatElapsed = 0;
            greatIndex++;
            if (greatIndex == greatFrameIds.length) {
                greatIndex = -1;
                resetAnchorState();

            }
        }
        if (greatIndex > -1) {
            drawTextureRect(greatFrameIds[greatIndex], greatRect);
        }
    }

    /**
     * Draws a texture over the rect with alpha blending through the base program's handles, so the
     * base program must be current.
     */
    protected void drawTextureRect(int textureId, Rect cubeRect) {
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,
                GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUniform1f(widthHandle, viewWidth);
        GLES20.glUniform1f(heightHandle, viewHeight);
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, projectionMatrix, 0);


        // Pass in the rect information
        rectBuffer.clear();
        float[] rectVertices = new float[]{
                // Order of coordinates: X, Y, S, T.
                cubeRect.left, cubeRect.bottom, 0f, 1f,
                cubeRect.right, cubeRect.top, 1f, 0f,
                cubeRect.left, cubeRect.top, 0f, 0f,

                cubeRect.left, cubeRect.bottom, 0f, 1f,
                cubeRect.right, cubeRect.bottom, 1f, 1f,
                cubeRect.right, cubeRect.top, 1f, 0f
        };

        rectBuffer.put(rectVertices);
        rectBuffer.position(0);

        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 4 * 4, rectBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        rectBuffer.position(2);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 4 * 4, rectBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glUniform1i(textureUnitHandle, 0);
        // Draw the rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }

    /**
     * Like drawTextureRect but through the alpha handles; numberProgram must be current and its
     * alpha uniform set, as applyAlphaUniforms does.
     */
    protected void drawTextureRectAlt(int textureId, Rect cubeRect) {
        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glUniform1f(alphaWidthHandle, viewWidth);
        GLES20.glUniform1f(alphaHeightHandle, viewHeight);
        GLES20.glUniformMatrix4fv(alphaMatrixHandle, 1, false, projectionMatrix, 0);


        // Pass in the rect information
        rectBuffer.clear();
        float[] rectVertices = new float[]{
                // Order of coordinates: X, Y, S, T.
                cubeRect.left, cubeRect.bottom, 0f, 1f,
                cubeRect.right, cubeRect.top, 1f, 0f,
                cubeRect.left, cubeRect.top, 0f, 0f,

                cubeRect.left, cubeRect.bottom, 0f, 1f,
                cubeRect.right, cubeRect.bottom, 1f, 1f,
                cubeRect.right, cubeRect.top, 1f, 0f
        };

        rectBuffer.put(rectVertices);
        rectBuffer.position(0);

        GLES20.glVertexAttribPointer(alphaPositionHandle, 2, GLES20.GL_FLOAT, false, 4 * 4, rectBuffer);
        GLES20.glEnableVertexAttribArray(alphaPositionHandle);
        rectBuffer.position(2);
        GLES20.glVertexAttribPointer(alphaTexCoordHandle, 2, GLES20.GL_FLOAT, false, 4 * 4, rectBuffer);
        GLES20.glEnableVertexAttribArray(alphaTexCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glUniform1i(alphaTextureUnitHandle, 0);
        // Draw the rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }


    /**
     * Draws the four star buffers filled by buildStarBuffers, one pass per color with its texture
     * from slots 4 to 7, additively blended; a color with no floats is skipped.
     */
    protected void drawParticles() {
        if (simpleLayout) {
            return;
        }
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);

        // The count holds floats, so dividing by 4 gives vertices; 72 floats give 18 vertices.
        if (blueStarVertexCount > 0) {
            blueStarBuffer.position(0);
            GLES20.glVertexAttribPointer(positionHandle, 2,
                    GLES20.GL_FLOAT, false, 4 * 4, blueStarBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);
            blueStarBuffer.position(2);
            GLES20.glVertexAttribPointer(texCoordHandle, 2,
                    GLES20.GL_FLOAT, false, 4 * 4, blueStarBuffer);
            GLES20.glEnableVertexAttribArray(texCoordHandle);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Bind the texture to this unit.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, scoreTextures[4]);
            // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
            GLES20.glUniform1i(textureUnitHandle, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, blueStarVertexCount / 4);
        }

        if (greenStarVertexCount > 0) {
            greenStarBuffer.position(0);
            GLES20.glVertexAttribPointer(positionHandle, 2,
                    GLES20.GL_FLOAT, false, 4 * 4, greenStarBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);
            greenStarBuffer.position(2);
            GLES20.glVertexAttribPointer(texCoordHandle, 2,
                    GLES20.GL_FLOAT, false, 4 * 4, greenStarBuffer);
            GLES20.glEnableVertexAttribArray(texCoordHandle);


            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Bind the texture to this unit.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, scoreTextures[5]);
            // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
            GLES20.glUniform1i(textureUnitHandle, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, greenStarVertexCount / 4);
        }

        if (orangeStarVertexCount > 0) {
            orangeStarBuffer.position(0);
            GLES20.glVertexAttribPointer(positionHandle, 2,
                    GLES20.GL_FLOAT, false, 4 * 4, orangeStarBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);
            orangeStarBuffer.position(2);
            GLES20.glVertexAttribPointer(texCoordHandle, 2,
                    GLES20.GL_FLOAT, false, 4 * 4, orangeStarBuffer);
            GLES20.glEnableVertexAttribArray(texCoordHandle);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Bind the texture to this unit.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, scoreTextures[6]);
            // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
            GLES20.glUniform1i(textureUnitHandle, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, orangeStarVertexCount / 4);
        }

        if (purpleStarVertexCount > 0) {
            purpleStarBuffer.position(0);
            GLES20.glVertexAttribPointer(positionHandle, 2,
                    GLES20.GL_FLOAT, false, 4 * 4, purpleStarBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);
            purpleStarBuffer.position(2);
            GLES20.glVertexAttribPointer(texCoordHandle, 2,
                    GLES20.GL_FLOAT, false, 4 * 4, purpleStarBuffer);
            GLES20.glEnableVertexAttribArray(texCoordHandle);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Bind the texture to this unit.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, scoreTextures[7]);
            // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
            GLES20.glUniform1i(textureUnitHandle, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, purpleStarVertexCount / 4);
        }
    }


    /**
     * Each color buffer is replaced when its star count needs as many floats as it holds or more,
     * with 4096 floats of headroom: 200 blue stars need 4800, so a 8896 float buffer is made. The
     * counts must cover the stars of each type in the list, since put throws
     * BufferOverflowException once a buffer is full.
     */
    protected void buildStarBuffers(List<ScoringStar> stars, int blueStarCount, final int greenStarCount, int orangeStarCount, int purpleStarCount) {
        final int maxBufferSize = 4096;
        int cap = 24 * blueStarCount;
        if (cap >= blueBufferCapacity) {
            cap += maxBufferSize;
            blueStarBuffer = allocFloatBuffer(cap);
            blueBufferCapacity = cap;
        }
        blueStarBuffer.clear();
        blueStarVertexCount = 0;

        cap = 24 * greenStarCount;
        if (cap >= greenBufferCapacity) {
            cap += maxBufferSize;
            greenStarBuffer = allocFloatBuffer(cap);
            greenBufferCapacity = cap;
        }
        greenStarBuffer.clear();
        greenStarVertexCount = 0;

        cap = 24 * orangeStarCount;
        if (cap >= orangeBufferCapacity) {
            cap += maxBufferSize;
            orangeStarBuffer = allocFloatBuffer(cap);
            orangeBufferCapacity = cap;
        }
        orangeStarBuffer.clear();
        orangeStarVertexCount = 0;

        cap = 24 * purpleStarCount;
        if (cap >= purpleBufferCapacity) {
            cap += maxBufferSize;
            purpleStarBuffer = allocFloatBuffer(cap);
            purpleBufferCapacity = cap;
        }
        purpleStarBuffer.clear();
        purpleStarVertexCount = 0;

        // Each quad is centered on the star, so a 30 pixel wide star spans x − 15 to x + 15.
        float halfWidth = (float) starDisplayWidth / 2;
        float halfHeight = (float) starDisplayHeight / 2;
        for (ScoringStar star : stars) {
            float x = star.x;
            float y = star.y;
            // Texture coordinates stop at the star's share of the 64 pixel texture, e.g. a 48
            // pixel star gives 0.75.
            float[] starVertices = new float[]{
                    // Order of coordinates: X, Y, S, T.
                    x - halfWidth, y + halfHeight, 0.0f, (float) starBitmapHeight / texHeight,
                    x + halfWidth, y - halfHeight, (float) starBitmapWidth / texWidth, 0.0f,
                    x - halfWidth, y - halfHeight, 0.0f, 0.0f,
                    x - halfWidth, y + halfHeight, 0.0f, (float) starBitmapHeight / texHeight,
                    x + halfWidth, y + halfHeight, (float) starBitmapWidth / texWidth, (float) starBitmapHeight / texHeight,
                    x + halfWidth, y - halfHeight, (float) starBitmapWidth / texWidth, 0.0f,
            };
            // Type numbers are the scoreTextures slots of the four colors; any other type is not
            // drawn.
            if (star.getType() == 4) {
                blueStarBuffer.put(starVertices);
                blueStarVertexCount += starVertices.length;
            } else if (star.getType() == 5) {
                greenStarBuffer.put(starVertices);
                greenStarVertexCount += starVertices.length;
            } else if (star.getType() == 6) {
                orangeStarBuffer.put(starVertices);
                orangeStarVertexCount += starVertices.length;
            } else if (star.getType() == 7) {
                purpleStarBuffer.put(starVertices);
                purpleStarVertexCount += starVertices.length;
            }
        }
    }


    /**
     * Clears the combo and start time and sets scoreDirty.
     */
    @Override
    public void resetScore() {
        startTime = 0;
        scoreDirty = true;
        comboCount = 0;

    }

    @Override
    public int[] getTextureIds() {
        return this.textureIds;
    }
    /**
     * Clears startTime along with setting the flag.
     */
    @Override
    public void pauseRendering() {
        this.paused = true;
        this.startTime = 0;
    }

    @Override
    public void resumeRendering() {
        this.paused = false;
    }

    /**
     * Resetting lastScore forces the score text texture to be rebuilt on the next draw.
     */
    @Override
    public void startAt(long startTime, int currLabel) {
        this.startTime = startTime;
        this.lastScore = Integer.MIN_VALUE;
        this.scoreDirty = false;
    }

    public boolean isLooping() {
        return looping;
    }

    /**
     * Supplies the background bitmap for slot 0, and for slot 1 in the simple layout, so it may be
     * called twice per load.
     */
    protected abstract Bitmap decodeBackground(BitmapFactory.Options options);
    /**
     * A zero id means the slot holds no texture; writing 0 back makes repeated calls harmless, as
     * releaseTextures relies on.
     */
    protected void deleteTexture(int[] textureIds, int textureIndex) {
        if (textureIds[textureIndex] != 0) {
            int[] temp = textureIds;
            GLES20.glDeleteTextures(1, temp, textureIndex);
            textureIds[textureIndex] = 0;
        }
    }

    /**
     * At 30 fps the frame budget is 1000 / 30 = 33 ms, so a 20 ms frame sleeps 13 ms. Integer
     * division makes 60 fps a 16 ms budget, and fps 0 throws ArithmeticException.
     */
    protected void limitFrameRate(int fps) {
        // if too fast, sleep
        long deltaTime = SystemClock.elapsedRealtime() - lastFrameTime;
        long timeToSleep = 1000 / fps - deltaTime;
        if (timeToSleep > 0) {
            SystemClock.sleep(timeToSleep);
        }
        // Taken after the sleep, so the next delta measures only the next frame's own work.
        lastFrameTime = SystemClock.elapsedRealtime(); // take out the sleeping time.
    }


    /**
     * Forces a text rebuild on the next draw and clears scoreDirty and startTime.
     */
    @Override
    public void resetScoreTracking() {
        this.lastScore = Integer.MIN_VALUE;
        this.scoreDirty = false;
        this.startTime = 0;
    }

    /**
     * Uploads a mipmapped texture into textureIds[offset]; a 0 id is only logged. The bitmap is
     * not recycled because the bitmap manager keeps it and drawPerfectAnimation later reads digit
     * bitmap sizes.
     */
    public static int uploadTexture(Bitmap bitmap, int[] textureIds, int offset) {
        // Generate a texture handle.
        GLES20.glGenTextures(1, textureIds, offset);
        if (textureIds[offset] == 0) {
            KTVLog.e("loadTextture", "can't generate texture");
        }
        // 绑定到GLES20.GL_TEXTURE_2D
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[offset]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        //设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        //上传图象
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        //生成MIP贴图
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        // 解除GLES20.GL_TEXTURE_2D的绑定
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureIds[offset];
    }

    /**
     * Same upload as uploadTexture, after which the bitmap is recycled, so callers must not use it
     * again.
     */
    public static int uploadTextureAndRecycle(Context context, Bitmap bitmap, int[] textureIds, int offset) {
        // Generate a texture handle.
        GLES20.glGenTextures(1, textureIds, offset);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[offset]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        //设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        //上传图象
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        //生成MIP贴图
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        // 解除GLES20.GL_TEXTURE_2D的绑定
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (bitmap != null) {
            try {
                bitmap.recycle();
            } catch (Exception e) {
            }
        }
        return textureIds[offset];
    }

    /**
     * Stretches the nine-patch chunk of the source into a new width × height bitmap; a null or
     * recycled source is returned as is.
     */
    protected Bitmap resizeNinePatch(Bitmap src, int width, int height) {
        if (src == null || src.isRecycled()) {
            return src;
        }
        NinePatch drawable =
                new NinePatch(src, src.getNinePatchChunk(), null);
        Bitmap result = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.draw(canvas, new Rect(0, 0, width, height));
        return result;
    }


    /**
     * Draws the source at its own size into the top-left of a dstWidth × dstHeight bitmap, so a 48
     * pixel star fills 48 of 64 pixels; release recycles the source.
     */
    protected Bitmap scaleBitmap(Bitmap src, int srcWidth, int srcHeight, int dstWidth, int dstHeight, boolean release) {
        if (src == null || src.isRecycled()) {
            return src;
        }
        Bitmap result = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, null, new RectF(0, 0, srcWidth, srcHeight), null);
        if (release) {
            try {
                src.recycle();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Layout heights change only at the next onSurfaceChanged, while the draw methods read the
     * flag on every call.
     */
    @Override
    public void setSimpleLayout(boolean on) {
        this.simpleLayout = on;
    }

    /**
     * Deletes every texture in the id arrays; slots already at 0 are skipped by deleteTexture.
     */
    @Override
    public void releaseTextures() {
        for (int i = 0; i < scoreTextures.length; i++) {
            deleteTexture(scoreTextures, i);
        }
        for (int i = 0; i < perfectFrameIds.length; i++) {
            deleteTexture(perfectFrameIds, i);
        }
        for (int i = 0; i < greatFrameIds.length; i++) {
            deleteTexture(greatFrameIds, i);
        }
        for (int i = 0; i < niceFrameIds.length; i++) {
            deleteTexture(niceFrameIds, i);
        }
        for (int i = 0; i < digitFrameIds.length; i++) {
            deleteTexture(digitFrameIds, i);
        }
        for (int i = 0; i < perfectXFrameIds.length; i++) {
            deleteTexture(perfectXFrameIds, i);
        }
    }

}
