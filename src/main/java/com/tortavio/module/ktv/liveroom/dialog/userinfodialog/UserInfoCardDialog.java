package com.tortavio.module.ktv.liveroom.dialog.userinfodialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixmerix.R;
import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

/**
 * 直播间里的用户名片：昵称和在房间里的身份
 */
public class UserInfoCardDialog extends Dialog {

    /**
     * Posted on RxBus when the current user follows or unfollows userId in the room.
     */
    public static class KtvFollowEvent {
        private final int userId;
        private final int followStatus;

        public KtvFollowEvent(int userId, int followStatus) {
            this.userId = userId;
            this.followStatus = followStatus;
        }

        public int getUserId() {
            return userId;
        }

        public int getFollowStatus() {
            return followStatus;
        }
    }

    private final String roomId;
    private final String userId;

    private UserInfoCardDialog(FragmentActivityParent activity, String roomId, String userId) {
        super(activity);
        this.roomId = roomId;
        this.userId = userId;
        setContentView(R.layout.ktv_user_info_card);
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * @param source where the card was opened from (stats)
     */
    public static UserInfoCardDialog show(FragmentActivityParent activity, String roomId, String userId,
                                          String nickName, String source) {
        return show(activity, roomId, userId, nickName, "", "", source);
    }

    /**
     * The card opened from a chat row; isManager tells whether the current user manages the room.
     */
    public static UserInfoCardDialog show(FragmentActivityParent activity, String roomId, String userId, String nickName,
                                          boolean isManager, String identity, LiveRoomInfo room, String source) {
        return show(activity, roomId, userId, nickName, identity, "", source);
    }

    /**
     * @param identity the user's role in the room, shown under the name ("" for none)
     */
    public static UserInfoCardDialog show(FragmentActivityParent activity, String roomId, String userId,
                                          String nickName, String identity, String userLabel, String source) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(userId)) {
            return null;
        }
        UserInfoCardDialog dialog = new UserInfoCardDialog(activity, roomId, userId);
        ((TextView) dialog.findViewById(R.id.ktv_card_name)).setText(nickName);
        TextView identityView = (TextView) dialog.findViewById(R.id.ktv_card_identity);
        identityView.setText(TextUtils.isEmpty(identity) ? userLabel : identity);
        dialog.show();
        return dialog;
    }
}
