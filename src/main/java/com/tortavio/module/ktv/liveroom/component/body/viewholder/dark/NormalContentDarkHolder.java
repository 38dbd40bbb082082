/*
 * Holds the parts shared by chat rows that show a sender: avatar, VIP badge and name, plus the
 * row's click handlers. Subclasses call bindSender from their own bind. They may override bindText
 * for the name, and onMessageClick for the row tap, which by default hands the message to the
 * presenter's mic action. The presenter arrives through setPresenter after construction and may be
 * null, which the handlers check.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.image.image.ImageManager;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.liveroom.model.LiveMessageGift;
import com.tortavio.module.ktv.liveroom.utils.LiveMessageHelper;

/**
 * 深色公聊里带头像和用户名的消息的公用部分：头像打开用户卡片，长按内容复制，点击条目交给 onMessageClick
 */
public class NormalContentDarkHolder extends RecyclerView.ViewHolder {

    protected ImageView headImage;
    protected TextView usernameText;
    protected TextView contentText;
    protected ImageView vipImage;
    protected ImageView personalFlagImage;
    /**
     * Null until setPresenter is called, so every listener checks it before use.
     */
    protected KtvRoomChatDarkPresenter presenter;

    public NormalContentDarkHolder(View itemView) {
        super(itemView);
        headImage = (ImageView) itemView.findViewById(R.id.live_room_pubic_chat_item_sender_head_img);
        usernameText = (TextView) itemView.findViewById(R.id.item_username);
        contentText = (TextView) itemView.findViewById(R.id.live_room_pubic_chat_item_down_txt);
        vipImage = (ImageView) itemView.findViewById(R.id.vip_icon);
        personalFlagImage = (ImageView) itemView.findViewById(R.id.personal_flag);
    }

    public void setPresenter(KtvRoomChatDarkPresenter presenter) {
        this.presenter = presenter;
    }

    public void bindGift(LiveMessageGift gift) {
        bindSender(gift);
    }

    /**
     * Avatar, VIP icon and name of the sender, and the row's click and long press.
     */
    protected void bindSender(final LiveMessage message) {
        ImageManager.loadImage(headImage.getContext(), headImage, message.getSenderHeadPhoto(),
                ImageManager.ImageType.SMALL, com.ixmerix.R.drawable.default_avatar);
        // Level 1 shows the V icon, level 2 shows the star, and any other level hides the badge.
        // Hiding matters because a recycled holder would otherwise keep the previous sender's
        // badge.
        if (message.getVipLevel() == 1) {
            vipImage.setVisibility(View.VISIBLE);
            vipImage.setImageResource(R.drawable.add_v_icon);
        } else if (message.getVipLevel() == 2) {
            vipImage.setVisibility(View.VISIBLE);
            vipImage.setImageResource(R.drawable.add_star_icon);
        } else {
            vipImage.setVisibility(View.GONE);
        }
        // Goes through bindText so subclasses can change how the name is drawn.
        bindText(usernameText, message, usernameText.getTextSize());
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.showUserInfo(message.getSenderId(), message.getSenderName(), message.getRoomID());
                }
            }
        });
        contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a presenter the long press is not consumed.
                return presenter != null && presenter.onMessageLongClick(message);
            }
        });
        // The whole row's tap goes through onMessageClick, so a subclass changes what a tap does
        // without rewiring the listener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageClick(message);
            }
        });
    }

    /**
     * By default the name text comes from LiveMessageHelper at the given text size.
     */
    protected void bindText(TextView textView, LiveMessage messageModel, float textSize) {
        textView.setText(LiveMessageHelper.getSenderNameText(messageModel, textSize));
    }

    /**
     * A click on the row picks its sender for a mic action, as in the light chat.
     */
    protected void onMessageClick(LiveMessage message) {
        if (presenter != null && message != null) {
            presenter.handleMicAction(message, 100);
        }
    }
}
