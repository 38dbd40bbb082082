/*
 * Holds one touch on an ad for ClickHandler.fillMacros, which writes these values into the tracker
 * URL macros. It keeps the press and release points, the ad's drawn and requested sizes, a state
 * id and a click id. It has plain setters and getters, and nothing is checked or derived.
 */
package com.talmetec.sdk.activity.touch;

/**
 * Where an ad was touched and how big it was, for the click macros of the trackers.
 */
public class TouchTracker {
    /**
     * -999 marks a coordinate that was never set, so a tracker fired before any touch is recorded
     * gets "-999" in __DOWN_X__ and its siblings rather than 0.
     */
    private int downX = -999;
    private int downY = -999;
    private int upX = -999;
    private int upY = -999;
    /**
     * The sizes and the state id start at 0 and the click id at null; fillMacros writes an empty
     * string for a null click id.
     */
    private int width;
    private int height;
    private int reqWidth;
    private int reqHeight;
    private int stateId;
    private String clickId;

    public int getDownX() {
        return downX;
    }

    public void setDownX(int downX) {
        this.downX = downX;
    }

    public int getDownY() {
        return downY;
    }

    public void setDownY(int downY) {
        this.downY = downY;
    }

    public int getUpX() {
        return upX;
    }

    public void setUpX(int upX) {
        this.upX = upX;
    }

    public int getUpY() {
        return upY;
    }

    public void setUpY(int upY) {
        this.upY = upY;
    }

    /** The ad's size on screen. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The slot size the ad was requested for. */
    public void setReqSize(int reqWidth, int reqHeight) {
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    public int getReqWidth() {
        return reqWidth;
    }

    public int getReqHeight() {
        return reqHeight;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }
}
