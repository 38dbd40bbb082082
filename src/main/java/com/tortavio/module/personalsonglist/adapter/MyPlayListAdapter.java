/*
 * Lists playlists as plain text rows, one per PersonalPlayListInfo. Items come from
 * BaseRecyclerAdapter's getItem, using the presenter given to the constructor. Each bound row
 * shows the title, and a tap passes that row's info to the Callback.
 */
package com.tortavio.module.personalsonglist.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavio.common.list.BaseRecyclerAdapter;
import com.tortavio.common.list.ListContract;
import com.tortavio.module.personalsonglist.model.PersonalPlayListInfo;

/**
 * A table of playlists, one title row each; a tapped row goes to the callback.
 */
public class MyPlayListAdapter extends BaseRecyclerAdapter<PersonalPlayListInfo> {

    /**
     * Told of the playlist whose row was tapped.
     */
    public interface Callback {
        /**
         * Receives the info that was bound to the tapped row.
         */
        void onPlayListClick(PersonalPlayListInfo info);
    }

    /**
     * Used as the context for creating rows.
     */
    private final Activity activity;
    private final Callback callback;

    public MyPlayListAdapter(Activity activity, ListContract.Presenter<PersonalPlayListInfo> presenter, Callback callback) {
        super(presenter);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(activity);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract and the row
        // needs no extra fields.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Kept final so the listener captures this binding's info. A recycled row gets a new
        // listener on rebind, so a tap reports the item currently shown.
        final PersonalPlayListInfo info = getItem(position);
        ((TextView) holder.itemView).setText(info.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so the constructor needs a non-null callback.
                callback.onPlayListClick(info);
            }
        });
    }
}
