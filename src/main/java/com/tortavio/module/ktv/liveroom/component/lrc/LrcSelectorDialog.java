/*
 * Asks which part of a song to sing in a chorus from an action sheet with two items, then applies
 * through LiveRoomController with the chosen part as 1 for A or 2 for B.
 */
package com.tortavio.module.ktv.liveroom.component.lrc;

import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.models.Song;
import com.tortavio.module.ktv.square.controller.LiveRoomController;
import com.tortavio.module.ktv.square.model.LiveAnchor;
import com.tortavio.utils.MMAlert;
import com.tortavio.widget.ActionSheet;

/**
 * 合唱歌曲选段：申请合唱前选择唱哪一段歌词（1 为 A 段，2 为 B 段），然后发出申请
 */
public class LrcSelectorDialog {

    /**
     * Never instantiated; only the static show is used.
     */
    private LrcSelectorDialog() {
    }

    public static ActionSheet show(FragmentActivityParent activity, final Song song, final LiveAnchor anchor) {
        return MMAlert.showActionSheet(activity, "选择合唱段落", new String[]{"A段", "B段"}, null,
                new ActionSheet.SimpleActionSheetListener() {
                    @Override
                    public void onItemClick(ActionSheet actionSheet, int buttonIndex) {
                        // buttonIndex counts from 0, so the first item gives part 1 and the second
                        // gives part 2.
                        LiveRoomController.getInstance().applyChorus(song, anchor, buttonIndex + 1);
                    }
                });
    }
}
