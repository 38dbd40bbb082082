/*
 * Wraps one work for a list row; bindWork swaps in another work so the model can be reused. The
 * checks return false on a null work or singer.
 */
package com.tortavio.board.viewmodel;

import com.tortavio.models.UserWork;

/**
 * 作品列表中一项的视图模型
 */
public class UserWorkItemViewModel {
    protected UserWork work;

    public UserWorkItemViewModel(UserWork work) {
        this.work = work;
    }

    public void bindWork(UserWork work) {
        this.work = work;
    }

    public boolean isSingerVip() {
        return work != null && work.getSinger() != null && work.getSinger().isVip();
    }

    /**
     * Whether the work is pinned to the top of the list.
     */
    public boolean isTop() {
        // Only istop equal to 1 counts as pinned; any other value gives false.
        return work != null && work.getIstop() == 1;
    }

    public int getViewType() {
        return 1;
    }
}
