/*
 * Topics reach the screen through MessageListPresenter, and one presenter instance serves as the
 * list contract for the base fragment, the source of the adapter's items and the builder of each
 * row's menu. Each row shows the display name ContactController gives for its topic. A long press
 * looks up the topic again from the row's current position, and the chosen menu item goes back to
 * the presenter as either a block toggle or a delete.
 */
package com.tortavio.message.maintab;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavio.common.list.BaseListFragment;
import com.tortavio.common.list.BaseRecyclerAdapter;
import com.tortavio.common.list.ListContract;
import com.tortavio.friends.controller.ContactController;
import com.tortavio.message.models.UserTopic;
import com.tortavio.widget.MessagePopMenu;

/**
 * 消息: the message centre's topics from MessageListPresenter, each by its display name. A long
 * press opens the topic's menu: block silences a business entrance (through the server), delete
 * removes the topic.
 */
public class MessageListFragment extends BaseListFragment<UserTopic> {

    /**
     * The presenter is created with the fragment, before any lifecycle call, so the adapter below
     * can take it in its initializer.
     */
    private final MessageListPresenter presenter = new MessageListPresenter();

    /**
     * Rows are bare TextViews with no layout, so viewType is ignored and every row is built the
     * same way.
     */
    private final BaseRecyclerAdapter<UserTopic> adapter = new BaseRecyclerAdapter<UserTopic>(presenter) {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            UserTopic topic = getItem(position);
            ((TextView) holder.itemView).setText(ContactController.getInstance().getDisplayName(topic));
            // The listener is set again on each bind and captures the holder, not the position, so
            // a moved row opens the menu for the topic now at its position.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMenu(holder);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    };

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        // The title is set before the super call, so it is in place before the base fragment does
        // its own creation work.
        getTitleBar().setSimpleMode("消息");
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter.resume runs on every return to the screen, not only the first, and only after
        // the base fragment has resumed.
        presenter.resume();
    }

    @NonNull
    @Override
    protected ListContract.Presenter<UserTopic> getPresenter() {
        return presenter;
    }

    @Override
    protected BaseRecyclerAdapter<UserTopic> getAdapter() {
        return adapter;
    }

    private void showMenu(RecyclerView.ViewHolder holder) {
        // The topic is read at press time from the holder's current adapter position.
        MessagePopMenu menu = presenter.buildPopMenu(holder, presenter.getItem(holder.getAdapterPosition()));
        menu.setOnMenuItemClickListener(new MessagePopMenu.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(UserTopic topic, int item) {
                if (item == MessagePopMenu.ITEM_BLOCK) {
                    // The block flag is toggled: a stored 1 is sent as 0, and any other value is
                    // sent as 1, so 0 becomes 1.
                    presenter.requestTopicBlocked(topic, topic.getIsSilice() == 1 ? 0 : 1);
                } else if (item == MessagePopMenu.ITEM_DELETE) {
                    presenter.deleteTopic(topic);
                }
            }
        });
        // The menu drops down anchored under the pressed row.
        menu.showAsDropDown(holder.itemView);
    }
}
