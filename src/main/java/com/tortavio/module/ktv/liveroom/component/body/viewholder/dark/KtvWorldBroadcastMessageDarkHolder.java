/*
 * Shows a world broadcast message in the dark chat list: the sender's avatar, the notice text and
 * a name line marked with a broadcast icon. The presenter comes in through create and the
 * constructor, and bind wires an avatar tap to the presenter's user info view and a long press on
 * the notice to its long-click handling. Both listeners check the presenter for null, so with no
 * presenter they do nothing.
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
import com.tortavio.module.ktv.liveroom.model.websocket.KtvWsWorldBroadcastMessageModel;
import com.tortavio.module.ktv.liveroom.utils.LiveMessageHelper;

public class KtvWorldBroadcastMessageDarkHolder extends RecyclerView.ViewHolder {

    /**
     * May be null; each listener in bind checks it before use.
     */
    private KtvRoomChatDarkPresenter presenter;
    private ImageView avatarImage;
    private TextView usernameView;
    private TextView noticeView;

    public KtvWorldBroadcastMessageDarkHolder(View itemView, KtvRoomChatDarkPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        initViews();
    }

    private void initViews() {
        avatarImage = (ImageView) itemView.findViewById(R.id.live_room_pubic_chat_item_sender_head_img);
        noticeView = (TextView) itemView.findViewById(R.id.live_room_pubic_chat_item_down_txt);
        usernameView = (TextView) itemView.findViewById(R.id.live_room_pubic_chat_item_username);
    }

    public void bind(final KtvWsWorldBroadcastMessageModel model) {
        // Loads the small avatar, falling back to the default avatar drawable.
        ImageManager.loadImage(avatarImage.getContext(), avatarImage, model.getSenderHeadPhoto(), ImageManager.ImageType.SMALL, com.ixmerix.R.drawable.default_avatar);
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sender id, name and room id are read from the model captured by this bind,
                // so the tap always refers to the message last bound.
                if (presenter != null) {
                    presenter.showUserInfo(model.getSenderId(), model.getSenderName(), model.getRoomID());
                }
            }
        });

        noticeView.setText(model.getNotice());
        noticeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != presenter && null != model) {
                    // Before the model is passed on, its notice is overwritten with the raw msg,
                    // so the handler receives the message text; the notice already shown in the
                    // view is not set again. The presenter's return value decides whether the long
                    // press is consumed.
                    model.setNotice(model.getMsg());
                    return presenter.onMessageLongClick(model);
                }
                return false;
            }
        });
        // The name text is sized from the username view's current text size, then the broadcast
        // icon is placed to the left of it.
        CharSequence chatText = LiveMessageHelper.buildNameText(model, usernameView.getTextSize());
        usernameView.setText(chatText);
        usernameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_icon_world_broadcast, 0, 0, 0);
    }

    /**
     * Inflates the boss message dark layout without attaching it to the parent and passes the
     * presenter straight to the constructor.
     */
    public static KtvWorldBroadcastMessageDarkHolder create(ViewGroup parent, KtvRoomChatDarkPresenter presenter) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .live_room_boss_message_item_dark, parent, false);
        KtvWorldBroadcastMessageDarkHolder myHolder = new KtvWorldBroadcastMessageDarkHolder(view, presenter);
        return myHolder;
    }
}
