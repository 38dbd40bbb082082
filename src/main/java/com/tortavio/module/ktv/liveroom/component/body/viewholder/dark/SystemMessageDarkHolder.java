/*
 * Shows system chat notices in the dark list, including welcome notices and rich-user room
 * entries. bind first strips newlines from the message and writes the result back into the model.
 * It then styles the bubble through applyStyle and decides whether to show the welcome button.
 * Finally it fills the text, either with a built entry line for rich users or through
 * KTVUIUtility.setRichText. The presenter does not come through create and is stored only by
 * setPresenter.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.models.UserLevel;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.component.websocket.KtvWSMessageController;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.square.controller.LiveRoomController;
import com.tortavio.module.ktv.square.model.LiveSinger;
import com.tortavio.utils.DensityUtils;
import com.tortavio.utils.KTVUIUtility;

/**
 * 系统消息(包含 欢迎新用户)
 * <p/>
 */
public class SystemMessageDarkHolder extends RecyclerView.ViewHolder {
    private View systemLayout;
    private TextView messageText;
    private View welcomeNewUserButton;
    private View welcomeButton;
    private KtvRoomChatDarkPresenter presenter;

    public SystemMessageDarkHolder(View itemView) {
        super(itemView);
        findViews(itemView);
    }

    private void findViews(View view) {
        systemLayout = view.findViewById(R.id.system_layout);
        messageText = (TextView) view.findViewById(R.id.live_room_pubic_chat_item_system_txt);
        welcomeButton = view.findViewById(R.id.btn_welcome);
        welcomeNewUserButton = view.findViewById(R.id.btn_welcome_new_user);
    }

    public void setPresenter(KtvRoomChatDarkPresenter presenter) {
        this.presenter = presenter;
    }

