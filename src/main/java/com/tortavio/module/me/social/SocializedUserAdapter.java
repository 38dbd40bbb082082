package com.tortavio.module.me.social;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tortavio.common.list.ListContract;
import com.tortavio.module.me.social.model.SocializedUser;

/**
 * The rows of a list of users (follows or fans): the presenter holds the users, the delegate
 * makes and binds each row.
 */
public class SocializedUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Makes and binds one row of a user list.
     */
    public interface SocializedUserItemDelegate<T> {
        RecyclerView.ViewHolder createViewHolder(int position, ViewGroup parent, View.OnClickListener onClickListener);

        /**
         * isNew marks a user new to the list, isChecked a row picked in a picker; index and
         * isLastOne place the row.
         */
        void bindViewHolder(RecyclerView.ViewHolder holder, int position, T item, boolean isNew,
                            boolean isChecked, int index, boolean isLastOne);
    }

    private final ListContract.Presenter<SocializedUser> presenter;
    private final SocializedUserItemDelegate<SocializedUser> delegate;

    public SocializedUserAdapter(ListContract.Presenter<SocializedUser> presenter,
                                 SocializedUserItemDelegate<SocializedUser> delegate) {
        this.presenter = presenter;
        this.delegate = delegate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.createViewHolder(viewType, parent, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.bindViewHolder(holder, position, presenter.getItem(position), false, false, position,
                position == getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return presenter.getItemCount();
    }
}
