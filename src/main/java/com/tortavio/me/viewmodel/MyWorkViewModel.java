package com.tortavio.me.viewmodel;

import com.tortavio.feed.viewmodel.BaseWorkViewModel;
import com.tortavio.models.UserWork;

/**
 * One of the user's own works in the my-works list, where works can be selected.
 */
public class MyWorkViewModel extends BaseWorkViewModel {
    public MyWorkViewModel(UserWork userWork) {
        super(userWork);
    }
}
