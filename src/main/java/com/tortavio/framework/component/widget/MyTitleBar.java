package com.tortavio.framework.component.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.widget.tab.ActionItem;

/**
 * Title bar of the base screens: a back button on the left, the title in the middle and a text
 * button on the right (id my_rightview). The back button finishes the hosting activity.
 */
public class MyTitleBar extends RelativeLayout {

    private TextView leftView;
    private TextView titleView;
    private TextView rightView;
    private View miniPlayerView;

    public MyTitleBar(Context context) {
        this(context, null);
    }

    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.my_title_bar, this, true);
        leftView = (TextView) findViewById(R.id.my_leftview);
        titleView = (TextView) findViewById(R.id.my_title);
        rightView = (TextView) findViewById(R.id.my_rightview);
        miniPlayerView = findViewById(R.id.my_miniplayer);
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    /**
     * Back arrow, the given title and no right button.
     */
    public MyTitleBar setSimpleMode(String title) {
        setVisibility(VISIBLE);
        leftView.setText(R.string.title_bar_back);
        leftView.setVisibility(VISIBLE);
        titleView.setText(title);
        rightView.setVisibility(GONE);
        return this;
    }

    /**
     * Like setSimpleMode, but the left button reads "cancel".
     */
    public MyTitleBar setSimpleModeCancel(String title) {
        setSimpleMode(title);
        leftView.setText(R.string.cancel);
        return this;
    }

    /**
     * Sets the title, and shows the action as the right button (hidden when null).
     */
    public MyTitleBar setTitle(CharSequence title, ActionItem rightAction) {
        setVisibility(VISIBLE);
        titleView.setText(title);
        if (rightAction == null) {
            rightView.setVisibility(GONE);
        } else {
            rightView.setVisibility(VISIBLE);
            rightView.setText(rightAction.title);
            rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightAction.iconRes, 0);
            rightView.setOnClickListener(rightAction.clickListener);
            rightView.setOnLongClickListener(rightAction.longClickListener);
        }
        return this;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public MyTitleBar setRightText(String text) {
        rightView.setText(text);
        rightView.setVisibility(VISIBLE);
        return this;
    }

    public MyTitleBar setRightTextColor(int color) {
        rightView.setTextColor(color);
        return this;
    }

    /**
     * Size in sp.
     */
    public MyTitleBar setRightTextSize(float size) {
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public MyTitleBar setRightClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
        return this;
    }

    public TextView getRightView() {
        return rightView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Shows or hides the mini-player entry at the right edge.
     */
    public void setShowMiniPlayer(boolean show) {
        miniPlayerView.setVisibility(show ? VISIBLE : GONE);
    }
}
