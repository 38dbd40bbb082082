/*
 * Shows one system text line rendered as rich text from the message; MissionContentDarkHolder and
 * RemarkContentDarkHolder reuse it unchanged.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.utils.KTVUIUtility;

/**
 * 礼物盒系统消息：一行系统文字
 */
public class GiftBoxContentDarkHolder extends RecyclerView.ViewHolder {

    /**
     * Protected so the subclasses share the same system text view.
     */
    protected TextView messageText;

    public GiftBoxContentDarkHolder(View itemView) {
        super(itemView);
        messageText = (TextView) itemView.findViewById(R.id.live_room_pubic_chat_item_system_txt);
    }

    public void bind(LiveMessage message) {
        KTVUIUtility.setRichText(messageText, message.getMsg());
    }
}
