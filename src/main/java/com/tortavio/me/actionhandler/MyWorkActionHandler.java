/*
 * Adapts the feed's work-item callbacks to a UserWorkView.WorkActionView, so the view layer
 * implements a single interface. Most callbacks pass their argument through unchanged.
 * onWorkClicked picks a chorus-song or user-work action from the view model, onMyWorkSelected
 * narrows the model type, onSingerClicked drops the TimeLine, and onIgnoredResult does nothing.
 * The view may be null, and each forwarding method checks for that and then returns without
 * acting.
 */
package com.tortavio.me.actionhandler;

import android.view.View;

import com.tortavio.feed.actionhandler.IWorkItemActionHandler;
import com.tortavio.feed.viewmodel.BaseWorkViewModel;
import com.tortavio.me.contract.UserWorkView;
import com.tortavio.me.viewmodel.MyWorkViewModel;
import com.tortavio.models.ChorusSong;
import com.tortavio.models.Singer;
import com.tortavio.models.Song;
import com.tortavio.models.UserWork;
import com.tortavio.mychangba.models.TimeLine;

/**
 * Description: 作品的点击事件处理
 * 1. 封装ViewModel相关的点击事件
 * 2. 传递回调接口，便于定位到View层即可
 */
public class MyWorkActionHandler implements IWorkItemActionHandler {

    /**
     * Fixed at construction; a null value turns every forwarding callback into a no-op.
     */
    private final UserWorkView.WorkActionView workActionView;

    public MyWorkActionHandler(UserWorkView.WorkActionView workActionView) {
        this.workActionView = workActionView;
    }

    @Override
    public void onSingerClicked(TimeLine timeLine, Singer singer) {
        if (workActionView != null) {
            workActionView.onSingerClicked(singer);
        }
    }

    @Override
    public boolean shouldHandleClick(View view, BaseWorkViewModel workViewModel) {
        // Always true, whatever the view or model, so no click is filtered out here.
        return true;
    }

    @Override
    public void onWorkClicked(BaseWorkViewModel workViewModel) {
        if (workActionView == null) {
            return;
        }

        // workViewModel must not be null. A chorus model goes to onChorusSongAction, any other
        // model to onUserWorkClicked, and a missing payload in either branch drops the click.
        if (workViewModel.isChorusSong()) {
            ChorusSong chorusSong = workViewModel.getChorusSong();
            if (chorusSong != null) {
                workActionView.onChorusSongAction(chorusSong);
            }
        } else {
            UserWork w = workViewModel.getUserWork();
            if (w != null) {
                workActionView.onUserWorkClicked(w);
            }
        }
    }

    @Override
    public void onChorusSongClicked(ChorusSong chorusSong) {
        if (workActionView != null) {
            workActionView.onChorusSongClicked(chorusSong);
        }
    }

    @Override
    public void onMyWorkSelected(BaseWorkViewModel viewModel) {
        if (workActionView != null) {
            // The model must be a MyWorkViewModel, otherwise the cast throws ClassCastException.
            workActionView.onMyWorkSelected((MyWorkViewModel) viewModel);
        }
    }

    @Override
    public void onUserWorkAction(UserWork w) {
        if (workActionView != null) {
            workActionView.onUserWorkAction(w);
        }
    }

    @Override
    public void onActionResult(int statusCode, String errorInfo) {
        if (workActionView != null) {
            workActionView.onActionResult(statusCode, errorInfo);
        }
    }

    /**
     * Ignored results are not passed to the view, unlike onActionResult.
     */
    @Override
    public void onIgnoredResult(int errorCode, String errorInfo) {

    }

    @Override
    public void onSongClicked(Song song) {
        if (workActionView != null) {
            workActionView.onSongClicked(song);
        }
    }
}
