/*
 * Searches users by keyword and lists each result with a follow button. createView builds the
 * presenter, ties it to this fragment's lifecycle, and wires up the result list and the keyword
 * box; the keyboard's search action sends the text to the presenter. The results live in the
 * presenter. The adapter reads the count and the users from it by position, and the presenter
 * calls clearResults to redraw the whole list. Taps on a row or its button send the row's current
 * position to the presenter.
 */
package com.tortavio.friends.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.friends.activity.presenter.FindFriendsSearchPresenter;
import com.tortavio.friends.contract.FindFriendSearchContract;
import com.tortavio.friends.controller.ContactController;
import com.tortavio.lifecycle.BaseRxFragment;
import com.tortavio.models.KTVUser;

/**
 * 搜索用户: the keyword's search runs FindFriendsSearchPresenter; each user found shows its display
 * name and follow state. The follow button calls follow, a tap on the row unfollow (as the
 * presenter names them).
 */
public class FindFriendsSearchFragment extends BaseRxFragment implements FindFriendSearchContract.View {

    /**
     * Made in createView, before the adapter is attached to the list.
     */
    private FindFriendsSearchPresenter presenter;

    private final RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_friends_search_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Each bind reads the user from the presenter by position, so a redraw always shows
            // the presenter's current list.
            KTVUser user = presenter.getUser(position);
            ((TextView) holder.itemView.findViewById(R.id.find_friends_name_tv)).setText(ContactController.getInstance().getDisplayName(user));
            Button follow = (Button) holder.itemView.findViewById(R.id.find_friends_follow_btn);
            // The button state is set from the result's user id and the relation it carries.
            FollowRelationHelper.updateFollowButton(follow, user.getUserid(), user.getRelation());
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, so it still matches if
                    // rows have moved.
                    presenter.follow(holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.unfollow(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the presenter. That is why the presenter must exist
            // before setAdapter in createView.
            return presenter.getCount();
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new FindFriendsSearchPresenter(this);
        // The lifecycle provider is set before any search can start.
        presenter.setLifecycleProvider(this);
        View view = inflater.inflate(R.layout.find_friends_search, container, false);
        RecyclerView results = (RecyclerView) view.findViewById(R.id.find_friends_results);
        results.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        results.setAdapter(adapter);
        final EditText keyword = (EditText) view.findViewById(R.id.find_friends_keyword);
        keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search. Returning false for any other action
                // leaves it to the EditText's default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                // The whole text goes to the presenter as typed, even when it is empty.
                presenter.search(keyword.getText().toString());
                return true;
            }
        });
        return view;
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        getTitleBar().setSimpleMode("搜索用户");
    }

    /**
     * The presenter's results changed (a search answered, a follow state moved): show them again.
     */
    @Override
    public void clearResults() {
        // Despite the name, nothing is cleared here: every row is rebound from the presenter's
        // current results.
        adapter.notifyDataSetChanged();
    }
}
