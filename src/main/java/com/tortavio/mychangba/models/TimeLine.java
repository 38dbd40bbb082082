package com.tortavio.mychangba.models;

import com.google.gson.annotations.SerializedName;
import com.tortavio.models.UserWork;

/**
 * One entry of a user's timeline.
 */
public class TimeLine {
    @SerializedName("work")
    private UserWork work;

    public UserWork getWork() {
        return work;
    }
}
