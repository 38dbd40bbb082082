/*
 * Binds a presenter's list to a CbRefreshLayout and a RecyclerViewWithFooter. Pull-to-refresh
 * calls presenter.refresh, the footer's load-more callback calls presenter.loadMore, and results
 * come back through the ListContract.View callbacks. The data, removal and error callbacks first
 * reset the refresh and loading indicators. They then choose between the empty view, the end
 * footer and the loading footer, or show a network error. How the empty state looks is delegated
 * to a replaceable EmptyViewRender that shares the presenter.
 */
package com.tortavio.common.list;

import android.view.View;

import com.tortavio.R;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.widget.pulltorefresh.CbRefreshLayout;
import com.cjj.loadmore.OnLoadMoreListener;
import com.cjj.loadmore.RecyclerViewWithFooter;

public class BaseListView<T> implements ListContract.View, OnLoadMoreListener {

    protected final BaseRecyclerAdapter<T> adapter;
    protected final CbRefreshLayout refreshLayout;
    protected final RecyclerViewWithFooter recyclerView;
    private final View emptyView;
    private final ListContract.Presenter<T> presenter;
    /**
     * This default render is used until setEmptyViewRender installs another one.
     */
    private EmptyViewRender<T> emptyRender = new EmptyViewRender<>();


    public BaseListView(CbRefreshLayout refreshLayout,
                        RecyclerViewWithFooter recyclerView,
                        View emptyView,
                        BaseRecyclerAdapter<T> adapter,
                        ListContract.Presenter<T> presenter) {
        this.refreshLayout = refreshLayout;
        this.adapter = adapter;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.presenter = presenter;
        // The render needs the presenter for its retry click, so it is wired here.
        // setEmptyViewRender repeats the wiring for a replacement.
        emptyRender.presenter = presenter;
        recyclerView.setAdapter(this.adapter);
        setupRefreshLayout(refreshLayout, presenter);
        recyclerView.setOnLoadMoreListener(this);
    }


    protected void setupRefreshLayout(CbRefreshLayout refreshLayout, final ListContract.Presenter<T> presenter) {
        refreshLayout.setPullEnabled(true, false);
        refreshLayout.setOnPullRefreshListener(new CbRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture reloads from offset 0 through the presenter.
                presenter.refresh();
            }

            @Override
            public void onPullDistance(int i) {

            }

            @Override
            public void onPullEnable(boolean b) {

            }
        });

    }

    @Override
    public void onDataChanged(boolean atEnd) {
        updateState(atEnd);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataAppended(boolean atEnd, int numMore, int newItemCount) {
        // numMore and newItemCount are not used here; the whole adapter is redrawn.
        onDataChanged(atEnd);
    }

    @Override
    public void onItemRemoved(boolean atEnd, int index) {
        updateState(atEnd);
        // Only the removed position is notified. BaseListWithHeaderPresenter already passes an
        // adapter position that includes its headers and footers.
        adapter.notifyItemRemoved(index);
    }

    @Override
    public void onLoadError() {
        resetState();
        // An error with no rows shows the full network-error view, which retries on tap. When rows
        // are already shown, only the footer gets the error text.
        if (adapter.isEmpty()) {
            emptyRender.showNetworkError(refreshLayout);
        } else {
            recyclerView.setPullToLoad(ResourcesUtil.getString(R.string.net_error));
        }
    }


    @Override
    public void onScrollToTop(boolean refresh) {
        if (refresh) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void release() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
    }

    /**
     * Order matters: resetState hides the empty view first, so the empty view shown next is not
     * hidden again. The empty view and the end footer can both apply at once.
     */
    public void updateState(boolean atEnd) {
        resetState();
        if (adapter.isEmpty()) {
            emptyRender.showEmptyView(refreshLayout);
        }
        if (atEnd) {
            emptyRender.updateFooter(presenter, recyclerView);
        } else {
            recyclerView.setLoading();
        }
    }

    /**
     * Hides the view passed as emptyView (the fragment passes R.id.loading), stops both
     * indicators, hides the layout's empty view, and reapplies the current pull-refresh setting
     * with the second flag false.
     */
    private void resetState() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        refreshLayout.finishRefresh();
        refreshLayout.hideEmptyView();
        refreshLayout.setPullEnabled(refreshLayout.isPullRefreshEnabled(), false);
    }

    public void setEmptyViewRender(EmptyViewRender<T> emptyViewRender) {
        // A null render is ignored and the current one is kept.
        if (emptyViewRender != null) {
            emptyRender = emptyViewRender;
            emptyRender.presenter = presenter;
        }
    }


    // load-more callback of the footer list
    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    /**
     * Default texts for the empty and error states. Subclasses can change them; the presenter
     * field is filled in by BaseListView, not by the subclass.
     */
    public static class EmptyViewRender<T> {
        private ListContract.Presenter presenter;

        public void showEmptyView(CbRefreshLayout refreshLayout) {
            refreshLayout.setEmptyText("没有数据").show();
        }

        public void showNetworkError(CbRefreshLayout refreshLayout) {
            refreshLayout.setEmptyImageAndText(R.drawable.empty_no_network, ResourcesUtil.getString(R.string.retry_after_check_network)).show();
            refreshLayout.getEmptyView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry runs only once BaseListView has set a presenter.
                    if (presenter != null) {
                        presenter.refresh();
                    }
                }
            });
        }

        public void updateFooter(ListContract.Presenter<T> presenter, RecyclerViewWithFooter recyclerView) {
            // With no items the end footer gets empty text, so an empty list shows no end message
            // under the empty view.
            if (presenter.getItemCount() > 0) {
                recyclerView.setEnd("没有更多数据了");
            } else {
                recyclerView.setEnd("");
            }
        }
    }
}
