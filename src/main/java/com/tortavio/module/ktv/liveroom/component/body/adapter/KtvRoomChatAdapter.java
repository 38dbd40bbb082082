/*
 * Extends the dark chat list with a style; in the light style, rows of view type 0 are built as
 * ChatContentHolder with the chat presenter, and every other row type, and every row in the dark
 * style, is left to the parent.
 */
package com.tortavio.module.ktv.liveroom.component.body.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.ChatContentHolder;

/**
 * 房间公聊列表：浅色时普通聊天一行是 ChatContentHolder（可一键点歌），其余各行与深色列表相同
 */
public class KtvRoomChatAdapter extends KtvRoomChatDarkAdapter {

    public static final int STYLE_DARK = 0;
    public static final int STYLE_LIGHT = 1;

    private final int style;
    private KtvRoomChatDarkPresenter chatPresenter;

    public KtvRoomChatAdapter(int style) {
        super(style);
        this.style = style;
    }

    @Override
    public void setPresenter(KtvRoomChatDarkPresenter presenter) {
        super.setPresenter(presenter);
        // A copy of the presenter is kept here for the rows this class creates itself.
        chatPresenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (style == STYLE_LIGHT && viewType == 0) {
            // 100: a public chat row
            return ChatContentHolder.create(parent, 100, chatPresenter);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding goes by the holder's class, so only rows created above get bindMessage.
        if (holder instanceof ChatContentHolder) {
            ((ChatContentHolder) holder).bindMessage(messages.get(position));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