    public void bind(final LiveMessage message) {
        String msg = message.getMsg();
        // Null or empty text is left alone. Otherwise the cleaned text is stored back so later
        // binds and other readers see the version without newlines.
        if (!TextUtils.isEmpty(msg)) {
            msg = msg.replace("\n", "");
            message.setMsg(msg);
        }
        applyStyle(systemLayout, messageText, message);
        boolean isWelcomeSubTypeMessage = false; //SUBTYPE maybe null
        // subType may be null, so it is checked for emptiness before equals. Only the exact value
        // "welcome" counts.
        if (!TextUtils.isEmpty(message.subType) && message.subType.equals("welcome")) {
            isWelcomeSubTypeMessage = true;
        }
        // A new-user welcome needs a welcome notice, a sender flagged as new, and a sender who is
        // not the current user.
        boolean canWelcomeNewUser = (isWelcomeSubTypeMessage && message.isNewUser() && !UserSessionManager.isMySelf(message.getSenderId()));


        // The numeric user id is turned into a String by concatenation, because isManager is
        // called with a String here.
        String currentUserId1=""+UserSessionManager.getCurrentUser().getUserid();
        LiveRoomController liveRoomController = LiveRoomController.getInstance();


        // A manager may welcome any other user who enters, whether or not that user is new.
        boolean canWelcomeGuest = (isWelcomeSubTypeMessage && !UserSessionManager.isMySelf(message.getSenderId())
                && liveRoomController.isManager(currentUserId1));

        // Both cases show the same new-user button. welcomeButton is hidden in every path of this
        // method.
        if (canWelcomeNewUser || canWelcomeGuest) {
            welcomeNewUserButton.setVisibility(View.VISIBLE);
            welcomeButton.setVisibility(View.GONE);
            // The enabled state comes from the model, so a recycled row for an already-welcomed
            // message stays disabled.
            welcomeNewUserButton.setEnabled(!message.isHasWelcomedNewUser());
            welcomeNewUserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataStats.onEvent(v.getContext(), v.getContext().getResources().getString(R.string.live_room_like));
                    DataStats.onEvent(v.getContext(), "ktvroom_publicchat_welcome_click");
                    // After the welcome is sent, the button is disabled and the flag is set on the
                    // message, so later binds keep it disabled. Two stats events are logged first.
                    KtvWSMessageController.getInstance().sendWelcome(message.getRoomID(), message.getSenderId());
                    welcomeNewUserButton.setEnabled(false);
                    message.setHasWelcomedNewUser(true);
                }
            });
        } else {

            welcomeButton.setVisibility(View.GONE);
            welcomeNewUserButton.setVisibility(View.GONE);
        }
        // A rich-user entry line is the optional showMsg followed by a newline, then the
        // level-styled nickname and "进入了房间。". If the nickname is empty, the level is null or
        // richUser is null, only the showMsg part (possibly empty) is shown.
        if (message.isRichUserJoinRoom()) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String showMsg = message.getShowMsg();
            if (!StringUtil.isEmpty(showMsg)) {
                builder.append(showMsg);
                builder.append("\n");
            }
            LiveSinger richUser = message.getRichUser();

            if (richUser != null) {
                String nickName = richUser.getNickName();
                UserLevel userlevel = richUser.getUserlevel();
                if (!StringUtil.isEmpty(nickName) && userlevel != null) {
                    // getTextSize returns pixels. It is truncated to int and passed so the level
                    // styling is sized to the message text.
                    int size = (int) messageText.getTextSize();
                    builder.append(KTVUIUtility.buildLevelName(nickName, KTVUIUtility.DEFAULT_NAME_STYLE, 0, userlevel.getRichLevel(), KTVUIUtility.DEFAULT_LEVEL_STYLE, size));
                    builder.append("进入了房间。");
                }
            }
            messageText.setText(builder.toString());
        } else {
            KTVUIUtility.setRichText(messageText, message.getMsg());
        }
    }

    /**
     * Styles are checked in this order: rich-user entry, precious, content type -3, isSpecial ==
     * 1, then the default. Only non-rich messages reset the height to WRAP_CONTENT and the padding
     * to 10/8/10/8 through DensityUtils.dip2px. The rich-entry branch leaves layout params and
     * padding as they are.
     */
    private void applyStyle(View frameLayout, TextView textView, LiveMessage message) {
        if (message.isRichUserJoinRoom()) {
            textView.setTextColor(KTVApplication.getApplicationContext().getResources().getColor(R.color.white));
            frameLayout.setBackgroundResource(R.drawable.rich_user_join_room);
        } else {
            if (message.isPrecious()) {
                textView.setTextColor(KTVApplication.getApplicationContext().getResources().getColor(R.color.live_room_special_color));
                frameLayout.setBackgroundResource(R.drawable.public_system_special_bg_drak);
            } else if (message.getContentType() == -3) {
                textView.setTextColor(KTVApplication.getApplicationContext().getResources().getColor(R.color.live_room_special_color));
                frameLayout.setBackgroundResource(R.drawable.bg_ktv_room_corners_8dp_dark);
            } else
            if (message.getIsSpecial() == 1) {
                textView.setTextColor(KTVApplication.getApplicationContext().getResources().getColor(R.color.base_txt_gray999));
                frameLayout.setBackgroundResource(R.drawable.public_system_special_bg_drak);
            } else {
                textView.setTextColor(KTVApplication.getApplicationContext().getResources().getColor(R.color.mix_mic_chat_text_color_66FFFFFF));
                frameLayout.setBackgroundResource(R.drawable.bg_ktv_room_corners_8dp_dark);
            }
            frameLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setPadding(DensityUtils.dip2px(textView.getContext(), 10), DensityUtils.dip2px(textView.getContext(), 8), DensityUtils.dip2px(textView.getContext(), 10), DensityUtils.dip2px(textView.getContext(), 8));
        }
    }


    /**
     * No presenter is given here, so callers use setPresenter after creating the holder.
     */
    public static SystemMessageDarkHolder create(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_public_chat_item_system_dark, parent, false);
        return new SystemMessageDarkHolder(view);
    }
}
