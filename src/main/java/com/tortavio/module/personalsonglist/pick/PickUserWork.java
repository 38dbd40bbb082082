/*
 * Wraps a UserWork with a selection flag for picking works to add. The static factories turn user
 * works, timeline entries or history records into unselected wrappers in input order. Each factory
 * returns a fresh LinkedList.
 */
package com.tortavio.module.personalsonglist.pick;

import com.tortavio.models.UserWork;
import com.tortavio.module.me.userworkhistory.model.HistoryUserWork;
import com.tortavio.mychangba.models.TimeLine;

import java.util.LinkedList;
import java.util.List;

class PickUserWork {

    /**
     * Final, so a wrapper always refers to the work it was built with.
     */
    public final UserWork work;

    /**
     * Starts false, so every wrapper made by the factories begins unselected.
     */
    private boolean selected;

    public PickUserWork(UserWork work) {
        this.work = work;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * Package-private, unlike the other two factories.
     */
    static List<PickUserWork> fromUserWorks(List<UserWork> userWorks) {
        List<PickUserWork> works = new LinkedList<>();
        for (UserWork userWork : userWorks) {
            works.add(new PickUserWork(userWork));
        }
        return works;
    }

    public static List<PickUserWork> fromTimeLines(List<TimeLine> timeLines) {
        List<PickUserWork> works = new LinkedList<>();
        for (TimeLine timeLine : timeLines) {
            works.add(new PickUserWork(timeLine.getWork()));
        }
        return works;
    }

    public static List<PickUserWork> fromHistoryWorks(List<HistoryUserWork> historyUserWorks) {
        List<PickUserWork> works = new LinkedList<>();
        for (HistoryUserWork historyUserWork : historyUserWorks) {
            works.add(new PickUserWork(historyUserWork.mUserWork));
        }
        return works;
    }
}
