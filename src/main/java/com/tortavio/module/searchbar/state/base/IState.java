/*
 * Contract that each state implements: it receives its machine, reacts to being entered and left,
 * and handles refresh, match and search events.
 */
package com.tortavio.module.searchbar.state.base;

public interface IState<M> {

    void setMachine(M machine);

    void onEnter();

    void onExit();

    void onRefresh();

    void onMatch(String query);

    void onSearch(String query);
}
