package com.tortavio.plugin.cbmediaplayer;

/**
 * One item of the player's play list: the media url, and the object it came from (a UserWork for
 * works) as extra.
 */
public class PlayListItem {
    private String clkSrc;
    private Object extra;
    private int reposterID;
    private String url;

    public PlayListItem(String url, Object extra) {
        this.url = url;
        this.extra = extra;
    }

    public String getUrl() {
        return url;
    }

    public Object getExtra() {
        return extra;
    }

    public void setClkSrc(String clkSrc) {
        this.clkSrc = clkSrc;
    }

    public void setReposterID(int reposterID) {
        this.reposterID = reposterID;
    }
}
