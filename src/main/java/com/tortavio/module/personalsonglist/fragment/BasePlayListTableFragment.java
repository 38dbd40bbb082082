/*
 * Base for list fragments that show personal playlists. It builds a MyPlayListAdapter from the
 * activity and presenter, with itself as the callback. The two IPlayListTableView completion hooks
 * are empty, so subclasses override them as needed.
 */
package com.tortavio.module.personalsonglist.fragment;

import com.tortavio.common.list.BaseListFragment;
import com.tortavio.common.list.BaseRecyclerAdapter;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.personalsonglist.adapter.MyPlayListAdapter;
import com.tortavio.module.personalsonglist.interfaces.IPlayListTaskView;
import com.tortavio.module.personalsonglist.model.PersonalPlayListInfo;

/**
 * 个人歌单类型TableFragment基类
 */

public abstract class BasePlayListTableFragment extends BaseListFragment<PersonalPlayListInfo> implements MyPlayListAdapter.Callback,IPlayListTaskView.IPlayListTableView{

    public MyPlayListAdapter adapter;

    /**
     * Read once when the fragment instance is created, so a later user change is not reflected
     * here.
     */
    public String userId = String.valueOf(UserSessionManager.getCurrentUser().getUserid());

    @Override
    public void onRefreshComplete(boolean hold, Throwable e) {}

    @Override
    public void onLoadMoreComplete(boolean hold, Throwable e) {}

    @Override
    protected BaseRecyclerAdapter<PersonalPlayListInfo> getAdapter() {
        // Kept in a public field so subclasses can reach the adapter after BaseListFragment has
        // requested it.
        adapter = new MyPlayListAdapter(getActivity(), getPresenter(), this);
        return adapter;
    }

}
