/*
 * Abstract RecyclerView adapter for feeds: subclasses report whether more data remains and accept
 * a replacement item list, and by default no view cache extension is supplied.
 */
package com.tortavio.mychangba.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class FeedsAdapter extends RecyclerView.Adapter {

    public abstract boolean hasMoreData();

    public abstract void setItems(List items);

    public RecyclerView.ViewCacheExtension getViewCacheExtension(){
        return null;
    }
}
