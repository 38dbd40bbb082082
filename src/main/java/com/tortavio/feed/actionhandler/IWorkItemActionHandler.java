package com.tortavio.feed.actionhandler;

import android.view.View;

import com.tortavio.feed.viewmodel.BaseWorkViewModel;
import com.tortavio.models.ChorusSong;
import com.tortavio.models.Singer;
import com.tortavio.models.Song;
import com.tortavio.models.UserWork;
import com.tortavio.mychangba.models.TimeLine;

/**
 * What a work item of a feed does on taps and with the results of its actions.
 */
public interface IWorkItemActionHandler {
    void onSingerClicked(TimeLine timeLine, Singer singer);

    /** Whether this handler takes the tap on view of the item. */
    boolean shouldHandleClick(View view, BaseWorkViewModel workViewModel);

    void onWorkClicked(BaseWorkViewModel workViewModel);

    void onChorusSongClicked(ChorusSong chorusSong);

    void onMyWorkSelected(BaseWorkViewModel viewModel);

    void onUserWorkAction(UserWork w);

    void onActionResult(int statusCode, String errorInfo);

    void onIgnoredResult(int errorCode, String errorInfo);

    void onSongClicked(Song song);
}
