/*
 * Draws an index bar on the list's canvas and turns presses and drags on it into list jumps. It is
 * not a view itself: draw, onTouchEvent, onSizeChanged and setAdapter must be called for the
 * ListView it was built with, and it redraws only by invalidating that list. The shown flag
 * controls whether the bar is drawn. The indexing flag marks a drag in progress, and
 * currentSection is the letter previewed during that drag. A handler on the main looper hides the
 * bar after HIDE_DELAY_MS once no drag is active.
 */
package com.tortavio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The A-Z bar drawn at the right edge of an IndexableListView. It takes its letters from the
 * adapter's SectionIndexer; touching or dragging over a letter jumps the list to that section and
 * shows the letter large in the middle. The bar hides itself a while after the finger lifts.
 */
public class IndexScroller {

    private static final long HIDE_DELAY_MS = 1500;

    private final ListView listView;
    private final float density;
    private final float scaledDensity;
    /**
     * Sizes are in dp converted to pixels. At density 2, the bar is 40px wide with a 20px margin.
     */
    private final float indexbarWidth;
    private final float indexbarMargin;
    private final float previewPadding;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint previewTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SectionIndexer indexer;
    private String[] sections;
    /**
     * Stays null until a size is known. Until then, draw skips and contains reports no hit.
     */
    private RectF indexbarRect;
    private boolean shown;
    private boolean indexing;
    /**
     * -1 means no preview letter. It is set only by jumpTo and reset when the finger lifts.
     */
    private int currentSection = -1;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public IndexScroller(Context context, ListView listView) {
        this.listView = listView;
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        indexbarWidth = 20 * density;
        indexbarMargin = 10 * density;
        previewPadding = 5 * density;

        barPaint.setColor(Color.BLACK);
        barPaint.setAlpha(64);
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextSize(12 * scaledDensity);
        previewPaint.setColor(Color.BLACK);
        previewPaint.setAlpha(96);
        previewTextPaint.setColor(Color.WHITE);
        previewTextPaint.setTextSize(50 * scaledDensity);

        setAdapter(listView.getAdapter());
        // If the list is already laid out, the bar rectangle is computed now rather than waiting
        // for the next size change.
        if (listView.getWidth() > 0) {
            onSizeChanged(listView.getWidth(), listView.getHeight(), 0, 0);
        }
    }

    public void draw(Canvas canvas) {
        if (!shown || indexbarRect == null) {
            return;
        }
        canvas.drawRoundRect(indexbarRect, 5 * density, 5 * density, barPaint);
        if (sections == null || sections.length == 0) {
            return;
        }
        // The preview is a square whose side is the text height plus padding on both sides,
        // centred on the list.
        if (indexing && currentSection >= 0) {
            String letter = sections[currentSection];
            float textWidth = previewTextPaint.measureText(letter);
            float size = 2 * previewPadding + previewTextPaint.descent() - previewTextPaint.ascent();
            RectF previewRect = new RectF((listView.getWidth() - size) / 2, (listView.getHeight() - size) / 2,
                    (listView.getWidth() + size) / 2, (listView.getHeight() + size) / 2);
            canvas.drawRoundRect(previewRect, 5 * density, 5 * density, previewPaint);
            // The baseline is the box top plus the padding minus ascent. Ascent is negative, so
            // this puts the glyph's top inside the padding.
            canvas.drawText(letter, previewRect.left + (size - textWidth) / 2 - 1,
                    previewRect.top + previewPadding - previewTextPaint.ascent() + 1, previewTextPaint);
        }
        // Letters share the bar height left after the top and bottom margins equally. A 1240px bar
        // with 20px margins and 10 letters gives 120px per letter.
        float sectionHeight = (indexbarRect.height() - 2 * indexbarMargin) / sections.length;
        float paddingTop = (sectionHeight - (letterPaint.descent() - letterPaint.ascent())) / 2;
        for (int i = 0; i < sections.length; i++) {
            float paddingLeft = (indexbarWidth - letterPaint.measureText(sections[i])) / 2;
            canvas.drawText(sections[i], indexbarRect.left + paddingLeft,
                    indexbarRect.top + indexbarMargin + sectionHeight * i + paddingTop - letterPaint.ascent(), letterPaint);
        }
    }

    /**
     * @return true when the event belongs to the bar (a press on it and the drag that follows)
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (contains(ev.getX(), ev.getY())) {
                    indexing = true;
                    show();
                    jumpTo(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (indexing) {
                    // While a drag is active, moves outside the bar are still consumed, so the
                    // list does not scroll, but they do not jump.
                    if (contains(ev.getX(), ev.getY())) {
                        jumpTo(ev.getY());
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (indexing) {
                    indexing = false;
                    // Clearing the section removes the preview, and the invalidate redraws the
                    // list without it.
                    currentSection = -1;
                    scheduleHide();
                    listView.invalidate();
                    return true;
                }
                break;
        }
        return false;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // For a 720x1280 list at density 2, the rectangle is (660, 20, 700, 1260).
        indexbarRect = new RectF(w - indexbarMargin - indexbarWidth, indexbarMargin,
                w - indexbarMargin, h - indexbarMargin);
    }

    public void show() {
        handler.removeCallbacks(hideTask);
        shown = true;
        listView.invalidate();
        // During a drag, hiding waits until the finger lifts; otherwise the bar hides after the
        // delay.
        if (!indexing) {
            scheduleHide();
        }
    }

    public void hide() {
        handler.removeCallbacks(hideTask);
        shown = false;
        listView.invalidate();
    }

    /**
     * Takes the sections of a SectionIndexer adapter (also one wrapped for header views); any
     * other adapter leaves the bar empty.
     */
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof SectionIndexer) {
            indexer = (SectionIndexer) adapter;
            Object[] raw = indexer.getSections();
            // A null section array becomes an empty array, so draw and jumpTo treat it as having
            // no letters.
            sections = new String[raw == null ? 0 : raw.length];
            for (int i = 0; i < sections.length; i++) {
                sections[i] = String.valueOf(raw[i]);
            }
        } else {
            indexer = null;
            sections = null;
        }
    }

    private void scheduleHide() {
        // Removing the pending hide first means repeated calls restart the delay instead of
        // stacking hides.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, HIDE_DELAY_MS);
    }

    private boolean contains(float x, float y) {
        // There is no right bound, so touches in the margin right of the bar count as hits too.
        return indexbarRect != null && x >= indexbarRect.left && y >= indexbarRect.top
                && y <= indexbarRect.top + indexbarRect.height();
    }

    private void jumpTo(float y) {
        if (indexer == null || sections == null || sections.length == 0) {
            return;
        }
        currentSection = sectionForPoint(y);
        // getPositionForSection counts positions in the wrapped adapter, so the header count is
        // added to match the list's own positions.
        listView.setSelection(indexer.getPositionForSection(currentSection) + listView.getHeaderViewsCount());
        listView.invalidate();
    }

    /**
     * Maps a y inside the bar to a section index, clamped to the first and last letters.
     */
    private int sectionForPoint(float y) {
        float sectionHeight = (indexbarRect.height() - 2 * indexbarMargin) / sections.length;
        // With a 20px top and 120px per letter, y = 400 gives (400 - 20 - 20) / 120 = 3, the
        // fourth letter. Values above or below the letters are clamped.
        int section = (int) ((y - indexbarRect.top - indexbarMargin) / sectionHeight);
        return Math.max(0, Math.min(sections.length - 1, section));
    }
}
