/*
 * Shows a system message with a score and a follow button in the dark chat list. bind renders the
 * message as rich text, prints the score, and switches the button, based on isFollowEnable,
 * between an enabled 关注 state with the follow icon and a disabled 已关注 state with no icon. A tap
 * calls presenter.followUser with the sender id, the message and the adapter position.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.utils.KTVUIUtility;

public class SystemFollowDarkHolder extends RecyclerView.ViewHolder {
    TextView messageText, scoreView;
    TextView followButton;
    KtvRoomChatDarkPresenter presenter;

    public SystemFollowDarkHolder(View itemView, KtvRoomChatDarkPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        initViews(itemView);
    }

    private void initViews(View itemView) {
        followButton = (TextView) itemView.findViewById(R.id.btn_follow);
        this.scoreView = (TextView) itemView.findViewById(R.id.txt_score);
        this.messageText = (TextView) itemView.findViewById(R.id.live_room_pubic_chat_item_system_txt);
    }

    public void bind(final LiveMessage messageModel) {

        KTVUIUtility.setRichText(messageText, messageModel.getMsg());
        int score = messageModel.getScore();
        // The score is printed as its decimal int value, so 0 shows as 0.
        scoreView.setText(String.valueOf(score));
        // Both branches set enabled state, text and icon, so a recycled row never mixes the two
        // states.
        if (messageModel.isFollowEnable()) {
            followButton.setEnabled(true);
            followButton.setText("关注");
            followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_live_follow_icon, 0, 0, 0);
        } else {
            followButton.setEnabled(false);
            followButton.setText("已关注");
            followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The listener is installed in both states, but a disabled button delivers no clicks, so
        // only the 关注 state reaches followUser; getAdapterPosition is read at tap time.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.followUser(messageModel.getSenderId(),
                        messageModel, getAdapterPosition());
            }
        });

    }
}
