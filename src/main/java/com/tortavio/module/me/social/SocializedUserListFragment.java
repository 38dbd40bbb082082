package com.tortavio.module.me.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rx.KTVSubscriber;
import com.tortavio.framework.component.fragment.BaseFragment;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.me.social.model.SocializedUser;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * A page of users related to the user in the "userid" argument (the session user by default): one
 * row with the nickname each.
 */
public abstract class SocializedUserListFragment extends BaseFragment {
    protected static final int PAGE_SIZE = 20;
    private final List<SocializedUser> users = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * The first page of the list for userId.
     */
    protected abstract Observable<List<SocializedUser>> loadUsers(int userId);

    public List<SocializedUser> getUsers() {
        return users;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        int userId = args.getInt("userid", UserSessionManager.getCurrentUser().getUserid());
        mSubscriptions.add(loadUsers(userId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new KTVSubscriber<List<SocializedUser>>() {
                    @Override
                    public void onNext(List<SocializedUser> list) {
                        users.clear();
                        adapter.clear();
                        for (SocializedUser user : list) {
                            if (user.getKtvUser() != null) {
                                users.add(user);
                                adapter.add(user.getKtvUser().getNickname());
                            }
                        }
                    }
                }));
    }
}
