package com.tortavio.module.personalsonglist.model;

import com.google.gson.annotations.SerializedName;

/**
 * The info of a personal play list (id, owner, title, description).
 */
public class PersonalPlayListInfo {
    @SerializedName("description")
    private String description;
    @SerializedName("listid")
    private String listid;
    @SerializedName("title")
    private String title;
    @SerializedName("userid")
    private String userid;

    public String getListid() {
        return listid;
    }

    public String getUserid() {
        return userid;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Copies every field of other into this info, so an edited copy does not share the original
     * object. A null other leaves this info unchanged.
     */
    public void copyInfo(PersonalPlayListInfo other) {
        if (other == null) {
            return;
        }
        this.listid = other.listid;
        this.userid = other.userid;
        this.title = other.title;
        this.description = other.description;
    }
}
