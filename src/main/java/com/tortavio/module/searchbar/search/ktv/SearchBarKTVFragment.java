/*
 * The room results page of KTV search, drawn from four fields: keyword, rooms, hasMore and empty.
 * onSearch resets them and redraws before asking the presenter, so earlier results disappear at
 * once. showData replaces the rooms and appendData adds to them, each setting hasMore when the
 * batch held rooms, while showEmpty clears the rooms and sets the empty flag. renderRows turns the
 * fields into an empty message, one row per room id that enters the room on tap, and a "more" row
 * that asks for rooms from offset rooms.size().
 */
package com.tortavio.module.searchbar.search.ktv;

import android.view.View;

import com.tortavio.R;
import com.tortavio.module.ktv.square.LiveRoomEntry;
import com.tortavio.module.searchbar.contract.SearchKTVContract;
import com.tortavio.module.searchbar.match.ktv.RoomInfo;
import com.tortavio.module.searchbar.search.SearchBarListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The KTV room search bar's page after a submit: the rooms found, a tap enters one; "more" asks
 * for the rooms after those shown.
 */
public class SearchBarKTVFragment extends SearchBarListFragment implements SearchKTVContract.View {

    private SearchKTVContract.Presenter presenter;
    private String keyword;
    /**
     * Rooms in display order; the list's size is the offset sent for the next page.
     */
    private final List<RoomInfo> rooms = new ArrayList<>();
    private boolean hasMore;
    private boolean empty;

    @Override
    public void setPresenter(SearchKTVContract.Presenter presenter) {
        this.presenter = presenter;
        presenter.setLifecycleProvider(this);
    }

    @Override
    public void onSearch(String query) {
        keyword = query;
        rooms.clear();
        hasMore = false;
        empty = false;
        render();
        presenter.search(query);
    }

    @Override
    public <D> void showData(List<D> data) {
        rooms.clear();
        appendData(data);
    }

    @Override
    public <D> void appendData(List<D> data) {
        for (D room : data) {
            // Every item must be a RoomInfo, or the cast throws ClassCastException.
            rooms.add((RoomInfo) room);
        }
        // Any nonempty batch keeps "more" visible, so it disappears only when a batch comes back
        // empty; for example, 10 rooms then 0 rooms leaves no "more" row.
        hasMore = !data.isEmpty();
        render();
    }

    @Override
    public void showEmpty() {
        rooms.clear();
        hasMore = false;
        empty = true;
        render();
    }

    @Override
    public void showError() {
    }

    @Override
    public void showRefreshing() {
    }

    @Override
    public void hideRefreshing() {
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    protected void renderRows() {
        if (empty) {
            addText(getString(R.string.search_room_empty), null);
        }
        for (final RoomInfo room : rooms) {
            // addText gets a null keyword, so it sets no search listener; the click here enters
            // the room whose id the row shows.
            addText(room.getRoomId(), null).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRoomEntry.enterRoom(getActivity(), room.getRoomId(), "searchroom");
                }
            });
        }
        if (hasMore) {
            addText(getString(R.string.search_song_more), null).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "more" row is hidden and redrawn before the request, so it cannot be
                    // tapped twice while the page loads.
                    hasMore = false;
                    render();
                    // For example, with 20 rooms shown the next request is sent with offset 20.
                    presenter.searchPage(keyword, rooms.size());
                }
            });
        }
    }
}
