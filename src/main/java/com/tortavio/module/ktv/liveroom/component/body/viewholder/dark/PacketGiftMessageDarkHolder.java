/*
 * Renders a red packet gift chat row in the dark chat list, with text inviting others to grab it,
 * and opens the package gift through the presenter when a gift of type packagegift is tapped.
 * create inflates the layout and attaches the presenter, and the constructor fills the view fields
 * inherited from NormalContentDarkHolder. bindGift runs the parent's binding, loads the personal
 * tag image, writes the gift text and then attaches the tap listener to the content text, so the
 * presenter must be set before a tap.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.image.image.ImageManager;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.context.CommonUtilsRuntimeContext;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.model.LiveMessageGift;
import com.tortavio.module.ktv.square.model.LiveGift;
import com.tortavio.utils.KTVUIUtility;

/**
 * 直播间红包消息
 *
 */
public class PacketGiftMessageDarkHolder extends NormalContentDarkHolder {
    public PacketGiftMessageDarkHolder(View itemView) {
        super(itemView);
        // The inherited view fields are filled after the parent constructor has run, from the ids
        // in this row's layout.
        initViews(itemView);
    }

    private void initViews(View itemView) {
        headImage = (ImageView) itemView.findViewById(R.id.live_room_pubic_chat_item_sender_head_img);
        usernameText = (TextView) itemView.findViewById(R.id.item_username);
        contentText = (TextView) itemView.findViewById(R.id.live_room_pubic_chat_item_down_txt);
        vipImage = (ImageView) itemView.findViewById(R.id.vip_icon);
        personalFlagImage = (ImageView) itemView.findViewById(R.id.personal_flag);
    }


    public void bindGift(final LiveMessageGift gift) {
        super.bindGift(gift);
        // Loads the gift's personal tag into the flag image next to the name.
        ImageManager.loadImage(personalFlagImage.getContext(), (Object) gift.getPersonalTag(), personalFlagImage);
        // An exception while the text is built is printed and swallowed, so the click listener is
        // still installed afterwards.
        try {
            showGiftText(contentText, gift);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is attached to the content text view, not to the whole row, so only taps on
        // the gift sentence run the type check.
        setItemClickListener((View) contentText, gift);
    }
    private void setItemClickListener(View itemView, final LiveMessageGift gift) {
        // A null gift leaves the view's current listener as it is.
        if (gift == null) {
            return;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleGiftClick(gift);
            }
        });
    }

    private void handleGiftClick(LiveMessageGift gift) {
        LiveGift liveGift = gift.getLiveGiftModel();
        if (liveGift != null) {
            String type = liveGift.getType();
            // Only type packagegift, ignoring case, opens the package; a blank or any other type
            // makes the tap do nothing.
            if (!StringUtil.isBlank(type) && "packagegift".equalsIgnoreCase(type)) {
                presenter.openPackageGift(gift);
            }
        }
    }

    /**
     * 礼物文案
     * @param textView
     * @param gift
     */
    private void showGiftText(TextView textView, LiveMessageGift gift) {
        if (gift != null && gift.getLiveGiftModel() != null) {
            LiveGift liveGift = gift.getLiveGiftModel();
            // Dice gifts show only their name; other gifts get the full invitation sentence.
            if (liveGift.isDice()) {
                textView.setText(liveGift.getName());
            } else {
                // With count 2, a getQuanlifier value of 个 and name 红包 the text reads
                // 送出2个红包，点我来抢！.
                String giftContent = "送出" + gift.count + liveGift.getQuanlifier() + liveGift.getName() + "，点我来抢！";
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(giftContent);
                if (TextUtils.isEmpty(stringBuilder.toString())) {
                    return;
                }
                // The runtime context decides whether KTVUIUtility renders the text as rich text
                // or it is set as plain text.
                if (CommonUtilsRuntimeContext.getInstance().isRichTextEnabled()) {
                    KTVUIUtility.setRichText(textView, stringBuilder);
                } else {
                    textView.setText(stringBuilder);
                }
            }
        }
    }

    /**
     * Inflates the dark packet gift layout without attaching it to the parent and hands the chat
     * presenter to the holder.
     */
    public static PacketGiftMessageDarkHolder create(ViewGroup parent, KtvRoomChatDarkPresenter presenter) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .live_room_packet_gift_item_dark, parent, false);

        PacketGiftMessageDarkHolder myHolder = new PacketGiftMessageDarkHolder(view);
        myHolder.setPresenter(presenter);
        return myHolder;
    }
}
