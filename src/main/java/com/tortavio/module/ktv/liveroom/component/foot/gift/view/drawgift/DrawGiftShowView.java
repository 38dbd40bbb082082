/*
 * Plays a hand-drawn gift. setData loads the points and clears the image, then setBitmap starts a
 * chain of runnables posted to this view that each reveal one more point and redraw. onDraw draws
 * the whole image at every revealed point: scaleX and scaleY with the view's width and height give
 * the point, and the image is centered there at giftWidth by giftHeight. After the last point the
 * chain waits HOLD_TIME, then calls the listener, and dismiss stops the chain and clears
 * everything. Call setData before setBitmap, since setData drops the image.
 */
package com.tortavio.module.ktv.liveroom.component.foot.gift.view.drawgift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手绘礼物的播放：礼物图片按手绘的点（视图大小的比例）一个一个画出来，画完停留一会后通知播放结束
 */
public class DrawGiftShowView extends View {

    /** Time between two points, and how long the finished drawing stays. */
    private static final long POINT_INTERVAL = 80;
    private static final long HOLD_TIME = 1500;

    public interface OnGiftPlayListener {
        /** The drawing has been shown in full. */
        void onGiftPlay();
    }

    private final List<DrawGiftInfoBean.DrawPosition> positions = new ArrayList<>();
    private Bitmap bitmap;
    private int giftWidth;
    private int giftHeight;
    private int shownCount;
    private OnGiftPlayListener playListener;
    private final RectF dst = new RectF();

    /**
     * One step of the play chain, re-posting itself. With 3 points it shows 1, waits 80 ms, shows
     * 2, waits 80 ms, shows 3, waits 1500 ms, then falls into the else branch and tells the
     * listener. With no points the first run goes straight to the listener, with no hold.
     */
    private final Runnable nextPoint = new Runnable() {
        @Override
        public void run() {
            if (shownCount < positions.size()) {
                shownCount++;
                invalidate();
                postDelayed(this, shownCount < positions.size() ? POINT_INTERVAL : HOLD_TIME);
            } else if (playListener != null) {
                playListener.onGiftPlay();
            }
        }
    };

    public DrawGiftShowView(Context context) {
        super(context);
    }

    public void setGiftWidth(int giftWidth) {
        this.giftWidth = giftWidth;
    }

    public void setGiftHeight(int giftHeight) {
        this.giftHeight = giftHeight;
    }

    public void setOnGiftPlayListener(OnGiftPlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * The points to draw; playing starts once the gift's image is set.
     */
    public void setData(DrawGiftInfoBean data) {
        // Stops any chain still running, so it can't keep counting over the new points.
        removeCallbacks(nextPoint);
        positions.clear();
        positions.addAll(data.getDrawPositions());
        shownCount = 0;
        bitmap = null;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Removing first keeps a second setBitmap from running two chains at double speed;
        // shownCount is not reset here, so a repeat call continues from the current point.
        removeCallbacks(nextPoint);
        post(nextPoint);
    }

    /**
     * Stops playing and clears the drawing.
     */
    public void dismiss() {
        removeCallbacks(nextPoint);
        positions.clear();
        shownCount = 0;
        bitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // The whole image is the source, so it is scaled to fill each destination rectangle.
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < shownCount && i < positions.size(); i++) {
            float x = positions.get(i).scaleX(getWidth());
            float y = positions.get(i).scaleY(getHeight());
            // Example: with giftWidth 60, giftHeight 40 and a point at (200, 100), the image fills
            // (170, 80)–(230, 120); later points draw over earlier ones.
            dst.set(x - giftWidth / 2f, y - giftHeight / 2f, x + giftWidth / 2f, y + giftHeight / 2f);
            canvas.drawBitmap(bitmap, src, dst, null);
        }
    }
}
