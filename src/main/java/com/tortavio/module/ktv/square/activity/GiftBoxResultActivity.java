/*
 * Shows who sent a gift box and who received what from it. launch puts the gift message into the
 * Intent as JSON, and onCreate parses it back with Gson. The title is filled from the message at
 * once. If the message carries a gift model, the receive list for its box id is requested and
 * shown as one text row per receiver, or an error or empty-state text appears instead.
 */
package com.tortavio.module.ktv.square.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.tortavio.R;
import com.tortavio.api.API;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.module.ktv.liveroom.model.LiveMessageGift;
import com.tortavio.module.ktv.square.model.GiftBoxResult;
import com.tortavio.module.ktv.square.model.LiveGift;

import java.util.List;

/**
 * 礼物盒结果页：谁送的什么，向服务器取这个礼物盒的领取情况（谁抢到了什么）
 */
public class GiftBoxResultActivity extends FragmentActivityParent {

    private static final String EXTRA_GIFT_MESSAGE = "gift_message";

    public static void launch(Context context, LiveMessageGift giftMessage) {
        Intent intent = new Intent(context, GiftBoxResultActivity.class);
        // The message travels as a JSON string, so LiveMessageGift needs no Parcelable or
        // Serializable support.
        intent.putExtra(EXTRA_GIFT_MESSAGE, new Gson().toJson(giftMessage));
        // startActivity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ktv_gift_box_result_activity);
        // Reads back the JSON string that launch stored under the same key.
        LiveMessageGift giftMessage = new Gson().fromJson(getIntent().getStringExtra(EXTRA_GIFT_MESSAGE), LiveMessageGift.class);
        LiveGift gift = giftMessage.getLiveGiftModel();
        ((TextView) findViewById(R.id.ktv_gift_box_result_title)).setText(getString(R.string.live_room_gift_box_result_title,
                giftMessage.getSenderName(), gift != null ? gift.getName() : ""));
        // final so the callback below can write the state text.
        final TextView state = (TextView) findViewById(R.id.ktv_gift_box_result_state);
        // Without a gift model there is no box id to ask about, so no request is made and the
        // state text stays as the layout sets it.
        if (gift != null) {
            API.getInstance().getLiveApi().getPackageGiftReceiveList(this, gift.getGiftBoxID(), new ApiCallback<GiftBoxResult>() {
                @Override
                public void handleResult(GiftBoxResult result, VolleyError error) {
                    // An error takes priority over any result. A null result, null list or empty
                    // list all show the none text.
                    if (error != null) {
                        state.setText(R.string.live_room_gift_box_result_error);
                    } else if (result == null || result.getReceiveList() == null || result.getReceiveList().isEmpty()) {
                        state.setText(R.string.live_room_gift_box_result_none);
                    } else {
                        showReceivers(result.getReceiveList());
                    }
                }
            });
        }
    }

    /**
     * One row a receiver: 小明 抢到1朵玫瑰
     */
    private void showReceivers(List<GiftBoxResult.Receiver> receivers) {
        LinearLayout list = (LinearLayout) findViewById(R.id.ktv_gift_box_result_list);
        for (GiftBoxResult.Receiver receiver : receivers) {
            // A receiver without a gift model gets empty strings for the quantifier and the name,
            // so the row still shows the nickname and count.
            LiveGift gift = receiver.getGift();
            TextView row = new TextView(this);
            row.setText(getString(R.string.live_room_gift_box_receiver, receiver.getNickName(), receiver.getNum(),
                    gift != null ? gift.getQuanlifier() : "", gift != null ? gift.getName() : ""));
            list.addView(row);
        }
    }
}
