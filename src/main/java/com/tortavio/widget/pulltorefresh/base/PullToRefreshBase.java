package com.tortavio.widget.pulltorefresh.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A pull-to-refresh container around one refreshable view: its mode says from which ends a pull
 * refreshes, and the listener hears of each refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The ends from which a pull starts a refresh.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;

    public PullToRefreshBase(Context context) {
        super(context);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /**
     * A pull that ended far enough: refreshes unless the mode is DISABLED.
     */
    protected void onPullToRefresh() {
        if (mode != Mode.DISABLED && onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }
}
