package com.tortavio.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新布局：内容（布局中的第一个子 View）放在下拉刷新容器里，上面可以盖一层空页面（图片加文字）。
 */
public class CbRefreshLayout extends FrameLayout {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    /**
     * The page shown over the content when there is nothing to show; setters return it so that
     * show() can follow.
     */
    public class EmptyView {
        private final LinearLayout root;
        private final ImageView image;
        private final TextView text;

        EmptyView(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            root.setClickable(true);
            image = new ImageView(context);
            text = new TextView(context);
            root.addView(image);
            root.addView(text);
            root.setVisibility(GONE);
            addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        public void show() {
            root.setVisibility(VISIBLE);
            root.bringToFront();
        }
    }

    private final SwipeRefreshLayout swipe;
    private EmptyView emptyView;

    public CbRefreshLayout(Context context) {
        this(context, null);
    }

    public CbRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
        addView(swipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the content declared in the layout into the refresh container.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != swipe && (emptyView == null || child != emptyView.root)) {
                removeViewAt(i);
                swipe.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * @param pullRefresh whether pulling down refreshes
     * @param loadMore    whether the end of the list loads more; the list's own footer
     *                    (RecyclerViewWithFooter) does that here, so it is not used
     */
    public void setPullEnabled(boolean pullRefresh, boolean loadMore) {
        swipe.setEnabled(pullRefresh);
    }

    public boolean isPullRefreshEnabled() {
        return swipe.isEnabled();
    }

    /**
     * Only onRefresh is called; there is no pull distance to report.
     */
    public void setOnPullRefreshListener(final OnPullRefreshListener listener) {
        swipe.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setRefreshing(boolean refreshing) {
        swipe.setRefreshing(refreshing);
    }

    /**
     * Loading more shows in the list's footer, not here.
     */
    public void setLoadingMore(boolean loadingMore) {
    }

    public void finishRefresh() {
        swipe.setRefreshing(false);
    }

    public EmptyView setEmptyText(String text) {
        EmptyView empty = emptyView();
        empty.image.setImageDrawable(null);
        empty.text.setText(text);
        return empty;
    }

    public EmptyView setEmptyImageAndText(int drawableRes, String text) {
        EmptyView empty = emptyView();
        empty.image.setImageResource(drawableRes);
        empty.text.setText(text);
        return empty;
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.root.setVisibility(GONE);
        }
    }

    public View getEmptyView() {
        return emptyView().root;
    }

    private EmptyView emptyView() {
        if (emptyView == null) {
            emptyView = new EmptyView(getContext());
        }
        return emptyView;
    }
}
