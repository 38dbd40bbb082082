/*
 * Shows a gift box dialog for one gift message and lets the user either grab the box or look at
 * the result. show fills the sender and state texts and picks one of two click handlers by
 * canOpen. The grab handler asks the live API to grab the box by its id and a room id; on a reply
 * it dismisses the dialog and opens the result page. The other handler dismisses the dialog and
 * opens the result page at once. Requests go into the subscription set the caller passes in and
 * owns.
 */
package com.tortavio.module.ktv.square.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rx.KTVSubscriber;
import com.tortavio.R;
import com.tortavio.api.API;
import com.tortavio.module.ktv.liveroom.model.LiveMessageGift;
import com.tortavio.module.ktv.square.activity.GiftBoxResultActivity;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 礼物盒：还能抢时"打开"向服务器抢，之后打开结果页；已抢完时只能看结果
 */
public class GiftBoxDialog extends Dialog {

    private final CompositeSubscription subscriptions;
    private final TextView stateView;
    private final TextView openButton;

    /**
     * The layout is set here so both TextViews are looked up once and reused on every show call.
     */
    public GiftBoxDialog(Context context, CompositeSubscription subscriptions) {
        super(context);
        this.subscriptions = subscriptions;
        setContentView(R.layout.ktv_gift_box_dialog);
        stateView = (TextView) findViewById(R.id.ktv_gift_box_state);
        openButton = (TextView) findViewById(R.id.ktv_gift_box_open);
    }

    /**
     * @param canOpen whether the box can still be grabbed
     */
    public void show(final LiveMessageGift giftMessage, final LiveRoomInfo roomInfo, boolean canOpen) {
        ((TextView) findViewById(R.id.ktv_gift_box_sender)).setText(giftMessage.getSenderName());
        stateView.setText(canOpen ? R.string.live_room_gift_box_can_open : R.string.live_room_gift_box_empty);
        openButton.setText(canOpen ? R.string.live_room_gift_box_open : R.string.live_room_gift_box_result);
        // The listener is replaced on each show, so a dialog shown again for another message does
        // not keep the earlier handler.
        openButton.setOnClickListener(canOpen ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grab(giftMessage, roomInfo);
            }
        } : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GiftBoxResultActivity.launch(getContext(), giftMessage);
            }
        });
        show();
    }

    private void grab(final LiveMessageGift giftMessage, LiveRoomInfo roomInfo) {
        // Without room info, the room id comes from the gift message itself.
        String roomId = roomInfo != null ? roomInfo.getRoomId() : giftMessage.getRoomID();
        // The reply is observed on the main thread because onNext dismisses the dialog and starts
        // an activity; adding it to the shared set lets the owner cancel the request by clearing
        // that set.
        subscriptions.add(API.getInstance().getLiveApi().grabPackageGift(giftMessage.getLiveGiftModel().getGiftBoxID(), roomId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new KTVSubscriber<String>(true) {
                    @Override
                    public void onNext(String result) {
                        super.onNext(result);
                        dismiss();
                        GiftBoxResultActivity.launch(getContext(), giftMessage);
                    }
                }));
    }
}
