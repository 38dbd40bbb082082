/*
 * Gives each URL a small integer type below MAX_POOL_SIZE and keeps the URLs in
 * least-recently-used order. The entries map finds a URL's Entry, slots orders the entries with
 * the newest at index 0, and slotUsed marks which type numbers are taken. A new URL pushes every
 * slot back one place, evicting the entry in the last slot and freeing its type before a free type
 * is picked.
 */
package com.tortavio.message.adapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 歌单页面的itemViewType池
 */
class ViewTypePool {
    static final int MAX_POOL_SIZE = 40;

    private Map<String, Entry> entries = new ConcurrentHashMap<String, Entry>(MAX_POOL_SIZE * 2);
    private Entry[] slots = new Entry[MAX_POOL_SIZE];
    private boolean[] slotUsed = new boolean[MAX_POOL_SIZE];


    /**
     * Picks the lowest free type number and marks it used; throws when all are taken.
     */
    private int acquireSlot() {
        for (int i = 0; i < slotUsed.length; i++) {
            if (!slotUsed[i]) {
                slotUsed[i] = true;
                return i;
            }
        }
        throw new RuntimeException("getTypeFromPool");
    }

    private void releaseSlot(int i) {
        slotUsed[i] = false;
    }

    /**
     * A known URL moves from its slot to the front and keeps its type; for example with slots [a,
     * b, c], asking for c gives [c, a, b]. Its stored index must match its slot, which takeSlot
     * keeps true.
     */
    public int getType(String url) {
        trim();
        Entry entry = entries.get(url);
        if (entry == null) {
            Entry removed = takeSlot(slots.length - 1);
            if (removed != null) {
                evictEntry(removed);
            }
            int type = acquireSlot();
            entry = new Entry(0, type, url);
            slots[0] = entry;
            entries.put(url, entry);
            return type;
        } else {
            Entry removed = takeSlot(entry.getIndex());
            if (removed == null) {
                throw new RuntimeException("getType");
            }
            removed.setIndex(0);
            slots[0] = removed;
            return removed.getType();
        }
    }

    private void trim() {
    }

    private void evictEntry(Entry entry) {
        if (entry != null) {
            entries.remove(entry.getUrl());
            releaseSlot(entry.getType());
        }
    }

    // Shifts the slots before pin one place back and returns the entry that was at pin.
    private Entry takeSlot(int pin) {
        Entry removed = slots[pin];
        for (int i = pin - 1; i >= 0; i--) {
            slots[i + 1] = slots[i];
            if (slots[i + 1] != null) {
                slots[i + 1].setIndex(i + 1);
            }
        }
        return removed;
    }

}
