/*
 * ScrollView that places its content in a vertical LinearLayout it creates itself, and reports
 * both finger movement and scroll offset changes to one OnScrollListener. With preferHorizontal
 * set, it leaves a gesture to its children while the finger has travelled further sideways than
 * vertically since touch down.
 */
package com.tortavio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tortavio.R;

public class MyScrollView extends ScrollView {
    private OnScrollListener scrollListener;

    private float lastX;
    private float lastY;
    private float horizontalDistance;
    private float verticalDistance;
    private LinearLayout rootView;
    private Context context;


    /**
     * Set from the preferHorizontal XML attribute in init, default false.
     */
    private boolean preferHorizontal = false;// 是否水平移动优先

    public MyScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(l, t, oldl, oldt);
        }

    }


    private void init(Context context, AttributeSet attrs) {
        // Must be assigned before getMyRootView below, which builds the container with this field.
        this.context = context;
        setFadingEdgeLength(0);
        setVerticalScrollBarEnabled(false);

        // Makes the container this scroll view's child, so content added through getMyRootView
        // scrolls with it.
        addView(getMyRootView());

        if (attrs != null) {
            // Read only when inflated with attributes; instances built in code keep false.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyScrollView);
            preferHorizontal = a.getBoolean(R.styleable.MyScrollView_preferHorizontal, false);
            a.recycle();
        }
    }

    /**
     * Lazily created and cached, so every call returns the same container: full width, with a
     * height that wraps its children.
     */
    public LinearLayout getMyRootView() {
        if (rootView == null) {
            rootView = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rootView.setLayoutParams(params);
            rootView.setOrientation(LinearLayout.VERTICAL);
        }
        return rootView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float deltaY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();

                deltaY = moveY - lastY;

                // Absolute steps are summed since ACTION_DOWN: moves of (10, 4) then (5, 8) give
                // 15 sideways against 12 vertical, so with preferHorizontal the gesture stays with
                // the children.
                horizontalDistance += Math.abs(moveX - lastX);
                verticalDistance += Math.abs(deltaY);

                lastX = moveX;
                lastY = moveY;
                if (scrollListener != null) {
                    // up is true when the finger moves toward the top or stays still. Once the
                    // scroll view intercepts, later moves go to its onTouchEvent, so these
                    // callbacks stop for the rest of that gesture.
                    scrollListener.onVerticalScroll(deltaY, deltaY <= 0);
                }

                if (preferHorizontal && horizontalDistance > verticalDistance) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts the sums and the reference point afresh.
                verticalDistance = 0;
                horizontalDistance = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public OnScrollListener getOnScrollListener() {
        return this.scrollListener;
    }

    public interface OnScrollListener {
        public void onVerticalScroll(float deltaY, boolean up);

        public void onScrollChanged2(int x, int y, int oldx, int oldy);
    }
}
