/*
 * Binds each item of the presenter's list to an item_live_room_row view that shows the room id
 * through the live_room_row string. A tap enters that room through LiveRoomEntry with the source
 * given at construction. Rows are recycled, so the click listener is set again on every bind and a
 * reused row enters the room it now shows.
 */
package com.tortavio.module.ktv.square.component.recently.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavio.common.list.BaseRecyclerAdapter;
import com.tortavio.common.list.ListContract;
import com.tortavio.module.ktv.square.LiveRoomEntry;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;
import com.ixmerix.R;

/**
 * One row per room of the presenter's list, showing the room id; a tap enters the room.
 */
class RoomListAdapter extends BaseRecyclerAdapter<LiveRoomInfo> {
    private final String from;

    /**
     * @param from where the rooms entered from these rows say they came from
     */
    RoomListAdapter(ListContract.Presenter<LiveRoomInfo> presenter, String from) {
        super(presenter);
        this.from = from;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_room_row, parent, false);
        // An empty anonymous holder is enough, because bind looks up the text view on itemView
        // every time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final, so the listener captures the room of this bind and not one from a later position.
        final LiveRoomInfo room = getItem(position);
        TextView name = (TextView) holder.itemView.findViewById(R.id.room_name_tv);
        name.setText(holder.itemView.getContext().getString(R.string.live_room_row, room.getRoomId()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source is passed twice: as it is and with "_list" added, for example
                // "guardroom" and "guardroom_list". The false is passed as it stands.
                LiveRoomEntry.enterRoom(v.getContext(), room, from, false, from + "_list");
            }
        });
    }
}
