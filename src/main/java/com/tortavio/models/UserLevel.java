/*
 * Gson fills the level from "richlevel"; read only.
 */
package com.tortavio.models;

import com.google.gson.annotations.SerializedName;

/**
 * A user's levels.
 */
public class UserLevel {
    @SerializedName("richlevel")
    private int richLevel;

    public int getRichLevel() {
        return richLevel;
    }
}
