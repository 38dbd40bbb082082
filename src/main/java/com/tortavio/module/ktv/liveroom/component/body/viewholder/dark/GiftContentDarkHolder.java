/*
 * Binds a gift row on top of the sender part. The text reads 送出 followed by the count, quantifier
 * and gift name. When the message has no gift model, the row shows the message's own text and
 * hides the gift image. Tapping the row opens the gift box through the presenter, and tapping the
 * gift image opens the gift panel.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavio.R;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.liveroom.model.LiveMessageGift;
import com.tortavio.module.ktv.square.model.LiveGift;

/**
 * 礼物消息："送出 N 个礼物"；点击打开它带的礼物盒，点礼物打开房间的礼物面板
 */
public class GiftContentDarkHolder extends NormalContentDarkHolder {

    public GiftContentDarkHolder(View itemView) {
        super(itemView);
    }

    public void bind(final LiveMessageGift gift) {
        bindGift(gift);
        LiveGift liveGift = gift.getLiveGiftModel();
        // Example: count 3 with quantifier 个 and name 玫瑰 gives "送出3个玫瑰".
        contentText.setText(liveGift != null
                ? "送出" + gift.count + liveGift.getQuanlifier() + liveGift.getName() : gift.getMsg());
        // The gift itself opens the room's gift panel on it.
        View giftImage = itemView.findViewById(R.id.live_room_pubic_chat_item_gift);
        giftImage.setVisibility(liveGift != null ? View.VISIBLE : View.GONE);
        giftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.handleGiftClick(gift);
                }
            }
        });
    }

    @Override
    protected void onMessageClick(LiveMessage message) {
        if (presenter != null) {
            // The cast holds for rows bound through bindGift, which hands the same LiveMessageGift
            // to bindSender, and bindSender passes it here on a tap.
            presenter.handleGiftMessage((LiveMessageGift) message);
        }
    }

    protected static View inflate(ViewGroup parent) {
        // Shared by this class and its subclasses' create methods, so every gift-style row uses
        // one layout.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_packet_gift_item_dark, parent, false);
    }

    public static GiftContentDarkHolder create(ViewGroup parent, KtvRoomChatDarkPresenter presenter) {
        GiftContentDarkHolder holder = new GiftContentDarkHolder(inflate(parent));
        holder.setPresenter(presenter);
        return holder;
    }
}
