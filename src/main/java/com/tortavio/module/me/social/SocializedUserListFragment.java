/*
 * Serves as the base for user lists; a subclass only supplies the presenter. createView reads the
 * user id, builds the presenter, attaches this fragment as its view and wires a RecyclerView whose
 * adapter reads items from that same presenter. onFragmentCreated then starts the first load, and
 * the ListContract callbacks turn the presenter's changes into adapter notifications. The fragment
 * detaches from the presenter in onDestroyView.
 */
package com.tortavio.module.me.social;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmerix.personalpage.follow.FansItemDelegate;
import com.tortavio.common.list.BaseListPresenter;
import com.tortavio.common.list.ListContract;
import com.tortavio.framework.component.fragment.BaseFragment;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.me.social.model.SocializedUser;

/**
 * A list of users related to the user in the "userid" argument (the session user by default),
 * each row bound by FansItemDelegate: avatar, name, follow button; a row opens that user's page.
 */
public abstract class SocializedUserListFragment extends BaseFragment implements ListContract.View {
    private BaseListPresenter<SocializedUser> presenter;
    private SocializedUserAdapter adapter;

    /**
     * The presenter that loads the list of userId.
     */
    protected abstract BaseListPresenter<SocializedUser> createPresenter(int userId);

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // The userid argument is used when present; otherwise the session user's id is used, so a
        // session user must exist here.
        presenter = createPresenter(args.getInt("userid", UserSessionManager.getCurrentUser().getUserid()));
        // Attached before the adapter exists, so the presenter's callbacks land on this fragment.
        presenter.attachView(this);
        RecyclerView listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new SocializedUserAdapter(presenter, new FansItemDelegate());
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        // Needs the presenter that createView built.
        presenter.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here means the presenter no longer holds this fragment as its view once the
        // list view is gone.
        presenter.detachView(this);
    }

    @Override
    public void onDataChanged(boolean atEnd) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataAppended(boolean atEnd, int numMore, int newItemCount) {
        // numMore is passed as the first inserted position and newItemCount as the number of
        // inserted rows.
        adapter.notifyItemRangeInserted(numMore, newItemCount);
    }

    @Override
    public void onItemRemoved(boolean atEnd, int index) {
        adapter.notifyItemRemoved(index);
    }

    @Override
    public void onScrollToTop(boolean refresh) {
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        // Only the changed rows are rebound, not the whole list.
        adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onLoadError() {
        // Every failed load shows the same fixed message.
        SnackbarMaker.showError("加载失败");
    }

    @Override
    public void release() {
    }
}
