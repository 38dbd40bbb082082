/*
 * Declares view callbacks for a list of TimeLine entries: an empty state, replacing the shown
 * list, and appending entries to it.
 */
package com.tortavio.songlib.contract;

import com.tortavio.mychangba.models.TimeLine;

import java.util.List;

@Deprecated
public interface SearchBarWorkContract {
    interface View {
        void showEmpty();

        void showTimeLines(List<TimeLine> timeLineList);

        void appendTimeLines(List<TimeLine> timeLineList);
    }
}
