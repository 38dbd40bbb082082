/*
 * Renders one user of a room list as a plain TextView that holds the nickname; the list builds it
 * through CREATOR and calls bind for each position.
 */
package com.tortavio.module.ktv.square.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavio.list.sectionlist.HolderView;
import com.tortavio.module.ktv.square.model.LiveSinger;

/**
 * One user of a room's lists (audience, anchors, admins): the user's name.
 */
public class LiveRoomAudienceView extends TextView implements HolderView<LiveSinger> {

    /**
     * CREATOR ignores the inflater and builds the view in code from the parent's context.
     */
    public static final HolderView.Creator CREATOR = new HolderView.Creator() {
        @Override
        public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
            return new LiveRoomAudienceView(parent.getContext());
        }
    };

    public LiveRoomAudienceView(Context context) {
        super(context);
        // These values are raw pixels, not dp, so the padding looks smaller on denser screens.
        setPadding(32, 24, 32, 24);
    }

    @Override
    public void bind(LiveSinger data, int position) {
        setText(data.getNickName());
    }

    @Override
    public void recycle() {
    }
}
