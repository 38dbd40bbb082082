/*
 * Keeps an ordered list of user works and a current index, and turns the work at that index into a
 * playable item for the player. addFetchListener steps the index forward by one and
 * removeFetchListener steps it back by one; each then delivers an item to the listener. An item
 * comes from a 60-entry cache keyed by work id, or from the interceptor when the work already has
 * singer and song, or otherwise from a full work loaded first through UserWorkController. All
 * index moves go through wrapIndex, and updateCurrent keeps currentItem matched to the work at the
 * index.
 */
package com.tortavio.plugin.cbmediaplayer.playlist;

import com.android.volley.error.VolleyError;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.models.UserWork;
import com.tortavio.player.controller.UserWorkController;
import com.tortavio.player.interfaces.Callback;
import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.plugin.cbmediaplayer.PlayListItem;
import com.tortavio.plugin.cbmediaplayer.PlayListItemUtil;
import com.tortavio.plugin.cbmediaplayer.UserWorkInterceptor;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class DefaultPlayListProvider implements Contract.PlayListProvider {
    private List<UserWork> works = new LinkedList<>();
    /**
     * Built items are keyed by work id, so a work that appears again reuses its item without
     * another load.
     */
    private Map<Integer, PlayListItem> itemCache = new LruCache<>(60);
    /**
     * Only one interceptor is held at a time; loadWorkItem cancels it and replaces it on each
     * load.
     */
    private UserWorkInterceptor interceptor = new UserWorkInterceptor("DefaultPlayListProvider");

    private int reposterId;
    private String clickSource;
    private PlayListItem currentItem;
    private int index;
    private int totalCount;
    private Contract.TortavioPlayer player;

    @Override
    public void attach(Contract.TortavioPlayer player) {
        this.player = player;
    }

    @Override
    public void reload() {
        player = null;
    }

    @Override
    public void addFetchListener(final Contract.PlayListItemFetchListener listener) {
        fetchItem(listener, index + 1);
    }

    @Override
    public void removeFetchListener(Contract.PlayListItemFetchListener listener) {
        fetchItem(listener, index - 1);
    }

    private void fetchItem(final Contract.PlayListItemFetchListener listener, int position) {
        // With no works the listener gets neither success nor failure, and the index does not
        // move.
        if (ObjUtil.isEmpty(works))
            return;

        index = wrapIndex(position);
        updateCurrent(works, index);
        final UserWork work = works.get(index);
        final PlayListItem cached = itemCache.get(work.getWorkId());
        // A cached item still gets the current click source and reposter id, because these may
        // have changed since it was cached.
        if (cached != null) {
            currentItem = cached;
            currentItem.setClkSrc(clickSource);
            currentItem.setReposterID(reposterId);
            listener.onFetchSuccess(cached);
            return;
        }

        // A work that already has singer and song skips the network load and goes straight to the
        // interceptor.
        if (work.getSinger() != null && work.getSong() != null) {
            loadWorkItem(work, new Action1<PlayListItem>() {
                @Override
                public void call(PlayListItem item) {
                    currentItem = item;
                    currentItem.setClkSrc(clickSource);
                    currentItem.setReposterID(reposterId);
                    itemCache.put(work.getWorkId(), item);
                    listener.onFetchSuccess(item);
                }
            });
            return;
        }

        UserWorkController.getInstance().loadUserWork(
                this,
                String.valueOf(work.getWorkId()),
                null,
                null,
                null,
                0,
                null,
                Collections.emptyMap(),
                new Callback<UserWork>() {
                    @Override
                    public void onSuccess(UserWork loadedWork) {
                        // Swaps the loaded work in for the one asked for (the index may have
                        // moved meanwhile) so later fetches find singer and song already set.
                        int pos = works.indexOf(work);
                        // If the work was removed while loading, indexOf returns -1 and the list
                        // is left alone, but the item is still built and delivered.
                        if (pos >= 0)
                            works.set(pos, loadedWork);
                        loadWorkItem(loadedWork, new Action1<PlayListItem>() {
                            @Override
                            public void call(PlayListItem item) {
                                currentItem = item;
                                currentItem.setClkSrc(clickSource);
                                currentItem.setReposterID(reposterId);
                                // The item is cached under the id of the work that was asked for,
                                // which is what later lookups use.
                                itemCache.put(work.getWorkId(), item);
                                listener.onFetchSuccess(item);
                            }
                        });
                    }

                    @Override
                    public void onError(VolleyError error) {
                        listener.onFetchFailed(error);
                    }
                });
    }

    @Override
    public PlayListItem getCurrentItem() {
        return currentItem;
    }

    @Override
    public int getSize() {
        // Moves the index back one place and returns it, wrapping: with 3 works and index 0 the
        // index becomes 2 and 2 is returned.
        index = wrapIndex(--index);
        updateCurrent(works, index);
        return index;
    }

    public void clear() {
        // The index and currentItem are kept, so they can point past the new empty list until the
        // next replaceWorks.
        works = new LinkedList<>();
        itemCache.clear();
    }

    public void replaceWorks(List<UserWork> works, int index) {
        // The caller's list is stored itself, so later changes to it show up here; the index is
        // wrapped against the new list's size.
        this.works = works;
        this.index = wrapIndex(index);
        updateCurrent(this.works, this.index);
    }

    void insertWork(UserWork work) {
        int i = works.indexOf(work);
        if (i < 0) {
            // When the current work is the last one the new work is appended; otherwise it goes
            // right after the current index.
            if (index >= works.size() - 1)
                works.add(work);
            else
                works.add(wrapIndex(index + 1), work);
        } else {
            // For a work already in the list, the index is set one before it so that the next
            // forward step lands on it; with the work at 0, the index wraps to the last item and
            // the next step wraps back to 0.
            index = wrapIndex(i - 1);
        }
        updateCurrent(works, index);
    }

    void insertWorkAt(UserWork work, int position) {
        int i = wrapIndex(position);
        // The position only decides the "already there" check; a different work is still inserted
        // after the current index, not at the position.
        if (ObjUtil.isEqual(works.get(i), work)) {
            index = wrapIndex(i - 1);
        } else {
            if (index >= works.size() - 1)
                this.works.add(work);
            else
                this.works.add(wrapIndex(index + 1), work);
        }
        updateCurrent(works, index);
    }

    public List<UserWork> getWorks() {
        return works;
    }

    private void updateCurrent(List<UserWork> works, int index) {
        // An index at or past the end leaves currentItem as it is, which covers a list that has
        // just shrunk.
        if (ObjUtil.isEmpty(works) || index >= works.size()) return;
        UserWork newWork = works.get(index);
        UserWork oldWork = currentItem != null ? (UserWork) currentItem.getExtra() : null;
        // When the work at the index has the same id as the current item's work, the current item
        // and any loaded details are kept.
        if (oldWork != null && newWork != null && oldWork.getWorkId() == newWork.getWorkId()) {
            return;
        }

        if (newWork != null) {
            // Uses the cached item when there is one, otherwise builds a basic item straight from
            // the work without loading anything.
            currentItem = itemCache.containsKey(newWork.getWorkId()) ? itemCache.get(newWork.getWorkId()) : PlayListItemUtil.fromUserWork(newWork);
        }
    }

    private int wrapIndex(int index) {
        // Returns 0 for an empty list. Any negative index maps to the last item, not only -1.
        // Anything else wraps by modulo: with 3 works, -1 gives 2 and 3 gives 0.
        if (ObjUtil.isEmpty(works)) return 0;
        if (index < 0) return works.size() - 1;
        return index % works.size();
    }

    private void loadWorkItem(UserWork work, Action1<PlayListItem> onLoaded) {
        if (interceptor != null) {
            interceptor.cancel();
        }

        interceptor = new UserWorkInterceptor(getClass().getSimpleName());
        interceptor.intercept(work, onLoaded);
    }

    public String getClickSource() {
        return clickSource;
    }

    public void setClickSource(String clickSource) {
        this.clickSource = clickSource;
        // The new click source is also applied to items fetched later, since each fetch sets it
        // again.
        if (currentItem != null) {
            currentItem.setClkSrc(clickSource);
        }
    }

    public void setReposterId(int reposterId) {
        this.reposterId = reposterId;
        if (currentItem != null)
            currentItem.setReposterID(reposterId);
    }

    public void removeWork(UserWork work) {
        works.remove(work);
        // The current item is cleared and rebuilt from the same index, so the work that moves into
        // that slot becomes current; if the index now lies past the end, currentItem stays null.
        currentItem = null;

        if (itemCache.containsKey(work.getWorkId())) {
            itemCache.remove(work.getWorkId());
        }
        updateCurrent(works, index);
    }

    public int getIndex() {
        return index;
    }

    /**
     * The total count is stored separately and does not follow the size of the works list.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
