/*
 * Shows a follow notice in the dark chat list and wires its clicks. The row has the sender name,
 * the target name, a description and a follow text. create inflates the row and passes the
 * presenter to the constructor. bind runs for each message and sets every listener and visibility
 * it touches in both branches, so a recycled row keeps nothing from its previous message. Name
 * clicks open a user info card through the presenter's fragment, and the follow text asks the
 * presenter to follow the sender.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.liveroom.component.body.fragment.KtvRoomChatDarkFragment;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.dialog.userinfodialog.UserInfoCardDialog;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;

/**
 * 关注消息
 * <p/>
 */
public class SystemFollowMessageDarkHolder extends RecyclerView.ViewHolder {

    private TextView targetUserView; // 目标用户
    private TextView sendUserView;
    private TextView followTextView;
    private TextView descView;
    /**
     * Set once in the constructor and read only inside click handlers. It supplies the hosting
     * fragment and carries out follows.
     */
    KtvRoomChatDarkPresenter presenter;

    public SystemFollowMessageDarkHolder(View itemView,KtvRoomChatDarkPresenter presenter) {
        super(itemView);
        this.presenter=presenter;
        findViews(itemView);
    }

    private void findViews(View view) {
        targetUserView = (TextView) view.findViewById(R.id.target_user);
        sendUserView = (TextView) view.findViewById(R.id.send_user);
        descView = (TextView) view.findViewById(R.id.desc);
        followTextView = (TextView) view.findViewById(R.id.follow_text);
    }

    public void bind(final LiveMessage message) {
        // When the current user is the target, the target name is hidden and the sender name is
        // highlighted and opens the sender's card. Otherwise the sender name is muted and not
        // clickable.
        if (UserSessionManager.isMySelf(message.getTargetId())) {
            sendUserView.setTextColor(ResourcesUtil.getColor2(R.color.live_room_special_color));
            targetUserView.setVisibility(View.GONE);
            // 点击
            sendUserView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment is looked up when the click happens, not at bind time. If the
                    // presenter has no fragment by then, the click does nothing.
                    final KtvRoomChatDarkFragment fragment = presenter.getFragment();
                    if(fragment != null){
                        UserInfoCardDialog.show((FragmentActivityParent) fragment.getActivity(), message.getRoomID(),
                                message.getSenderId(), message.getSenderName(), "");
                    }
                }
            });
        } else {
            sendUserView.setTextColor(ResourcesUtil.getColor2(R.color.mix_mic_chat_text_color_66FFFFFF));
            targetUserView.setVisibility(View.VISIBLE);
            // The listener is cleared because a recycled row may still hold the handler set for a
            // message addressed to the current user.
            sendUserView.setOnClickListener(null);
        }
        // The follow text's content and click handler are set whatever its visibility, so only the
        // message's follow flag decides whether it can be seen.
        followTextView.setVisibility(message.isFollowEnable() ? View.VISIBLE : View.GONE);
        followTextView.setText(message.getClickMsg());
        descView.setText(message.getMsg());
        targetUserView.setText(message.getTargetName());
        sendUserView.setText(message.getSenderName());
        // This listener is set in both branches. When the target view is GONE it cannot be tapped,
        // so it has effect only for messages aimed at someone else.
        targetUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final KtvRoomChatDarkFragment fragment = presenter.getFragment();
                if(fragment != null){
                    UserInfoCardDialog.show((FragmentActivityParent) fragment.getActivity(), message.getRoomID(),
                            message.getTargetId(), message.getTargetName(), "");
                }
            }
        });
        // 关注发送者
        followTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at click time so the presenter gets the row's
                // current index. RecyclerView returns NO_POSITION (-1) if the holder is no longer
                // bound to a position.
                presenter.followUser(message.getSenderId(), message, getAdapterPosition());
            }
        });
    }

    /**
     * The view is inflated with attachToRoot false because RecyclerView attaches item views
     * itself.
     */
    public static SystemFollowMessageDarkHolder create(ViewGroup parent,KtvRoomChatDarkPresenter presenter) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_follow_user_item_dark, parent, false);
        return new SystemFollowMessageDarkHolder(view,presenter);
    }
}
