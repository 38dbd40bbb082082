package com.tortavio.module.ktv.liveroom.component.foot.gift.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.model.NestedViewPagerChain;

/**
 * 直播间礼物面板：子类提供的内容视图、礼物焦点链和赠送按钮。show() opens it and calls onShow.
 */
public class KtvGiftView extends LinearLayout {

    protected NestedViewPagerChain giftChain = new NestedViewPagerChain();
    protected TextView confirmButton;

    public KtvGiftView(Context context) {
        this(context, null);
    }

    public KtvGiftView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KtvGiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ktv_gift_view, this, true);
        ViewGroup container = (ViewGroup) findViewById(R.id.ktv_gift_content);
        View content = createContentView(inflater, container);
        if (content != null) {
            container.addView(content);
        }
        confirmButton = (TextView) findViewById(R.id.ktv_gift_confirm);
        setVisibility(GONE);
    }

    /**
     * The panel's own content above the send button, or null for none.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup giftContainerView) {
        return null;
    }

    public NestedViewPagerChain getGiftChain() {
        return giftChain;
    }

    public void show() {
        setVisibility(VISIBLE);
        onShow();
    }

    protected void onShow() {
    }

    public void updateConfirmButton(boolean enabled) {
        confirmButton.setEnabled(enabled && giftChain.getAdapter() != null);
    }
}
