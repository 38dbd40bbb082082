/*
 * Displays system messages in the dark chat list together with a get-mic button that reports to
 * the presenter. bind styles the row through applyMessageStyle first, then fills the text: a
 * rich-user join message is assembled from its show message and the user's nickname with rich
 * level, and every other message goes through the rich text renderer. The presenter is taken in
 * the constructor and used on each button tap.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.models.UserLevel;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.square.model.LiveSinger;
import com.tortavio.utils.KTVUIUtility;

public class MicSystemMessageDarkHolder extends RecyclerView.ViewHolder {
    TextView micButton, messageText;
    LinearLayout systemLayout;
    private KtvRoomChatDarkPresenter presenter;

    public MicSystemMessageDarkHolder(View itemView, KtvRoomChatDarkPresenter presenter) {
        super(itemView);
        micButton = (TextView) itemView.findViewById(R.id.getMicButton);
        systemLayout = (LinearLayout) itemView.findViewById(R.id.system_layout);
        messageText = (TextView) itemView.findViewById(R.id.live_room_pubic_chat_item_system_txt);
        this.presenter = presenter;
    }
    public void bind(LiveMessage messageModel) {
        // The button is enabled again on every bind, so a recycled row does not carry over a
        // disabled state.
        micButton.setEnabled(true);
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a fixed label string to onGetMicClick.
                presenter.onGetMicClick("N房间页_排麦引导点击");
            }
        });
        // Styling runs before the text is set and is chosen from the same model, so colour and
        // background always match the text branch below.
        applyMessageStyle(systemLayout, messageText, messageModel);
        if (messageModel.isRichUserJoinRoom()) {
            // With show message A and nickname B the text becomes A, a space, B styled with its
            // rich level, then 进入了房间。; a blank nickname or a missing level leaves only A, and a
            // blank A with no user gives empty text.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String msg = messageModel.getShowMsg();// 豪华用户
            if (!StringUtil.isBlank(msg)) {
                builder.append(msg);
            }
            LiveSinger richUser = messageModel.getRichUser();
            if (null != richUser) {
                String nickName = richUser.getNickName();
                UserLevel ul = richUser.getUserlevel();
                if (!StringUtil.isBlank(nickName) && null != ul) {
                    // Name and level use the default styles, the 0 is passed as given, and the
                    // level is sized to the message text size in pixels, cut to an int.
                    SpannableStringBuilder finalName = KTVUIUtility.buildLevelName(nickName
                            , KTVUIUtility.DEFAULT_NAME_STYLE, 0
                            , ul.getRichLevel()
                            , KTVUIUtility.DEFAULT_LEVEL_STYLE
                            , (int) messageText.getTextSize());
                    builder.append(" ").append(finalName).append("进入了房间。");
                }
            }

            messageText.setText(builder);
        } else {
            KTVUIUtility.setRichText(messageText, messageModel.getMsg());
        }
    }
    /**
     * Rich-user joins get white text on the rich join background; otherwise isSpecial 1 takes
     * priority over content type -3, which gets red2 text, and every other message gets gray999
     * text on the 8dp corners background. Only the non-rich branch resets the layout height to
     * wrap content; the rich branch leaves the height untouched.
     */
    private void applyMessageStyle(View systemLayout,TextView systemMessageText, LiveMessage systemModel) {

        if(systemModel.isRichUserJoinRoom()) {
            systemMessageText.setTextColor(KTVApplication.getApplicationContext().getResources().getColor(R.color.white));
            systemLayout.setBackgroundResource(R.drawable.rich_user_join_room);
        }
        else{
            if (systemModel.getIsSpecial() == 1) {
                systemMessageText.setTextColor(KTVApplication.getApplicationContext().getResources().getColor(R.color.base_txt_gray999));
                systemLayout.setBackgroundResource(R.drawable.public_system_special_bg);
            } else if(systemModel.getContentType() == -3) {
                systemMessageText.setTextColor(KTVApplication.getApplicationContext().getResources().getColor(R.color.base_color_red2));
                systemLayout.setBackgroundResource(R.drawable.bg_ktv_room_corners_8dp);
            }
            else {
                systemMessageText.setTextColor(KTVApplication.getApplicationContext().getResources().getColor(R.color.base_txt_gray999));
                systemLayout.setBackgroundResource(R.drawable.bg_ktv_room_corners_8dp);
            }
            systemLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
    }
}
