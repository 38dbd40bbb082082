/*
 * Lays out every adapter view side by side, each as wide as this view, and shows one at a time by
 * scrolling horizontally; currentPage is the page scrolled to. resetViews rebuilds all children
 * from scratch whenever the adapter is set or reports a change, and no views are recycled. A
 * horizontal drag past touch slop is intercepted and followed with scrollTo. On release, the
 * target page comes from fling velocity or from which page covers the middle, and snapToPage
 * animates there with the Scroller that computeScroll steps. Every scroll change goes to the
 * FlowIndicator, and every page change goes through notifySwitched to both the listener and the
 * indicator.
 */
package com.tortavio.widget.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * A horizontal flow of full-width pages taken from an Adapter. A drag moves the pages, and on
 * release the flow settles on the nearest page (or the next one after a fling). Each settled page
 * is reported to the ViewSwitchListener and to the FlowIndicator, which also follows scrolling.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Fling speed in pixels per second, as computed in onTouchEvent; above it, a release moves one
     * page whatever the scroll position.
     */
    private static final int SNAP_VELOCITY = 1000;

    /**
     * Told when the flow has settled on a page.
     */
    public interface ViewSwitchListener {
        /**
         * @param view     the page now shown
         * @param position its adapter position
         */
        void onSwitched(View view, int position);
    }

    private final Scroller scroller;
    private final int touchSlop;
    private final int maximumVelocity;
    private Adapter adapter;
    /**
     * Kept within 0..childCount-1, and 0 when there are no children.
     */
    private int currentPage;
    private ViewSwitchListener switchListener;
    private FlowIndicator indicator;
    private VelocityTracker velocityTracker;
    private float lastMotionX;
    /**
     * Once true, touches are intercepted from child views until the gesture ends.
     */
    private boolean dragging;

    /**
     * Any change or invalidation of the data rebuilds every page.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetViews();
        }

        @Override
        public void onInvalidated() {
            resetViews();
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters the old adapter so its changes no longer rebuild this flow.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // A new adapter starts on the first page.
        currentPage = 0;
        resetViews();
    }

    @Override
    public View getSelectedView() {
        // The child index equals the adapter position, because resetViews adds children in adapter
        // order.
        return currentPage < getChildCount() ? getChildAt(currentPage) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return currentPage;
    }

    /**
     * Jumps to the page without scrolling through the ones between, and reports the switch.
     */
    @Override
    public void setSelection(int position) {
        // With nothing shown, no switch is reported.
        if (getChildCount() == 0) {
            return;
        }
        // Stops any settle, so the scroll does not keep moving after the jump.
        scroller.forceFinished(true);
        // Clamped: with 5 pages, 9 gives 4 and -2 gives 0. The switch is reported even when the
        // page is unchanged.
        currentPage = Math.max(0, Math.min(position, getChildCount() - 1));
        // Before layout the width is 0, so this scrolls to 0; onLayout scrolls again once the
        // layout changes.
        scrollTo(currentPage * getWidth(), 0);
        notifySwitched();
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        switchListener = listener;
    }

    /**
     * Links the indicator both ways: it gets this flow, its scroll positions and its switches.
     */
    public void setFlowIndicator(FlowIndicator flowIndicator) {
        // The indicator must not be null; setViewFlow is called on it at once.
        indicator = flowIndicator;
        indicator.setViewFlow(this);
    }

    private void resetViews() {
        // getView gets a null convertView, so each page is a fresh view.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                // Adds without a layout request per child; a single requestLayout follows the
                // loop. A child keeps its own layout params when it has them.
                addViewInLayout(child, i, params != null ? params
                        : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        // Keeps the page in range after a data change: page 4 becomes 2 if three pages remain, and
        // 0 if none remain.
        currentPage = Math.max(0, Math.min(currentPage, getChildCount() - 1));
        scroller.forceFinished(true);
        scrollTo(currentPage * getWidth(), 0);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every page gets exactly this view's size, and the flow takes the full size of the spec.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i spans i*width to (i+1)*width; with a width of 720, page 2 spans 1440..2160,
            // shown by scrolling to 1440.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Re-aligns the scroll only when the layout changed, such as a new size, so the same page
        // stays in view.
        if (changed) {
            scrollTo(currentPage * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down while the scroller is still settling counts as a drag at once, catching
                // the moving page.
                lastMotionX = ev.getX();
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts, measured from the down position, since
                // lastMotionX is not updated here.
                if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages, the event is not consumed.
        if (getChildCount() == 0) {
            return false;
        }
        // One tracker per gesture, recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a settle where it is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta, which scrolls toward later pages.
                int deltaX = (int) (lastMotionX - ev.getX());
                lastMotionX = ev.getX();
                int maxScroll = (getChildCount() - 1) * getWidth();
                // Clamped to 0..maxScroll: three pages 720 wide give a maxScroll of 1440, so a
                // drag never scrolls past the first or last page.
                scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + deltaX)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pixels per second, capped at the system's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int velocityX = (int) velocityTracker.getXVelocity();
                int target;
                // A positive velocity means the finger moved right, which goes back a page.
                if (velocityX > SNAP_VELOCITY && currentPage > 0) {
                    target = currentPage - 1;
                } else if (velocityX < -SNAP_VELOCITY && currentPage < getChildCount() - 1) {
                    target = currentPage + 1;
                } else {
                    // Nearest page by the midpoint: with a width of 720, scrollX 1000 gives 1360 /
                    // 720 = 1, and scrollX 1100 gives 1460 / 720 = 2.
                    target = getWidth() == 0 ? currentPage : (getScrollX() + getWidth() / 2) / getWidth();
                }
                snapToPage(target);
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void snapToPage(int page) {
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        int delta = page * getWidth() - getScrollX();
        // 2 ms per pixel: a 720 px move takes 1440 ms, and a zero move takes no time.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        // currentPage changes as the scroll starts, so listeners hear of the switch before it
        // ends.
        boolean switched = page != currentPage;
        currentPage = page;
        invalidate();
        if (switched) {
            notifySwitched();
        }
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; each step scrolls and asks for another frame until the scroller
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        // Drags, snaps and jumps all reach the indicator as pixel offsets.
        if (indicator != null) {
            indicator.onScrolled(h, v, oldh, oldv);
        }
    }

    private void notifySwitched() {
        View view = getSelectedView();
        if (switchListener != null) {
            switchListener.onSwitched(view, currentPage);
        }
        if (indicator != null) {
            indicator.onSwitched(view, currentPage);
        }
    }
}
