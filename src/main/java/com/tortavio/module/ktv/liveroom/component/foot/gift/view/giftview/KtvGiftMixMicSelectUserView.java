/*
 * Shows the users on the mics as a horizontal row of text items, each toggling that user in or out
 * of a target list. Every toggle, and each reload of the users, tells the listener whether any
 * user is selected now.
 */
package com.tortavio.module.ktv.liveroom.component.foot.gift.view.giftview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavio.module.ktv.liveroom.model.LiveMixMicUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 多麦房间送礼时选择收礼的麦上用户：点一下选中，再点取消
 */
public class KtvGiftMixMicSelectUserView extends LinearLayout {

    public interface OnUserSelectedListener {
        /** @param selected whether any user is selected now */
        void onUserSelected(boolean selected);
    }

    /**
     * The selected users in the order they were tapped; the getter hands out this same list.
     */
    private final List<LiveMixMicUser> targets = new ArrayList<>();
    private OnUserSelectedListener listener;

    public KtvGiftMixMicSelectUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnUserSelectedListener(OnUserSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the users on the mics; the selection starts empty.
     */
    public void setMicUsers(List<LiveMixMicUser> users) {
        removeAllViews();
        // Clearing here keeps selections from a previous user list from surviving a reload.
        targets.clear();
        for (final LiveMixMicUser user : users) {
            final TextView item = new TextView(getContext());
            item.setText(user.getNickName());
            item.setPadding(16, 8, 16, 8);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns true only if the user was already selected, which makes the
                    // tap a toggle; the match goes by LiveMixMicUser's equals.
                    if (targets.remove(user)) {
                        item.setSelected(false);
                    } else {
                        targets.add(user);
                        item.setSelected(true);
                    }
                    if (listener != null) {
                        listener.onUserSelected(!targets.isEmpty());
                    }
                }
            });
            addView(item);
        }
        // A reload always leaves nothing selected, so it reports false; a listener set after this
        // call does not get that report.
        if (listener != null) {
            listener.onUserSelected(false);
        }
    }

    /**
     * The users selected to receive the gift.
     */
    public List<LiveMixMicUser> getTargetMicUserInfoList() {
        // Returns the live list rather than a copy, so later taps and reloads change what the
        // caller holds.
        return targets;
    }
}
