/*
 * Gson fills the four public fields from the keys shown. The fixed serialVersionUID keeps Java
 * serialization stable as long as the fields stay compatible.
 */
package com.tortavio.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Custom share texts for QQ and QZone.
 */
public class CustomShare implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("qqtext")
    public String qqText;
    @SerializedName("qqtitle")
    public String qqTitle;
    @SerializedName("qzonetext")
    public String qzoneText;
    @SerializedName("qzonetitle")
    public String qzoneTitle;
}
