package com.tortavio.module.me.userworkhistory.model;

import com.tortavio.models.UserWork;

/**
 * A work in the user's play history.
 */
public class HistoryUserWork {
    public UserWork mUserWork;
    public int mWorkId;
}
