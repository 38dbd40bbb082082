/*
 * Holds a playlist as the server sends it and as screens edit it: its info, cover, two tag lists
 * and its works. The three lists start empty, so a model built in code never returns null from
 * their getters. The getters return the stored lists themselves, so callers change the model by
 * changing those lists.
 */
package com.tortavio.module.personalsonglist.model;

import com.google.gson.annotations.SerializedName;
import com.tortavio.models.UserWork;
import java.util.ArrayList;

/**
 * A personal play list being shown or edited: its info, cover, tags and works. The lists start
 * empty.
 */
public class PersonalPlayListModel {
    @SerializedName("checktaglist")
    private ArrayList<PersonalPlayListTagInfo> checkTagList = new ArrayList<>();
    /**
     * Null until set or filled from the reply.
     */
    @SerializedName("coverinfo")
    private PlayListCover coverInfo;
    /**
     * Null until set or filled from the reply.
     */
    @SerializedName("songlistinfo")
    private PersonalPlayListInfo songlistInfo;
    @SerializedName("taglist")
    private ArrayList<PersonalPlayListTagInfo> tagList = new ArrayList<>();
    /**
     * The works of the list in order. getWorkList hands out this very list, so adding or moving
     * items through it edits the model.
     */
    @SerializedName("worklist")
    private ArrayList<UserWork> workList = new ArrayList<>();

    public ArrayList<PersonalPlayListTagInfo> getCheckTagList() {
        return checkTagList;
    }

    public PlayListCover getCoverInfo() {
        return coverInfo;
    }

    public PersonalPlayListInfo getSonglistInfo() {
        return songlistInfo;
    }

    public ArrayList<PersonalPlayListTagInfo> getTagList() {
        return tagList;
    }

    public ArrayList<UserWork> getWorkList() {
        return workList;
    }

    public void setCoverInfo(PlayListCover coverInfo) {
        this.coverInfo = coverInfo;
    }

    public void setSonglistInfo(PersonalPlayListInfo songlistInfo) {
        this.songlistInfo = songlistInfo;
    }
}
