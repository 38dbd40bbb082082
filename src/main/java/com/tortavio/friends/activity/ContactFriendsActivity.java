/*
 * Lists the phone contacts found through ContactFriendsPresenter and lets each one be followed,
 * unfollowed or blocked, or all of them followed at once. onCreate wires up the list and the
 * follow-all button, asks ContactController to load memo names, then has the presenter load the
 * contacts. The presenter answers through showFriends, which stores only the count; each row reads
 * its friend back from the presenter by position. Row actions go to the presenter, and a finished
 * follow or unfollow redraws just that row through refreshItem.
 */
package com.tortavio.friends.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixmerix.R;
import com.rx.KTVSubscriber;
import com.tortavio.friends.activity.presenter.ContactFriendsPresenter;
import com.tortavio.friends.controller.ContactController;
import com.tortavio.library.commonUtils.ParseUtil;
import com.tortavio.lifecycle.components.RxFragmentActivity;
import com.tortavio.models.FriendBean;

import java.util.List;

/**
 * The phone contacts who use the app: each one by its display name (memo first), with follow and
 * block; one tap follows them all.
 */
public class ContactFriendsActivity extends RxFragmentActivity {

    private ContactFriendsPresenter presenter;
    /**
     * Row count of the list, and the only list state kept here. It stays 0 until showFriends runs,
     * so the adapter never asks the presenter for a friend before any has been loaded.
     */
    private int friendCount;
    private final RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_friend_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The friend lives in the presenter; the adapter keeps only the count.
            final FriendBean friend = presenter.getFriend(position);
            View item = holder.itemView;
            ((TextView) item.findViewById(R.id.contact_name_tv)).setText(ContactController.getInstance().getDisplayName(friend));
            Button block = (Button) item.findViewById(R.id.contact_block_btn);
            // The label is chosen from the hidden flag at bind time. The click passes the flag as
            // it is when the click happens, so setBlocked receives the current state.
            block.setText(friend.isHiden() ? R.string.contact_unblock : R.string.block);
            block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time because the row's position can
                    // change after it was bound.
                    presenter.setBlocked(friend, friend.isHiden(), holder.getAdapterPosition());
                }
            });
            int relation = ParseUtil.parseInt(friend.getRelation());
            final boolean followed = relation == 2 || relation == 3;
            Button follow = (Button) item.findViewById(R.id.contact_follow_btn);
            follow.setText(followed ? R.string.contact_followed : R.string.follow);
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = holder.getAdapterPosition();
                    // followed was captured when the row was bound, so a tap unfollows if the
                    // label read followed and follows otherwise. The subscription is handed to the
                    // presenter to own.
                    presenter.addSubscription((followed ? presenter.unfollowFriend(position) : presenter.followFriend(position))
                            .subscribe(new KTVSubscriber<Object>() {
                                @Override
                                public void onNext(Object o) {
                                    // This uses the position captured before the request was sent.
                                    // notifyItemChanged rebinds only this row, which reads the
                                    // friend from the presenter again.
                                    refreshItem(position);
                                }
                            }));
                }
            });
        }

        @Override
        public int getItemCount() {
            return friendCount;
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, ContactFriendsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_friends);
        setTitle(R.string.contact_friends_title);
        RecyclerView list = (RecyclerView) findViewById(R.id.contact_friends_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Creating the presenter after setAdapter is fine because the count is still 0, so no row
        // is bound yet.
        presenter = new ContactFriendsPresenter(this);
        findViewById(R.id.follow_all_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow-all does nothing until at least one friend is shown.
                if (friendCount > 0) {
                    presenter.matchContacts(ContactFriendsActivity.this);
                }
            }
        });
        // Memo names are requested here so that rows can show them through getDisplayName.
        ContactController.getInstance().loadMemoNames();
        presenter.loadContacts();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity itself is torn down.
        presenter.onDestroy();
        super.onDestroy();
    }

    public void showFriends(List<FriendBean> friends) {
        friendCount = friends.size();
        adapter.notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        adapter.notifyItemChanged(position);
    }
}
