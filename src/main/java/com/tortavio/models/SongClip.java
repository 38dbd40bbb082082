/*
 * Song fragment with a start, an end and a zrc string, mapped both to JSON through Gson
 * annotations and to a database column set through ORMLite annotations.
 */
package com.tortavio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class SongClip implements Serializable {
    private static final long serialVersionUID = -8989750257378459255L;
    /**
     * Expose only matters when the Gson instance is built to exclude fields without it;
     * SerializedName fixes the JSON key.
     */
    @Expose
    @SerializedName("zrc")
    @DatabaseField
    private String zrc;
    @Expose
    @SerializedName("end")
    @DatabaseField
    private int end;
    @Expose
    @SerializedName("start")
    @DatabaseField
    private int start;

    /**
     * Sets start and zrc only; end stays 0 until setEnd is called.
     */
    public SongClip(int start, String zrc) {
        this.start = start;
        this.zrc = zrc;
    }

    public String getZrc() {
        return this.zrc;
    }

    public void setZrc(String zrc) {
        this.zrc = zrc;
    }

    public int getStart() {
        return this.start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return this.end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
