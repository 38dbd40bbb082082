/*
 * Abstract fragment that also serves as a state in the search bar's state machine: entering the
 * state adds the fragment to its container, and exiting removes it. init must run first, because
 * onEnter and onExit rely on the fragment manager, container id and tag it stores. setMachine
 * casts the object it receives to BaseStateMachine and passes it to handleState, which does
 * nothing here. The search, match, refresh and handler callbacks are empty as well.
 */
package com.tortavio.module.searchbar.search;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.tortavio.lifecycle.BaseRxFragment;
import com.tortavio.module.searchbar.ActivityUtils;
import com.tortavio.module.searchbar.FragmentManagerControlSource;
import com.tortavio.module.searchbar.ISearchBarHandler;
import com.tortavio.module.searchbar.state.base.BaseStateMachine;
import com.tortavio.module.searchbar.state.base.IState;

public abstract class SearchBarStateControlFragment extends BaseRxFragment implements FragmentManagerControlSource, IState {
    @IdRes
    private int containerId;
    private String tag;
    protected FragmentManager fragmentManager;

    @Override
    public void setSearchBarHandler(ISearchBarHandler handler) {

    }

    @Override
    public void onSearch(String query) {

    }

    @Override
    public void onMatch(String matchString) {

    }

    @Override
    public void setMachine(Object state) {
        // Any object that is not a BaseStateMachine causes a ClassCastException here.
        handleState((BaseStateMachine) state);
    }

    @Override
    public void onRefresh() {

    }

    public void handleState(BaseStateMachine stateMachine) {
    }

    /**
     * Call this before the state is entered; otherwise onEnter and onExit run with a null fragment
     * manager.
     */
    public void init(@NonNull FragmentManager fragmentManager, int containerId, @NonNull String tag) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.tag = tag;
    }

    @Override
    public void onEnter() {
        ActivityUtils.addFragment(fragmentManager, this, containerId, tag);
    }

    @Override
    public void onExit() {
        ActivityUtils.removeFragment(fragmentManager, this);
    }
}
