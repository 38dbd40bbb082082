/*
 * Binds and handles clicks exactly like a gift row, opening its gift box on a tap. It only adds
 * its own create, which inflates the shared gift layout.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.view.View;
import android.view.ViewGroup;

import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;

/**
 * 红包礼物消息：同礼物消息，点击打开它的礼物盒
 */
public class RedGiftContentDarkHolder extends GiftContentDarkHolder {

    public RedGiftContentDarkHolder(View itemView) {
        super(itemView);
    }

    public static RedGiftContentDarkHolder create(ViewGroup parent, KtvRoomChatDarkPresenter presenter) {
        RedGiftContentDarkHolder holder = new RedGiftContentDarkHolder(inflate(parent));
        holder.setPresenter(presenter);
        return holder;
    }
}
