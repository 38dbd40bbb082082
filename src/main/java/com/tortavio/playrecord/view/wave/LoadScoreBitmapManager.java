package com.tortavio.playrecord.view.wave;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.tortavio.R;

/**
 * Holds the bitmaps of the score animations: 16 frames each of perfect, great and nice, the combo
 * "x" and the digits 0 to 9. Until {@link #load(Context)} has run every getter gives null, which
 * the renderer takes as "not ready yet".
 */
public class LoadScoreBitmapManager {
    public static final int FRAME_COUNT = 16;
    /** Frames that fade in at the start and out at the end of an animation. */
    private static final int FADE_FRAMES = 4;

    private static LoadScoreBitmapManager instance;

    private final Bitmap[] perfectFrames = new Bitmap[FRAME_COUNT];
    private final Bitmap[] greatFrames = new Bitmap[FRAME_COUNT];
    private final Bitmap[] niceFrames = new Bitmap[FRAME_COUNT];
    private final Bitmap[] digits = new Bitmap[10];
    private Bitmap perfectX;
    private volatile boolean loaded;

    public static synchronized LoadScoreBitmapManager getInstance() {
        if (instance == null) {
            instance = new LoadScoreBitmapManager();
        }
        return instance;
    }

    /**
     * Decodes the art once; later calls do nothing.
     */
    public synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        buildFrames(BitmapFactory.decodeResource(context.getResources(), R.drawable.score_perfect_0, options), perfectFrames);
        buildFrames(BitmapFactory.decodeResource(context.getResources(), R.drawable.score_great_0, options), greatFrames);
        buildFrames(BitmapFactory.decodeResource(context.getResources(), R.drawable.score_nice_0, options), niceFrames);
        perfectX = BitmapFactory.decodeResource(context.getResources(), R.drawable.perfect_x, options);
        int digitHeight = perfectX.getHeight() * 3 / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(255, 214, 64));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(digitHeight);
        for (int i = 0; i < digits.length; i++) {
            String text = String.valueOf(i);
            int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
            Bitmap digit = Bitmap.createBitmap(width, digitHeight, Bitmap.Config.ARGB_8888);
            new Canvas(digit).drawText(text, 0, digitHeight - paint.descent(), paint);
            digits[i] = digit;
        }
        loaded = true;
    }

    /**
     * The 16 frames share one picture: the first four fade in, the last four out.
     */
    private void buildFrames(Bitmap first, Bitmap[] frames) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < frames.length; i++) {
            int alpha = 255;
            if (i < FADE_FRAMES) {
                alpha = 255 * (i + 1) / FADE_FRAMES;
            } else if (i >= frames.length - FADE_FRAMES) {
                alpha = 255 * (frames.length - i) / (FADE_FRAMES + 1);
            }
            Bitmap frame = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
            paint.setAlpha(alpha);
            new Canvas(frame).drawBitmap(first, 0, 0, paint);
            frames[i] = frame;
        }
    }

    public Bitmap getPerfectFrame(int index) {
        return loaded ? perfectFrames[index] : null;
    }

    public Bitmap getGreatFrame(int index) {
        return loaded ? greatFrames[index] : null;
    }

    public Bitmap getNiceFrame(int index) {
        return loaded ? niceFrames[index] : null;
    }

    public Bitmap getPerfectXBitmap() {
        return loaded ? perfectX : null;
    }

    public Bitmap getDigitBitmap(int digit) {
        return loaded ? digits[digit] : null;
    }
}
