/*
 * Binds a red packet message row in the dark chat: avatar, vip badge, name and message text. There
 * are three tap targets: the avatar opens the presenter's user info, the row goes to the inherited
 * onMessageClick, and the content text asks the presenter to open the red packet. The holder keeps
 * its own avatar, name and vip fields but stores the content view in the inherited contentText,
 * and create sets the presenter before any bind.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.image.image.ImageManager;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.model.LiveRedPacketGiftMessage;

public class RedPacketContentDarkHolder extends NormalContentDarkHolder {
    /**
     * Own view fields of this holder, kept apart from the parent's fields of the same role.
     */
    private TextView usernameView;
    private ImageView vipIcon;
    private ImageView avatarImage;


    public RedPacketContentDarkHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    private void initViews(View itemView) {
        avatarImage = (ImageView) itemView.findViewById(R.id.live_room_pubic_chat_item_sender_head_img);
        usernameView = (TextView) itemView.findViewById(R.id.item_username);
        vipIcon = (ImageView) itemView.findViewById(R.id.vip_icon);
        contentText = (TextView) itemView.findViewById(R.id.live_room_pubic_chat_item_down_txt);
    }

    public static RedPacketContentDarkHolder create(ViewGroup parent, KtvRoomChatDarkPresenter presenter) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .live_room_red_packet_item_dark, parent, false);
        RedPacketContentDarkHolder myHolder = new RedPacketContentDarkHolder(view);
        myHolder.setPresenter(presenter);
        return myHolder;
    }

    public void bind(final LiveRedPacketGiftMessage message) {
        // Loads the small avatar, falling back to the default avatar drawable.
        ImageManager.loadImage(avatarImage.getContext(), avatarImage,
                message.getSenderHeadPhoto(), ImageManager.ImageType.SMALL,
                com.ixmerix.R.drawable.default_avatar);

        // Vip level 1 shows the V badge, 2 the star badge, and any other value hides the icon;
        // visibility is set in every branch, so a recycled row does not keep an old badge.
        if (message.getVipLevel() == 1) {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.drawable.add_v_icon);
        } else if (message.getVipLevel() == 2) {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.drawable.add_star_icon);
        } else {
            vipIcon.setVisibility(View.GONE);
        }

        // Uses the inherited bindText with this row's own name view and that view's current text
        // size.
        bindText(usernameView, message, usernameView.getTextSize());

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // A null presenter makes avatar taps do nothing.
                    presenter.showUserInfo(message.getSenderId(), message.getSenderName(),message.getRoomID());
                }
            }
        });

        // The message's msg field is shown as plain text.
        contentText.setText(message.msg);
        // A tap on the row outside the content text goes to the inherited onMessageClick with this
        // message.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMessageClick(message);
            }
        });

        // Because the content text has its own listener it takes taps on itself, so they open the
        // red packet instead of running the row's click.
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.openRedPacket(message);
                }
            }
        });
    }
}
