/*
 * Shows a list of works loaded from the address in the fragment's arguments. onFragmentCreated
 * makes the presenter, which is given this fragment, and wires the list's load-more callback. It
 * then starts the first load, choosing reloadWorks or refreshWorks by ARG_RANDOM. Loaded pages are
 * put into the adapter through showWorks. A tap on a row goes back to the presenter through
 * openWork.
 */
package com.tortavio.board.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.loadmore.OnLoadMoreListener;
import com.cjj.loadmore.RecyclerViewWithFooter;
import com.tortavio.R;
import com.tortavio.board.presenter.WorkListFragmentPresenter;
import com.tortavio.framework.component.fragment.BaseFragment;
import com.tortavio.models.UserWork;

import java.util.ArrayList;
import java.util.List;

/**
 * 榜单作品列表：按参数中的地址加载作品，下拉到底加载更多，点击打开作品
 */
public class WorkListFragment extends BaseFragment {
    /**
     * Read by getUrl and getRequestTag; with no arguments both give null, and that null is passed
     * to the presenter as it is.
     */
    public static final String ARG_URL = "url";
    public static final String ARG_REQUEST_TAG = "request_tag";
    /** True to load a random order (reloadWorks) instead of the plain list. */
    public static final String ARG_RANDOM = "random";

    /**
     * Made with the fragment, so it exists before the view does; its rows change only through
     * showWorks or through the live list that getData returns.
     */
    private final WorkListAdapter adapter = new WorkListAdapter();
    private WorkListFragmentPresenter presenter;
    private RecyclerViewWithFooter recyclerView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_list, container, false);
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        // This needs the view to exist already, since getView().findViewById would throw on a null
        // view.
        presenter = new WorkListFragmentPresenter(this);
        recyclerView = (RecyclerViewWithFooter) getView().findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        // Every load-more request sends the same url and tag as the first load.
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore(getUrl(), getRequestTag());
            }
        });
        // Missing arguments, or ARG_RANDOM absent or false, lead to refreshWorks.
        if (getArguments() != null && getArguments().getBoolean(ARG_RANDOM)) {
            presenter.reloadWorks(getUrl(), getRequestTag());
        } else {
            presenter.refreshWorks(getUrl(), getRequestTag());
        }
    }

    private String getUrl() {
        return getArguments() == null ? null : getArguments().getString(ARG_URL);
    }

    private String getRequestTag() {
        return getArguments() == null ? null : getArguments().getString(ARG_REQUEST_TAG);
    }

    public WorkListAdapter getAdapter() {
        return adapter;
    }

    /**
     * loadType 1 (refresh) and 2 (reload) replace the list, 3 (load more) appends. A null list
     * (a failed load) leaves the list as it is; an empty page ends loading more.
     */
    public void showWorks(int loadType, List<UserWork> works) {
        // The footer is set back to loading rather than to end, so a failed page does not mark the
        // list as finished.
        if (works == null) {
            if (recyclerView != null) {
                recyclerView.setLoading();
            }
            return;
        }
        // Any loadType other than 1 or 2 appends. For example, loadType 3 with 20 works on a list
        // of 40 gives 60 rows.
        if (loadType == 1 || loadType == 2) {
            adapter.data.clear();
        }
        adapter.data.addAll(works);
        adapter.notifyDataSetChanged();
        if (recyclerView != null) {
            // A refresh that returns an empty page leaves an empty list with the end footer.
            if (works.isEmpty()) {
                recyclerView.setEnd("没有更多数据了");
            } else {
                recyclerView.setLoading();
            }
        }
    }

    /**
     * One line per work: the singer's name; a tap opens the work with the list as play list.
     */
    public class WorkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * getData returns this list itself, not a copy; a caller that changes it must notify the
         * adapter.
         */
        private final ArrayList<UserWork> data = new ArrayList<>();

        public List<UserWork> getData() {
            return data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The root of simple_list_item_1 is a TextView, which is why onBindViewHolder casts
            // itemView.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            // The subclass body is empty because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // A work with no singer shows an empty row.
            final UserWork work = data.get(position);
            ((TextView) holder.itemView).setText(work.getSinger() == null ? "" : work.getSinger().getNickname());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is clicked, not when it was bound, so it
                    // stays right after rows move. It can be RecyclerView.NO_POSITION (-1) if the
                    // row is gone.
                    presenter.openWork(work, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
