/*
 * Shows a red packet dialog with the sender's name, the sender's message and a result line. When
 * the user got a share, the result first shows a generic grabbed text and is then replaced by the
 * coin count that getRedPacketStatus returns for the current user, the packet id and a room id.
 * Otherwise it shows a failure text and sends no request. The request is held in the subscription
 * set the caller owns.
 */
package com.tortavio.module.ktv.square.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rx.KTVSubscriber;
import com.tortavio.R;
import com.tortavio.api.API;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.liveroom.model.LiveRedPacketGiftMessage;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 抢到的红包：谁发的、他的话，和向服务器查到的抢到多少金币
 */
public class LiveRedBagDialog extends Dialog {

    private final CompositeSubscription subscriptions;

    public LiveRedBagDialog(Context context, CompositeSubscription subscriptions) {
        super(context);
        this.subscriptions = subscriptions;
        setContentView(R.layout.ktv_red_bag_dialog);
    }

    /**
     * @param grabbed whether the current user got a share of the packet; the share's coins are
     *                then asked of the server (the packet's status for the user)
     */
    public void show(LiveRedPacketGiftMessage message, LiveRoomInfo roomInfo, String packetId, boolean grabbed) {
        ((TextView) findViewById(R.id.ktv_red_bag_sender)).setText(message.getSenderName());
        ((TextView) findViewById(R.id.ktv_red_bag_msg)).setText(message.msg);
        // Final so the anonymous subscriber can set the coin text once the reply arrives.
        final TextView result = (TextView) findViewById(R.id.ktv_red_bag_result);
        result.setText(grabbed ? R.string.live_room_red_bag_grabbed : R.string.live_room_red_bag_error_text3);
        if (grabbed) {
            // Without room info, the room id comes from the message itself.
            String roomId = roomInfo != null ? roomInfo.getRoomId() : message.getRoomID();
            subscriptions.add(API.getInstance().getLiveApi().getRedPacketStatus(
                    String.valueOf(UserSessionManager.getCurrentUser().getUserid()), packetId, roomId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new KTVSubscriber<JsonObject>(true) {
                        @Override
                        public void onNext(JsonObject status) {
                            // Expects the reply to hold result.coin as a number; for example
                            // {"result":{"coin":50}} puts 50 into the coin string.
                            result.setText(getContext().getString(R.string.live_room_red_bag_grabbed_coin,
                                    status.getAsJsonObject("result").get("coin").getAsInt()));
                        }
                    }));
        }
        // The dialog shows before the reply arrives, so the coin text replaces the grabbed text
        // later.
        show();
    }
}
