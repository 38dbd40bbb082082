/*
 * Builds one LHPayChannelItemView row per channel and tracks one selected row. bindChannels clears
 * the old rows, preselects the channel saved under payment_pre_selected_channel_id only when none
 * arrived selected, and wires each row's click to move the selection. Selection lives both in the
 * channels' isSelected flags and in the two fields here. A click also writes the chosen id back to
 * preferences, and getSelectedPayChannel returns the tracked channel.
 */
package com.ixmerix.payment.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.mychangba.models.PayChannels;

public class LHPayChannelViewLayout extends LinearLayout {

    private LHPayChannelItemView selectedItemView; // 选中的支付渠道
    private PayChannels.PayChannel selectedChannel;    // 选中的支付渠道对象

    private PayChannels channels; // 绑定的所有支付渠道

    public LHPayChannelViewLayout(Context context) {
        this(context, null);
    }

    public LHPayChannelViewLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LHPayChannelViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化自定义控件
     */
    private void init(Context context) {
    }


    /**
     * 绑定各种支付渠道
     */
    public void bindChannels(PayChannels channels) {
        this.channels = channels;
        // Reset so a rebind forgets the selection belonging to the rows about to be removed.
        selectedItemView = null;
        selectedChannel = null;

        removeAllViews();
        // Checked before the loop, so a channel that arrives selected takes priority over the
        // saved id.
        boolean _isHasChannelIdPreSelected = hasPreselectedChannel(channels);

        for (PayChannels.PayChannel channel : channels.payChannels) {
            final LHPayChannelItemView itemView = new LHPayChannelItemView(getContext());
            // 默认选中上次使用的渠道
            int _lastSelectedChannelId = KTVPrefs.getDefault()
                    .getInt("payment_pre_selected_channel_id", -1);

            if (!_isHasChannelIdPreSelected && _lastSelectedChannelId == channel.id) {
                channel.isSelected = true;
            }
            // The channel shown checked (arrived selected or the last used) is the one returned.
            if (channel.isSelected) {
                // If several channels arrive selected, the last one is tracked here, while the
                // earlier ones still draw checked.
                selectedItemView = itemView;
                selectedChannel = channel;
            }
            itemView.bindChannel(channel);
            addView(itemView);

            // itemView is final so this listener can capture it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears and redraws the previous row first. Clicking the row that is already
                    // selected clears it and then sets it again, so it stays checked.
                    if (selectedChannel != null) {
                        selectedChannel.isSelected = false;
                        if (selectedItemView != null) {
                            selectedItemView.bindChannel(selectedChannel);
                        }
                    }
                    selectedChannel = itemView.getPayChannel();
                    selectedChannel.isSelected = true;
                    selectedItemView = itemView;
                    selectedItemView.bindChannel(selectedChannel);
                    // The saved id makes this channel the default on the next bind when none
                    // arrives selected, and gives its name the recent-use suffix.
                    KTVPrefs.getDefault().put("payment_pre_selected_channel_id", selectedChannel.id);
                }
            });
        }
    }

    /**
     * 是否已有默认选中的支付渠道
     */
    private boolean hasPreselectedChannel(PayChannels channels) {
        // A single selected channel is enough to return true.
        for (PayChannels.PayChannel channel : channels.payChannels) {
            if (channel.isSelected) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回选中的支付渠道
     */
    public PayChannels.PayChannel getSelectedPayChannel() {
        // Null until a channel arrives selected, matches the stored id or is clicked.
        return selectedChannel;
    }
}
