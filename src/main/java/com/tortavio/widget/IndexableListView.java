/*
 * List view with an optional IndexScroller overlay. Enabling fast scroll creates the overlay, and
 * the list then forwards drawing, touches, adapter and size changes to it. A fling shows the
 * overlay, and touches the overlay consumes never reach the list.
 */
package com.tortavio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;

public class IndexableListView extends MyListView {
    private boolean fastScroll = false;
    private IndexScroller indexScrollerImpl = null;
    private GestureDetector gestureDetector = null;

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFastScrollEnabled() {
        // Reports this class's own flag; the framework's built-in fast scroller is never switched
        // on by the override below.
        return fastScroll;
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        fastScroll = enabled;
        if (fastScroll) {
            if (indexScrollerImpl == null)
                indexScrollerImpl = new IndexScroller(getContext(), this);
        } else {
            // Disabling hides and drops the overlay, so enabling again builds a new one that has
            // no adapter until setAdapter is called again.
            if (indexScrollerImpl != null) {
                indexScrollerImpl.hide();
                indexScrollerImpl = null;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Drawn after the list so the overlay sits on top of the rows.
        if (null != indexScrollerImpl)
            indexScrollerImpl.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The overlay gets the first look at each event; if it handles the event, neither the
        // gesture detector nor the list sees it.
        if (null != indexScrollerImpl && indexScrollerImpl.onTouchEvent(ev)) {
            return true;
        }

        // Created lazily on the first touch that reaches here; it only watches for flings and does
        // not decide the return value.
        if (null == gestureDetector) {
            gestureDetector = new GestureDetector(getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2,
                                               float velocityX, float velocityY) {
                            if (indexScrollerImpl != null) {
                                indexScrollerImpl.show();
                            }
                            return super.onFling(e1, e2, velocityX, velocityY);
                        }


                    });
        }
        gestureDetector.onTouchEvent(ev);

        // An IndexOutOfBoundsException from the list's own handling is logged and the event
        // reported as unhandled.
        try {
            return super.onTouchEvent(ev);
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        if (indexScrollerImpl != null) {
            indexScrollerImpl.setAdapter(adapter);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (null != indexScrollerImpl) {
            indexScrollerImpl.onSizeChanged(w, h, oldw, oldh);
        }
    }

}
