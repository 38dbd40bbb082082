/*
 * Supplies the player with items built from URLs and keeps a current index that starts at -1. When
 * a fetch listener is added, an out-of-range index snaps to the first item. When one is removed,
 * it snaps to the last item. Either way the item at that index is handed to the listener.
 * clearItems and addUrls change the list without touching the index or current item.
 */
package com.tortavio.friends.listprovider;

import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.plugin.cbmediaplayer.PlayListItem;
import com.tortavio.plugin.cbmediaplayer.PlayListItemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器播放列表提供者
 */
public class TortavioFamousPlayListProvider implements Contract.PlayListProvider {

    private List<PlayListItem> items;

    /**
     * -1 means no item has been chosen yet.
     */
    private int index;

    /**
     * The last item handed to a listener. It stays set after clearItems.
     */
    private PlayListItem currentItem;

    public TortavioFamousPlayListProvider() {
        this.items = new ArrayList<>();
        this.index = -1;
    }

    @Override
    public void reload() {
        // Do nothing here
    }

    @Override
    public void addFetchListener(Contract.PlayListItemFetchListener listener) {
        int index = this.index;
        // Example: with 3 items, an index of -1 or 5 becomes 0. With no items the bound is 0, so
        // any index becomes 0.
        if(index < 0 || index >= (ObjUtil.isEmpty(items) ? 0 : items.size())){
            index = 0;
        }
        fetchItem(listener, index);
        this.index = index;
    }

    @Override
    public void removeFetchListener(Contract.PlayListItemFetchListener listener) {
        int index = this.index;
        int size = ObjUtil.isEmpty(items) ? 0 : items.size();
        // Example: with 3 items, an index of 5 becomes 2. With no items it becomes -1, and
        // fetchItem then does nothing.
        if(index < 0 || index >= size){
            index = size - 1;
        }
        fetchItem(listener, index);
        this.index = index;
    }

    @Override
    public void attach(Contract.TortavioPlayer player) {
        // Do nothing here
    }

    @Override
    public PlayListItem getCurrentItem() {
        return currentItem;
    }

    @Override
    public int getSize() {
        return items.size();
    }

    public void clearItems(){
        if(ObjUtil.isNotEmpty(items)){
            items.clear();
        }
    }

    public void addUrls(List<String> urls) {
        if(ObjUtil.isNotEmpty(urls)){
            for (String url: urls) {
                // The second argument is null for every URL added here.
                items.add(PlayListItemUtil.createPlayListItem(url, null));
            }
        }
    }

    private void fetchItem(Contract.PlayListItemFetchListener listener, int index){
        // With an empty list, neither the current item nor the listener is touched.
        if(ObjUtil.isNotEmpty(items)){
            currentItem = items.get(index);
            listener.onFetchSuccess(currentItem);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
