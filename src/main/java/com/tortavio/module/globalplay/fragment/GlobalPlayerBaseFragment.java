/*
 * Shared base for the global-player list fragments. It reaches the hosting GlobalPlayerActivity
 * and sends stats events. It implements the list-state callback with empty methods, so subclasses
 * override only the updates they handle.
 */
package com.tortavio.module.globalplay.fragment;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.tortavio.common.list.BaseListFragment;
import com.tortavio.library.commonUtils.MapUtil;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.module.globalplay.GlobalPlayerActivity;
import com.tortavio.module.globalplay.inter.GlobalPlayerListStateCallback;

import java.util.List;

public abstract class GlobalPlayerBaseFragment<T> extends BaseListFragment<T>
        implements GlobalPlayerListStateCallback<T> {

    public GlobalPlayerActivity getPlayerActivity() {
        // getActivity is null while the fragment is detached, and instanceof is false both for
        // null and for other hosts, so callers must handle a null result.
        FragmentActivity activity = getActivity();
        if (activity instanceof GlobalPlayerActivity) {
            return ((GlobalPlayerActivity) activity);
        } else {
            return null;
        }
    }

    protected void reportEvent(String eventId, String type) {
        // A null or empty type sends the bare event id; any other value goes along under the key
        // "type".
        if (TextUtils.isEmpty(type)) {
            DataStats.onEvent(eventId);
        } else {
            DataStats.onEvent(eventId, MapUtil.singletonMap("type", type));
        }
    }

    @Override
    public void onListLoaded(List<T> list) {
    }

    @Override
    public void onListLoadedAt(List<T> list, int position) {
    }

    @Override
    public void onItemAdded(int position, T item) {
    }

    @Override
    public void onItemUpdated(int position, T item) {
    }

}
