/*
 * Shows the mix-mic party rooms as a paged list of text rows. The presenter, created in
 * onFragmentCreated, fetches pages and calls back showRooms or showLoadError. The fragment keeps
 * the page counter itself. A footer click asks for page + 1, and the counter moves only when
 * showRooms receives a result.
 */
package com.tortavio.module.ktv.newsquare.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerix.R;
import com.tortavio.framework.component.fragment.BaseFragment;
import com.tortavio.module.ktv.newsquare.presenter.MixMicPartyListPresenter;
import com.tortavio.module.ktv.square.LiveRoomEntry;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

import java.util.List;

/**
 * 连麦派对房间列表. A room opens on click; the footer asks for the next page.
 */
public class MixMicPartyListFragment extends BaseFragment {
    private MixMicPartyListPresenter presenter;
    private LinearLayout roomList;
    private TextView footer;
    /**
     * Index of the last page received: a replacing result resets it to 0, and each appended result
     * raises it by one, even an empty one.
     */
    private int page;
    /**
     * The footer's text from the layout, kept so it can be put back after a no-more, no-room or
     * error text.
     */
    private CharSequence footerLabel;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ktv_paged_list, container, false);
        roomList = (LinearLayout) view.findViewById(R.id.ktv_paged_list_items);
        footer = (TextView) view.findViewById(R.id.ktv_paged_list_more);
        footerLabel = footer.getText();
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadPage(page + 1);
            }
        });
        return view;
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        presenter = new MixMicPartyListPresenter(this);
        // Given to the presenter before refresh, so the first load already has the fragment's
        // subscription holder.
        presenter.setSubscriptions(mSubscriptions);
        presenter.refresh();
    }

    /**
     * @param isMore true for a further page, appended; false replaces the list
     */
    public void showRooms(List<LiveRoomInfo> rooms, boolean isMore) {
        // A result that comes after the fragment is no longer alive is dropped before the counter
        // or any view is touched.
        if (!isAlive()) {
            return;
        }
        if (isMore) {
            page++;
        } else {
            page = 0;
            roomList.removeAllViews();
        }
        // Empty or null page: a further page shows "没有更多了", a first page shows the no-room text.
        // The counter was already changed above.
        if (rooms == null || rooms.isEmpty()) {
            footer.setText(isMore ? "没有更多了" : getString(R.string.ktv_no_room));
            return;
        }
        footer.setText(footerLabel);
        for (final LiveRoomInfo room : rooms) {
            TextView view = new TextView(getContext());
            view.setText(getString(R.string.ktv_room_item, room.getRoomId()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the room with source "mixmicparty" and event "mixmicparty_list", not
                    // as entry from the floating room.
                    LiveRoomEntry.enterRoom(getActivity(), room, "mixmicparty", false, "mixmicparty_list");
                }
            });
            roomList.addView(view);
        }
    }

    public void showLoadError() {
        if (isAlive()) {
            // Only the footer changes and page stays as it was, so the next footer click asks for
            // the same page + 1 again.
            footer.setText("加载失败");
        }
    }
}
