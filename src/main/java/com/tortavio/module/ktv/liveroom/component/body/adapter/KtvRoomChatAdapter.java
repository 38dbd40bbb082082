package com.tortavio.module.ktv.liveroom.component.body.adapter;

/**
 * 房间公聊列表：深色列表的各行，style 决定普通聊天行的文字颜色
 */
public class KtvRoomChatAdapter extends KtvRoomChatDarkAdapter {

    public static final int STYLE_DARK = 0;
    public static final int STYLE_LIGHT = 1;

    public KtvRoomChatAdapter(int style) {
        super(style);
    }
}
