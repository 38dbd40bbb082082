package com.tortavio.module.ktv.square.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.module.ktv.liveroom.model.LiveRedPacketGiftMessage;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

import rx.subscriptions.CompositeSubscription;

/**
 * 抢到的红包：谁发的和他的话
 */
public class LiveRedBagDialog extends Dialog {

    private final CompositeSubscription subscriptions;

    public LiveRedBagDialog(Context context, CompositeSubscription subscriptions) {
        super(context);
        this.subscriptions = subscriptions;
        setContentView(R.layout.ktv_red_bag_dialog);
    }

    /**
     * @param grabbed whether the current user got a share of the packet
     */
    public void show(LiveRedPacketGiftMessage message, LiveRoomInfo roomInfo, String packetId, boolean grabbed) {
        ((TextView) findViewById(R.id.ktv_red_bag_sender)).setText(message.getSenderName());
        ((TextView) findViewById(R.id.ktv_red_bag_msg)).setText(message.msg);
        ((TextView) findViewById(R.id.ktv_red_bag_result)).setText(grabbed
                ? R.string.live_room_red_bag_grabbed : R.string.live_room_red_bag_error_text3);
        show();
    }
}
