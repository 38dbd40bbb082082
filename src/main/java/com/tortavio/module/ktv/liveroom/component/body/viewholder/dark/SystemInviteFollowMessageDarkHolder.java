/*
 * Draws an invitation to follow as one TextView: the message text, four spaces, then the click
 * text. If the message is already followed, the trailing part is only greyed. Otherwise it becomes
 * a clickable span that asks the presenter to follow the target. The callback given to the
 * presenter sends a followed notice over the websocket controller and marks the message as
 * followed.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.component.websocket.KtvWSMessageController;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.songlib.Action1;

/**
 * 邀请关注
 * <p/>
 */
public class SystemInviteFollowMessageDarkHolder extends RecyclerView.ViewHolder {
    private TextView messageView;

    KtvRoomChatDarkPresenter presenter;

    public SystemInviteFollowMessageDarkHolder(View itemView, KtvRoomChatDarkPresenter presenter) {
        super(itemView);
        this.presenter=presenter;
        findViews(itemView);
    }

    private void findViews(View view) {
        messageView = (TextView) view.findViewById(R.id.ktv_follow_user_message_view);
    }

    public void bind(final LiveMessage message){
        String messageText =message.getMsg();
        String clickableText= message.getClickMsg();
        // The styled range starts at the message text's length and ends at the full length, so it
        // covers the four spaces and the click text. For example, "Follow host" (11 chars) plus "
        // Follow" gives 21 chars, so the span covers 11 to 21.
        final String sourceText =messageText+ "    "+clickableText;

        SpannableStringBuilder sb = new SpannableStringBuilder(sourceText);
        // This branch adds only a colour span and no ClickableSpan, so tapping a followed invite
        // does nothing.
        if(message.isFollowed()) {
            ForegroundColorSpan fcsGray = new ForegroundColorSpan(itemView.getResources().getColor(R.color.base_txt_gray77));
            sb.setSpan(fcsGray, messageText.length(), sourceText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            messageView.setText(sb);
        } else {
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The target, not the sender, is followed. The callback changes only the
                    // model, so the grey style appears when this row is bound again, not right
                    // away.
                    presenter.followUserWithCallback(message.getTargetId(), message, getAdapterPosition(), new Action1<Object>() {
                        @Override
                        public void call(Object... nothings) {
                            KtvWSMessageController.getInstance().sendFollowedMessage(message.getRoomID(), message.getTargetId(), message.getTargetName());
                            message.setFollowed(true);
                        }
                    });

                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xFFFF6D13);
                    ds.setUnderlineText(false);
                }
            };
            sb.setSpan(span, messageText.length(), sourceText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // A TextView passes taps to ClickableSpans only when it has a LinkMovementMethod.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setText(sb);
        }
    }

    /**
     * The presenter is passed through the constructor so span clicks can reach it.
     */
    public static SystemInviteFollowMessageDarkHolder create(ViewGroup parent, KtvRoomChatDarkPresenter presenter) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_invite_follow_user_item_dark, parent, false);
        return new SystemInviteFollowMessageDarkHolder(view,presenter);
    }
}
