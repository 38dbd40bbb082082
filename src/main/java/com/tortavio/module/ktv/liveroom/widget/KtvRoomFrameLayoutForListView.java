/*
 * Fills a frame layout with views built from the first five adapter items at most, each given the
 * same click listener. Views are rebuilt only when an adapter is set, not when its data changes.
 */
package com.tortavio.module.ktv.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * 定义Adapter,实现Adapter数据的最大驱动显示
 *
 */
public class KtvRoomFrameLayoutForListView extends FrameLayout {

    private BaseAdapter adapter;
    private View.OnClickListener clickListener = null;

    public KtvRoomFrameLayoutForListView(Context context) {
        super(context);
    }

    public KtvRoomFrameLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes all children and builds new views with no view to reuse and no parent; 3 items give
     * 3 views, and 8 items give only the first 5.
     */
    void populateViews() {
        removeAllViews();
        int counts = adapter.getCount();
        if (counts < 5) {
            for (int i = 0; i < counts; i++) {
                View view = adapter.getView(i, null, null);
                view.setOnClickListener(clickListener);
                addView(view, i);
            }
        } else {
            for (int i = 0; i < 5; i++) {
                View view = adapter.getView(i, null, null);
                view.setOnClickListener(clickListener);
                addView(view, i);
            }
        }
    }

    public BaseAdapter getAdpater() {
        return adapter;
    }

    /**
     * The list is built here at once, and no data observer is registered, so later changes need
     * another call to setAdapter.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        populateViews();
    }

    public View.OnClickListener getOnclickListner() {
        return clickListener;
    }

    /**
     * The listener is applied only when views are built, so it must be set before setAdapter to
     * reach them.
     */
    public void setOnclickLinstener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;

    }
}
