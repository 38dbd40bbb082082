package com.tortavio.feed.viewmodel;

import com.tortavio.models.ChorusSong;
import com.tortavio.models.UserWork;

/**
 * A work item of a feed: a user's work, or a chorus song waiting for its partner.
 */
public class BaseWorkViewModel {
    private final UserWork userWork;
    private final ChorusSong chorusSong;

    public BaseWorkViewModel(UserWork userWork) {
        this.userWork = userWork;
        this.chorusSong = null;
    }

    public BaseWorkViewModel(ChorusSong chorusSong) {
        this.userWork = null;
        this.chorusSong = chorusSong;
    }

    public boolean isChorusSong() {
        return chorusSong != null;
    }

    public ChorusSong getChorusSong() {
        return chorusSong;
    }

    public UserWork getUserWork() {
        return userWork;
    }
}
