/*
 * Shows a system score notice with its message, its score, and applause and cheer buttons. The
 * first time this holder instance binds at an adapter position, it disables both buttons in the
 * view and the model and passes that position with a 5000 ms delay to
 * presenter.scheduleScoreButtonsEnable. A click sends a reaction code for the room through the
 * presenter, disables that button in the model and the view, and logs a stats event. setPresenter
 * must be called before bind because bind and the clicks use the presenter.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.utils.KTVUIUtility;

import java.util.HashMap;

/**
 * 系统评分
 * <p/>
 */
public class SystemScoreDarkHolder extends RecyclerView.ViewHolder {
    TextView applauseButton, cheerButton;
    TextView scoreText;
    TextView messageText;

    // holders whose buttons were already scheduled, keyed by adapter position
    HashMap<Integer, SystemScoreDarkHolder> holdersByPosition = new HashMap<>();
    /**
     * Not set by the constructor. It is supplied through setPresenter.
     */
    KtvRoomChatDarkPresenter presenter;

    public SystemScoreDarkHolder(View itemView) {
        super(itemView);
        findViews(itemView);

    }

    private void findViews(View view) {
        applauseButton = (TextView) view.findViewById(R.id.btn_applause);
        cheerButton = (TextView) view.findViewById(R.id.btn_cheer);
        scoreText = (TextView) view.findViewById(R.id.txt_score);
        messageText = (TextView) view.findViewById(R.id.live_room_pubic_chat_item_system_txt);
    }

    public void setPresenter(KtvRoomChatDarkPresenter presenter) {
        this.presenter = presenter;
    }

    public void bind(final LiveMessage message) {
        KTVUIUtility.setRichText(messageText, message.getMsg());
        int score = message.getScore();
        // The enabled state is first restored from the model, then may be overridden below on a
        // first bind at a position.
        applauseButton.setEnabled(message.isApplauseEnable());
        cheerButton.setEnabled(message.isCheerEnable());

        // The map is a field of this holder instance, so it remembers only the positions this
        // holder itself has bound. A repeat bind at one of those positions keeps the model's
        // enabled flags.
        if (holdersByPosition != null && (holdersByPosition.isEmpty() || !holdersByPosition.containsKey(getAdapterPosition()))) {
            message.setCheerEnable(false);
            message.setApplauseEnable(false);
            applauseButton.setEnabled(false);
            cheerButton.setEnabled(false);
            holdersByPosition.put(getAdapterPosition(), this);
            // The delay is 5000 ms (5 s). The model flags are cleared as well, so a rebind before
            // the presenter acts also shows disabled buttons.
            presenter.scheduleScoreButtonsEnable(getAdapterPosition(), 5000L);
        }
        scoreText.setText(String.valueOf(score));
        applauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applause sends "30001" and cheer sends "30002" with the message's room id. The
                // model flag is cleared too, so the button stays disabled across rebinds of this
                // message.
                presenter.sendScoreReaction("30001", message.getRoomID());
                message.setApplauseEnable(false);
                applauseButton.setEnabled(false);
                DataStats.onEvent(applauseButton.getContext(), "N房间页_掌声按钮");
            }
        });
        cheerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.sendScoreReaction("30002", message.getRoomID());
                message.setCheerEnable(false);
                cheerButton.setEnabled(false);
                DataStats.onEvent(cheerButton.getContext(), "N房间页_欢呼按钮");
            }
        });
    }
}
