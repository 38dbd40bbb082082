/*
 * Shows a mission message as one system text line, exactly as GiftBoxContentDarkHolder does.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.view.View;

/**
 * 任务消息：一行系统文字
 */
public class MissionContentDarkHolder extends GiftBoxContentDarkHolder {

    public MissionContentDarkHolder(View itemView) {
        super(itemView);
    }
}
