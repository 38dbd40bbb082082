/*
 * Shows a remark message as one system text line, exactly as GiftBoxContentDarkHolder does.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.view.View;

/**
 * 评论消息：一行系统文字
 */
public class RemarkContentDarkHolder extends GiftBoxContentDarkHolder {

    public RemarkContentDarkHolder(View itemView) {
        super(itemView);
    }
}
