/*
 * Shows a search notice message as plain text in the dark chat list and hands taps on that text to
 * the presenter's onSearchNoticeClick together with the bound message. The presenter is fixed in
 * the constructor and used on every tap.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder.dark;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;

public class SearchNoticeDarkHolder extends RecyclerView.ViewHolder {

    private KtvRoomChatDarkPresenter presenter;
    private TextView contentView;

    public SearchNoticeDarkHolder(View itemView, KtvRoomChatDarkPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        initViews(itemView);
    }

    private void initViews(View itemView) {
        this.contentView = (TextView) itemView.findViewById(R.id.content);
    }

    public void bind(final LiveMessage messageModel) {
        // The message is set as plain text; the listener keeps this bind's message until the next
        // bind replaces it.
        this.contentView.setText(messageModel.getMsg());
        this.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSearchNoticeClick(messageModel);
            }
        });
    }
}
