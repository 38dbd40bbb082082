/*
 * Each of the three id lists is filled by Gson from its key, and a key absent from the reply
 * leaves that list null.
 */
package com.tortavio.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Server reply of LiveAPI.getRoomAdminAndAnchor: the user ids of a room's roles.
 */
public class AdminAndAnchorModel {
    @SerializedName("admins")
    private List<String> admins;
    @SerializedName("viceowners")
    private List<String> viceOwners;
    /**
     * The JSON key is "anchors", while the field and getter call these signing anchors.
     */
    @SerializedName("anchors")
    private List<String> signingAnchors;

    public List<String> getAdmins() {
        return admins;
    }

    public List<String> getViceOwners() {
        return viceOwners;
    }

    public List<String> getSigningAnchors() {
        return signingAnchors;
    }
}
