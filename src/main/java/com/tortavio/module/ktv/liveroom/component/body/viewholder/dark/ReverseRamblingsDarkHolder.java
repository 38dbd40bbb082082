/*
 * Shows a chat message with two buttons, reverse and double, each labelled with two lines of text.
 * bind renders the message as rich text, enables both buttons from reverseBtnEnable, then
 * bindButton builds each label and click handler. A tap logs a stats event and calls
 * presenter.onReverseButtonClick with mode 0 for reverse or 1 for double plus the adapter position
 * from bind. The presenter arrives only through setPresenter, which must be called before any
 * button is tapped.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.utils.KTVUIUtility;

public class ReverseRamblingsDarkHolder extends RecyclerView.ViewHolder {
    TextView textView, reverseButton, doubleButton;
    KtvRoomChatDarkPresenter presenter;

    /**
     * Takes no presenter; setPresenter supplies it afterwards.
     */
    public ReverseRamblingsDarkHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.text);
        doubleButton = (TextView) itemView.findViewById(R.id.btn_double);
        reverseButton = (TextView) itemView.findViewById(R.id.btn_reverse);
    }

    public void setPresenter(KtvRoomChatDarkPresenter presenter) {
        this.presenter = presenter;
    }

    public void bind(final LiveMessage messageModel) {

        KTVUIUtility.setRichText(textView, messageModel.getMsg());
        // Both buttons share the one reverseBtnEnable flag, so they are always both enabled or
        // both disabled.
        reverseButton.setEnabled(messageModel.reverseBtnEnable);
        doubleButton.setEnabled(messageModel.reverseBtnEnable);
        // The adapter position is read at bind time and kept in the listener, so a later shift in
        // the list is seen only after the next bind.
        bindButton(R.string.live_room_reverse_ta_text, R.string.live_room_reverse_gold_text, reverseButton, messageModel, false, getAdapterPosition());
        bindButton(R.string.live_room_double_text, R.string.live_room_double_gold_text, doubleButton, messageModel, true, getAdapterPosition());
    }

    /**
     * topText and bottomText are string resource ids. The label is the top line in gray1 at 12dp,
     * a newline, then the bottom line in gray355 at 10dp; the true flag of AbsoluteSizeSpan makes
     * the sizes dip.
     */
    private void bindButton(int topText, int bottomText, TextView textView, final LiveMessage messageModel, final boolean isDouble, final int position) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        SpannableString spanText1 = new SpannableString(ResourcesUtil.getString(topText));
        spanText1.setSpan(new ForegroundColorSpan(ResourcesUtil.getColor2(com.ixmerix.R.color.base_txt_gray1)), 0, spanText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText1.setSpan(new AbsoluteSizeSpan(12, true), 0, spanText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spanText2 = new SpannableString(ResourcesUtil.getString(bottomText));
        spanText2.setSpan(new ForegroundColorSpan(ResourcesUtil.getColor2(R.color.base_txt_gray355)), 0, spanText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText2.setSpan(new AbsoluteSizeSpan(10, true), 0, spanText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(spanText1);
        span.append("\n");
        span.append(spanText2);
        textView.setText(span);
        // With a null model the label is still set but no listener is installed.
        if(messageModel != null){
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // isDouble false logs the reverse click event and sends mode 0; true logs the
                    // double click event and sends mode 1.
                    if(!isDouble) {
                        DataStats.onEvent(
                                ResourcesUtil.getString(R.string.event_live_room_reverse_btn_click));
                        presenter.onReverseButtonClick(messageModel, 0, position);
                    } else {
                        DataStats.onEvent(
                                ResourcesUtil.getString(R.string.event_live_room_double_btn_click));
                        presenter.onReverseButtonClick(messageModel, 1, position);
                    }
                }
            });
        }

    }
}
