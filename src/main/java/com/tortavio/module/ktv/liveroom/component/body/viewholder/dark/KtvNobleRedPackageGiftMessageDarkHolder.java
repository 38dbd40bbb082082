/*
 * Renders a gift chat row in the dark chat list whose text invites others to grab the gift, and
 * opens the package gift through the presenter when a row of type globalpackagegift is tapped. The
 * static create inflates the layout and attaches the presenter, and the constructor looks up the
 * views into fields inherited from NormalContentDarkHolder. bindGift runs the parent's binding
 * first, then loads the personal tag image, writes the gift text and puts a click listener on the
 * whole row, so the presenter must be set before any tap arrives.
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
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.liveroom.model.LiveMessageGift;
import com.tortavio.module.ktv.liveroom.utils.LiveMessageHelper;
import com.tortavio.module.ktv.square.model.LiveGift;
import com.tortavio.utils.KTVUIUtility;

/**
 * 直播间贵族红包消息
 *
 */
public class KtvNobleRedPackageGiftMessageDarkHolder extends NormalContentDarkHolder {
    public KtvNobleRedPackageGiftMessageDarkHolder(View itemView) {
        super(itemView);
        // The inherited view fields are filled here, after the parent constructor has run, from
        // the ids in this row's own layout.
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
        // Any exception while the gift text is built is printed and swallowed, so the click
        // listener below is still installed.
        try {
            showGiftText(contentText, gift);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener goes on the whole row view, so a tap anywhere on the row runs the gift type
        // check.
        setItemClickListener(itemView, gift);
    }

    private void setItemClickListener(View itemView, final LiveMessageGift gift) {
        // A null gift leaves the row's current click listener as it is.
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
            // Only a gift whose type equals globalpackagegift, ignoring case, opens the package; a
            // blank or any other type makes the tap do nothing. presenter is the one given to
            // setPresenter in create.
            if (!StringUtil.isBlank(type) && "globalpackagegift".equalsIgnoreCase(type)) {
                presenter.openPackageGift(gift);
            }
        }
    }

    /**
     * Fills the name view with the styled name text that LiveMessageHelper builds for the message
     * at the given text size.
     */
    @Override
    protected void bindText(TextView textView, LiveMessage messageModel, float textSize) {
        textView.setText(LiveMessageHelper.buildNameText(messageModel, textSize));
    }
    /**
     * 礼物文案
     * @param textView
     * @param gift
     */
    private void showGiftText(TextView textView, LiveMessageGift gift) {
        if (gift != null && gift.getLiveGiftModel() != null) {
            LiveGift liveGift = gift.getLiveGiftModel();
            // Dice gifts show just the gift name; every other gift gets the full sentence below.
            if (liveGift.isDice()) {
                textView.setText(liveGift.getName());
            } else {
                // With count 3, a getQuanlifier value of 个 and name 玫瑰 the text reads
                // 送出3个玫瑰，点我来抢！.
                String giftContent = "送出" + gift.count + liveGift.getQuanlifier() + liveGift.getName() + "，点我来抢！";
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(giftContent);
                if (TextUtils.isEmpty(stringBuilder.toString())) {
                    return;
                }
                // When the runtime context has rich text enabled, KTVUIUtility renders the text;
                // otherwise it is set as plain text.
                if (CommonUtilsRuntimeContext.getInstance().isRichTextEnabled()) {
                    KTVUIUtility.setRichText(textView, stringBuilder);
                } else {
                    textView.setText(stringBuilder);
                }
            }
        }
    }

    /**
     * Inflates the dark noble red package layout without attaching it to the parent, as
     * RecyclerView requires, and hands the chat presenter to the new holder.
     */
    public static KtvNobleRedPackageGiftMessageDarkHolder create(ViewGroup parent, KtvRoomChatDarkPresenter presenter) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .ktv_noble_red_package_gift_message_item_dark, parent, false);

        KtvNobleRedPackageGiftMessageDarkHolder myHolder = new KtvNobleRedPackageGiftMessageDarkHolder(view);
        myHolder.setPresenter(presenter);
        return myHolder;
    }
}
