/*
 * A 60dp-high row that shows one payment channel: icon, name, optional recommend badge,
 * description and check mark. The constructor chain inflates the layout and looks up the child
 * views once. bindChannel then stores the channel and fills those views, and it can be called
 * again on the same row to redraw it after the channel's selection changes. The name gets a
 * recent-use suffix when the channel id equals the id saved in preferences under
 * payment_pre_selected_channel_id.
 */
package com.ixmerix.payment.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.mychangba.models.PayChannels;
import com.ixmerix.R;

/**
 * @description 支付渠道item
 */
public class LHPayChannelItemView extends ConstraintLayout {

    private ImageView iconView;
    private TextView nameView;
    private TextView descView;
    private ImageView checkView;
    private ImageView recommendView;
    /**
     * Set by bindChannel and read back by the container's click handler.
     */
    private PayChannels.PayChannel channelData; // 当前绑定的支付渠道

    public LHPayChannelItemView(Context context) {
        this(context,null);
    }

    public LHPayChannelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LHPayChannelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attaches the inflated layout to this row itself, so findViewById below searches it.
        LayoutInflater.from(context).inflate(R.layout.lh_pay_channel_item_view, this);
        setBackgroundResource(R.drawable.list_item_inset_bg_0);

        // Converts 60dp to pixels using the screen density, for example 120px at density 2.0.
        int itemHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                60,
                getResources().getDisplayMetrics());
        // These params are kept when a parent adds the row without passing its own, as
        // LHPayChannelViewLayout does.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));

        iconView = (ImageView) findViewById(R.id.payment_icon);
        nameView = (TextView) findViewById(R.id.payment_name);
        recommendView = (ImageView) findViewById(R.id.payment_recommend);
        descView = (TextView) findViewById(R.id.payment_desc);
        checkView = (ImageView) findViewById(R.id.payment_check_view);
    }


    public void bindChannel(PayChannels.PayChannel channel) {
        setPayChannel(channel);
        // The icon is chosen from the channel id alone.
        iconView.setImageResource(getIconResIdForChannel(channel.id));

        // Returns -1 when no channel id has been saved yet.
        int _lastSelectedChannelId = KTVPrefs.getDefault().getInt("payment_pre_selected_channel_id", -1);
        if (_lastSelectedChannelId == channel.id) {
            nameView.setText(channel.channelName + "(最近使用)");
        } else {
            nameView.setText(channel.channelName);
        }

        // The badge shows only when isRecommend is 1; any other value hides it.
        recommendView.setVisibility(channel.isRecommend == 1 ? VISIBLE : GONE);
        descView.setText(channel.descstr);
        // The check view shows isSelected through its selected state.
        checkView.setSelected(channel.isSelected);
    }

    public PayChannels.PayChannel getPayChannel() {
        return channelData;
    }

    public void setPayChannel(PayChannels.PayChannel channelData) {
        this.channelData = channelData;
    }

    /**
     * Unknown ids fall back to the alipay icon. For example, 9000 gives the wechat icon, while
     * 8000 and 5002 both give alipay.
     */
    private int getIconResIdForChannel(int channelID) {
        int resID = R.drawable.ic_payment_alipay;
        switch (channelID) {
            case 8000:  // 支付宝极简
                resID = R.drawable.ic_payment_alipay;
                break;
            case 9000:  // 微信
                resID = R.drawable.ic_payment_wechat;
                break;
        }
        return resID;
    }
}
