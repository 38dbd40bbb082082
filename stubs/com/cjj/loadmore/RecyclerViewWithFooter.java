package com.cjj.loadmore;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for the cjj load-more library's RecyclerView: a vertical list that calls its
 * OnLoadMoreListener when scrolled to the last item while loading is allowed. The footer state
 * (loading, pull-to-load text, end text) is kept as text that can be read back.
 */
public class RecyclerViewWithFooter extends RecyclerView {
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadEnabled = true;
    private CharSequence footerText = "";

    public RecyclerViewWithFooter(Context context) {
        this(context, null);
    }

    public RecyclerViewWithFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LayoutManager lm = getLayoutManager();
                if (!loadEnabled || onLoadMoreListener == null || !(lm instanceof LinearLayoutManager)) {
                    return;
                }
                int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                if (getAdapter() != null && last >= getAdapter().getItemCount() - 1 && dy > 0) {
                    loadEnabled = false;
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** More items may follow: scrolling to the footer loads more. */
    public void setLoading() {
        loadEnabled = true;
        footerText = "";
    }

    /** Shows the text in the footer; scrolling to it loads more. */
    public void setPullToLoad(CharSequence text) {
        loadEnabled = true;
        footerText = text;
    }

    /** The list is complete: the footer shows the text and no more loads start. */
    public void setEnd(CharSequence text) {
        loadEnabled = false;
        footerText = text;
    }

    public CharSequence getFooterText() {
        return footerText;
    }
}
