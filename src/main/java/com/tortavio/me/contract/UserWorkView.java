/*
 * Groups the view-layer callbacks for work items. WorkActionView receives the clicks and results
 * that MyWorkActionHandler forwards, with the work, song or singer already extracted from the feed
 * models.
 */
package com.tortavio.me.contract;

import com.tortavio.me.viewmodel.MyWorkViewModel;
import com.tortavio.models.ChorusSong;
import com.tortavio.models.Singer;
import com.tortavio.models.Song;
import com.tortavio.models.UserWork;

/**
 * Description: View 层的操作接口
 */
public interface UserWorkView {

    interface WorkActionView {
        void onUserWorkClicked(UserWork work);

        void onUserWorkAction(UserWork work);

        void onChorusSongAction(ChorusSong song);

        void onChorusSongClicked(ChorusSong chorusSong);

        void onSongClicked(Song song);

        /**
         * Carries a status code and error text from a work action, passed through unchanged.
         */
        void onActionResult(int statusCode, String errorInfo);

        void onSingerClicked(Singer singer);

        void onMyWorkSelected(MyWorkViewModel myWorkViewModel);

    }
}
