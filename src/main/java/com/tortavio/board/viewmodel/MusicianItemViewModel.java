/*
 * Adapts a bound UserWork for list display under view type 4, taking VIP status from the work's
 * singer and pinned status from its istop flag being exactly 1.
 */
package com.tortavio.board.viewmodel;

import com.tortavio.models.UserWork;

public class MusicianItemViewModel extends UserWorkItemViewModel {

    @Override
    public void bindWork(UserWork work) {
        super.bindWork(work);
    }

    @Override
    public boolean isSingerVip() {
        return work.getSinger().isVip();
    }

    @Override
    public boolean isTop() {
        //置顶
        return work.getIstop() == 1;
    }

    @Override
    public int getViewType() {
        return 4;
    }

    protected MusicianItemViewModel() {
        super(null);
    }
}
