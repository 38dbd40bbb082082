/*
 * Shows a board's contributors page by page. buildBundle makes the arguments, and getPresenter and
 * getAdapter each build their object on first call and reuse it after. ContributorPresenter
 * fetches each page from getActiveContributors using the board type, the click tag and the current
 * user. Rows show only the rank number.
 */
package com.tortavio.board.fragment.contributor;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavio.api.API;
import com.tortavio.board.model.Contributor;
import com.tortavio.common.list.BaseListFragment;
import com.tortavio.common.list.BaseListPresenter;
import com.tortavio.common.list.BaseRecyclerAdapter;
import com.tortavio.common.list.ListContract;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * 榜单贡献者列表，按页加载
 */
public class WorkContributorListFragment extends BaseListFragment<Contributor> {
    private static final String ARG_TYPE = "type";
    private static final String ARG_IS_LOGIN = "is_login";

    private ContributorPresenter presenter;
    private BaseRecyclerAdapter<Contributor> adapter;

    /**
     * Arguments for a board of the given type; openers add "page_source_from" and "clk_tag".
     */
    public static Bundle buildBundle(int type, boolean isLogin) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        bundle.putBoolean(ARG_IS_LOGIN, isLogin);
        return bundle;
    }

    @NonNull
    @Override
    protected ListContract.Presenter<Contributor> getPresenter() {
        if (presenter == null) {
            // With no arguments the type is 0 and is sent as "0", and the click tag is "".
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            // The int type is turned into a string because getActiveContributors takes it that
            // way.
            presenter = new ContributorPresenter(String.valueOf(args.getInt(ARG_TYPE)), args.getString("clk_tag", ""));
        }
        return presenter;
    }

    @Override
    protected BaseRecyclerAdapter<Contributor> getAdapter() {
        if (adapter == null) {
            // The adapter is built with the presenter, so calling getAdapter first also creates
            // the presenter.
            adapter = new BaseRecyclerAdapter<Contributor>(getPresenter()) {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(android.R.layout.simple_list_item_1, parent, false);
                    return new RecyclerView.ViewHolder(view) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((TextView) holder.itemView).setText("第" + (position + 1) + "名");
                }
            };
        }
        return adapter;
    }

    private static class ContributorPresenter extends BaseListPresenter<Contributor> {
        private final String type;
        private final String clkSrc;

        ContributorPresenter(String type, String clkSrc) {
            this.type = type;
            this.clkSrc = clkSrc;
        }

        @Override
        protected Subscription loadData(int offset, int pagesize, Subscriber<List<Contributor>> subscriber) {
            // With nobody logged in the user id is sent as an empty string.
            KTVUser user = UserSessionManager.getCurrentUser();
            String userId = user == null ? "" : String.valueOf(user.getUserid());
            // The returned Subscription lets the caller cancel the page load; the subscriber
            // receives the page's list.
            return API.getInstance().getCommonUserApi()
                    .getActiveContributors(userId, type, offset, pagesize, clkSrc)
                    .subscribe(subscriber);
        }
    }
}
