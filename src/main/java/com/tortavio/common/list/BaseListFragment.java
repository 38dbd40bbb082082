/*
 * Base fragment that inflates a shared list layout and builds a ListContract.View over its refresh
 * layout, footer-capable RecyclerView and loading view. It then attaches that view to the
 * subclass's presenter and starts a refresh. Subclasses supply the presenter and the adapter.
 * onDestroy releases the view and detaches it again. initListView needs getView(), so it only
 * builds a real view once createView has returned a root.
 */
package com.tortavio.common.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavio.R;
import com.tortavio.framework.component.fragment.BaseFragment;
import com.tortavio.utils.EmptyObjectUtil;
import com.tortavio.widget.pulltorefresh.CbRefreshLayout;
import com.cjj.loadmore.RecyclerViewWithFooter;

public abstract class BaseListFragment<T> extends BaseFragment {

    private ListContract.View listView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_layout, container, false);
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {

        // Returns early when mViewCreated is set and isAutoReCreate() is false, so the presenter
        // is not attached and refreshed a second time.
        if (mViewCreated && !isAutoReCreate()) {
            return;
        }
        listView = initListView();
        getPresenter().attachView(listView);
        getPresenter().refresh();

    }


    @Override
    public void onDestroy() {
        // listView is still null if onFragmentCreated never got past its guard, and then there is
        // nothing to release or detach.
        if (getPresenter() != null && listView != null) {
            listView.release();
            getPresenter().detachView(listView);
        }
        super.onDestroy();
    }

    @NonNull
    protected abstract ListContract.Presenter<T> getPresenter();


    protected ListContract.View initListView() {
        View root = getView();
        if (root == null) {
            // Without a root, a ListContract.View from EmptyObjectUtil.createEmpty is returned, so
            // attachView still gets a non-null view.
            return EmptyObjectUtil.createEmpty(ListContract.View.class);
        }
        ListContract.View listView = createListView((CbRefreshLayout) root.findViewById(R.id.swipe_refresh),
                (RecyclerViewWithFooter) root.findViewById(R.id.recycler_view), root.findViewById(R.id.loading));

        // Only a BaseListView accepts an empty-view render. An override of createListView that
        // returns another View type skips this step.
        if (listView instanceof BaseListView) {
            ((BaseListView) listView).setEmptyViewRender(createEmptyViewRender());
        }
        return listView;
    }

    protected ListContract.View createListView(CbRefreshLayout refreshLayout, RecyclerViewWithFooter recyclerView,
                                               View loading) {
        return new BaseListView<>(refreshLayout, recyclerView, loading, getAdapter(), getPresenter());
    }

    protected abstract BaseRecyclerAdapter<T> getAdapter();

    protected BaseListView.EmptyViewRender<T> createEmptyViewRender() {
        return new BaseListView.EmptyViewRender<>();
    }
}
