/*
 * Binds a lucky egg row with the sender part and the server's text as rich text. It skips the
 * parent's count text and gift image setup, but a tap on the row still goes to the gift box
 * handling it inherits.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.view.View;
import android.view.ViewGroup;

import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.model.LiveMessageGift;
import com.tortavio.utils.KTVUIUtility;

/**
 * 幸运蛋掉落消息：显示服务器给的文字
 */
public class LuckyEggContentDarkHolder extends GiftContentDarkHolder {

    public LuckyEggContentDarkHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(LiveMessageGift gift) {
        bindGift(gift);
        KTVUIUtility.setRichText(contentText, gift.getMsg());
    }

    public static LuckyEggContentDarkHolder create(ViewGroup parent, KtvRoomChatDarkPresenter presenter) {
        LuckyEggContentDarkHolder holder = new LuckyEggContentDarkHolder(inflate(parent));
        holder.setPresenter(presenter);
        return holder;
    }
}
