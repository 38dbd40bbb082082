/*
 * Lists the listening history through the base list fragment, which gets this presenter and
 * adapter from the two getters. The adapter reads rows from the presenter and binds each one as a
 * two-line system row showing the song name and the singer's nickname. A click opens the work with
 * the source "history", a long click asks the presenter to remove that row, and the title bar's
 * right text clears them all.
 */
package com.tortavio.module.me.userworkhistory;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.activity.parent.ActivityUtil;
import com.tortavio.common.list.BaseListFragment;
import com.tortavio.common.list.BaseRecyclerAdapter;
import com.tortavio.common.list.ListContract;
import com.tortavio.models.UserWork;
import com.tortavio.module.me.userworkhistory.model.HistoryUserWork;

/**
 * 收听历史：播放过的作品，最近的在前。点一行播放，长按一行删除，标题栏“清空”删除全部。
 */
public class WorksHistoryFragment extends BaseListFragment<HistoryUserWork> {

    /**
     * Declared before the adapter so the adapter's initializer sees it; with the order swapped, it
     * would still be null there.
     */
    private final WorksHistoryPresenter presenter = new WorksHistoryPresenter();

    /**
     * Built on the presenter, so items and the count come from it.
     */
    private final BaseRecyclerAdapter<HistoryUserWork> adapter = new BaseRecyclerAdapter<HistoryUserWork>(presenter) {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final HistoryUserWork item = getItem(position);
            // A null song or singer leaves that line empty instead of throwing.
            final UserWork work = item.mUserWork;
            ((TextView) holder.itemView.findViewById(android.R.id.text1))
                    .setText(work.getSong() != null ? work.getSong().getName() : null);
            ((TextView) holder.itemView.findViewById(android.R.id.text2))
                    .setText(work.getSinger() != null ? work.getSinger().getNickname() : null);
            // The listeners are set on every bind, so a recycled row acts on the work bound to it
            // last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.openUserWork(v.getContext(), work, "history");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Removal goes through the presenter, which owns the data; returning true
                    // consumes the long press, so no click follows it.
                    WorksHistoryFragment.this.presenter.removeItem(item);
                    return true;
                }
            });
        }
    };

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        // The title and the clear action are set before control passes to the base class.
        getTitleBar().setSimpleMode(getString(R.string.works_history_title))
                .setRightText(getString(R.string.works_history_clear))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.clear();
                    }
                });
        super.onFragmentCreated(savedInstanceState);
    }

    @NonNull
    @Override
    protected ListContract.Presenter<HistoryUserWork> getPresenter() {
        // The adapter uses this same instance, so row actions and list changes work on one data
        // set.
        return presenter;
    }

    @Override
    protected BaseRecyclerAdapter<HistoryUserWork> getAdapter() {
        return adapter;
    }
}
