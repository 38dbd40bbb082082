package com.tortavio.message.adapter;

/**
 * One URL of ViewTypePool: the view type it holds and its slot in the pool's recency order.
 */
class Entry {
    private int index;
    private final int type;
    private final String url;

    Entry(int index, int type, String url) {
        this.index = index;
        this.type = type;
        this.url = url;
    }

    int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    int getType() {
        return type;
    }

    String getUrl() {
        return url;
    }
}
