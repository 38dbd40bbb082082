/*
 * Holds play-list items built from URL strings and walks them in a circle for the player contract.
 * addFetchListener steps forward and removeFetchListener steps back; each hands the item at the
 * new position to the given listener and records it as the current item. index is shared by both
 * steps and by setIndex and getIndex. It starts at -1, so the first forward step lands on 0.
 * attach stores the player and reload clears it.
 */
package com.tortavio.module.ktv.square.component.vocalconcert.data;

import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.plugin.cbmediaplayer.PlayListItem;
import com.tortavio.plugin.cbmediaplayer.PlayListItemUtil;

import java.util.ArrayList;
import java.util.List;

public class VocalConcertPlayListProvider implements Contract.PlayListProvider {
    private List<PlayListItem> playList = new ArrayList<>();
    private Contract.TortavioPlayer player;
    private int index = -1;
    private PlayListItem currentItem;

    @Override
    public void attach(Contract.TortavioPlayer player) {
        this.player = player;
    }

    @Override
    public void reload() {
        this.player = null;
    }

    @Override
    public void addFetchListener(Contract.PlayListItemFetchListener listener) {
        // Example: with 3 items and index 2, nextIndex is 3, which wraps to 0.
        int nextIndex = index + 1;
        int size = ObjUtil.isEmpty(playList) ? 0 : playList.size();
        if (nextIndex >= size) {
            nextIndex = 0;
        }
        // The item is fetched before index moves, so the listener runs while getIndex still
        // returns the old position.
        fetchItem(listener, nextIndex);
        index = nextIndex;
    }

    @Override
    public void removeFetchListener(Contract.PlayListItemFetchListener listener) {
        // Example: index 0 with 3 items gives -1, wrapped to 2; with an empty list preIndex stays
        // -1, nothing is fetched and index becomes -1.
        int preIndex = index - 1;
        int size = ObjUtil.isEmpty(playList) ? 0 : playList.size();
        if (preIndex < 0) {
            preIndex = size - 1;
        }
        fetchItem(listener, preIndex);
        index = preIndex;
    }

    @Override
    public PlayListItem getCurrentItem() {
        return currentItem;
    }

    @Override
    public int getSize() {
        return index;
    }

    public void clearPlayList() {
        if (ObjUtil.isNotEmpty(playList)) {
            playList.clear();
        }
    }

    /**
     * On an empty list the listener is not called and currentItem keeps its last value.
     */
    private void fetchItem(Contract.PlayListItemFetchListener listener, int index) {
        if (ObjUtil.isNotEmpty(playList)) {
            this.currentItem = playList.get(index);
            listener.onFetchSuccess(currentItem);
        }
    }

    public void addItems(ArrayList<String> data) {
        if (ObjUtil.isNotEmpty(data)) {
            // Appends to whatever is already held; clearPlayList must run first to replace the
            // list.
            for (String url : data) {
                playList.add(PlayListItemUtil.createPlayListItem(url, null));
            }
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
