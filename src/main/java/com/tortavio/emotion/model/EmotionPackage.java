/*
 * Gson model of an emoticon package: its name, its icon count, its icon descriptions and the path
 * of its description file on the server and on the device.
 */
package com.tortavio.emotion.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * An emoticon package and where its files are, on the server and on the device.
 */
public class EmotionPackage {
    /**
     * Gson fills the private fields by these JSON keys; iconDescs has only a setter, and number
     * stays 0 when its key is absent.
     */
    @SerializedName("icondescs")
    private ArrayList<String> iconDescs;
    @SerializedName("localpackagedespath")
    private String localPackageDesPath;
    @SerializedName("number")
    private int number;
    @SerializedName("packagedespath")
    private String packageDesPath;
    @SerializedName("pname")
    private String pname;

    public String getLocalPackageDesPath() {
        return localPackageDesPath;
    }

    public int getNumber() {
        return number;
    }

    public String getPackageDesPath() {
        return packageDesPath;
    }

    public String getPname() {
        return pname;
    }

    public void setIconDescs(ArrayList<String> iconDescs) {
        this.iconDescs = iconDescs;
    }
}
