/*
 * Binds a boss message row. It loads the sender's avatar, builds the name text at the name view's
 * size and renders the message as rich text. A tap on the avatar opens the sender's user card and
 * a long press on the text copies it, both through the presenter. Rows are made by create, which
 * inflates the boss layout.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.image.image.ImageManager;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.liveroom.utils.LiveMessageHelper;
import com.tortavio.utils.KTVUIUtility;

/**
 * 老板消息：头像打开用户卡片，长按复制
 */
public class BossMessageDarkHolder extends RecyclerView.ViewHolder {

    private final KtvRoomChatDarkPresenter presenter;
    private final ImageView avatarImage;
    private final TextView usernameView;
    private final TextView messageView;

    public BossMessageDarkHolder(View itemView, KtvRoomChatDarkPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        // The views are looked up once here and reused on every bind of this recycled holder.
        avatarImage = (ImageView) itemView.findViewById(R.id.live_room_pubic_chat_item_sender_head_img);
        messageView = (TextView) itemView.findViewById(R.id.live_room_pubic_chat_item_down_txt);
        usernameView = (TextView) itemView.findViewById(R.id.live_room_pubic_chat_item_username);
    }

    public void bind(final LiveMessage message) {
        ImageManager.loadImage(avatarImage.getContext(), avatarImage, message.getSenderHeadPhoto(),
                ImageManager.ImageType.SMALL, com.ixmerix.R.drawable.default_avatar);
        usernameView.setText(LiveMessageHelper.buildNameText(message, usernameView.getTextSize()));
        KTVUIUtility.setRichText(messageView, message.getMsg());
        // Listeners are set again on each bind, so a recycled holder acts on the message it now
        // shows and not on an earlier one.
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showUserInfo(message.getSenderId(), message.getSenderName(), message.getRoomID());
            }
        });
        messageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The presenter's result decides whether the long press is consumed.
                return presenter.onMessageLongClick(message);
            }
        });
    }

    public static BossMessageDarkHolder create(ViewGroup parent, KtvRoomChatDarkPresenter presenter) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_boss_message_item_dark, parent, false);
        return new BossMessageDarkHolder(view, presenter);
    }
}
