package com.tortavio.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A user's recorded work (song recording) as the server sends it; also the extra of the player's
 * play list items.
 */
public class UserWork implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("istop")
    private int istop;
    @SerializedName("singer")
    private Singer singer;
    @SerializedName("song")
    private Song song;
    @SerializedName("workid")
    private int workId;
    @SerializedName("workpath")
    private String workPath;

    public int getIstop() {
        return istop;
    }

    public Singer getSinger() {
        return singer;
    }

    public Song getSong() {
        return song;
    }

    public int getWorkId() {
        return workId;
    }

    public String getWorkPath() {
        return workPath;
    }

    /**
     * Two works are the same when their work ids match, so a work fetched again is found in a list
     * (the play list does not add it twice).
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof UserWork && ((UserWork) o).workId == workId;
    }

    @Override
    public int hashCode() {
        return workId;
    }
}
