/*
 * Binds a plain chat row. The sender part comes from NormalContentDarkHolder, and the text is
 * "@target" plus two spaces plus the message. The "@target" part is colored when the target is the
 * current user. The text color follows the style the holder was built with.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavio.R;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.liveroom.component.body.adapter.KtvRoomChatAdapter;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.liveroom.utils.LiveMessageHelper;
import com.tortavio.utils.KTVUIUtility;

/**
 * 普通聊天消息：@对象和文字；style 决定文字颜色（深色或浅色公聊）
 */
public class ChatContentDarkHolder extends NormalContentDarkHolder {

    private final int style;

    public ChatContentDarkHolder(View itemView, int style) {
        super(itemView);
        this.style = style;
    }

    public void bind(LiveMessage message) {
        bindSender(message);
        // Set on every bind because the holder is recycled; STYLE_LIGHT gets gray text and every
        // other style gets white.
        contentText.setTextColor(itemView.getResources().getColor(style == KtvRoomChatAdapter.STYLE_LIGHT
                ? R.color.base_txt_gray355 : R.color.white));
        SpannableStringBuilder text = new SpannableStringBuilder();
        CharSequence targetName = LiveMessageHelper.getTargetNameText(message, contentText.getTextSize());
        if (!TextUtils.isEmpty(targetName)) {
            // Example: target "Ann" with message "hi" gives "@Ann  hi". With no target only "hi"
            // is shown, and with neither the row text is empty.
            text.append("@").append(targetName).append("  ");
            if (UserSessionManager.isMySelf(message.getTargetId())) {
                // The span runs from 0 to the name's length plus one, which covers "@" and the
                // name but not the two spaces; for "Ann" that is 0 to 4.
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF5046")), 0, targetName.length() + 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        if (!TextUtils.isEmpty(message.getMsg())) {
            text.append(message.getMsg());
        }
        KTVUIUtility.setRichText(contentText, text);
    }

    public static ChatContentDarkHolder create(ViewGroup parent, int style, KtvRoomChatDarkPresenter presenter) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_packet_gift_item_dark, parent, false);
        ChatContentDarkHolder holder = new ChatContentDarkHolder(view, style);
        // The presenter is attached after construction; until then the base class handlers skip
        // it.
        holder.setPresenter(presenter);
        return holder;
    }
}
