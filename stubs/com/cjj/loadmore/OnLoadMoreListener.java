package com.cjj.loadmore;

/**
 * Stand-in for the cjj load-more library's listener: called when the list is scrolled to its
 * footer.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
