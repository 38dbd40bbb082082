/*
 * Holds the URL, sizing values and load status of one content area. SingListItemView stores it as
 * the content layout's tag, moves it between idle, loaded, error and stale, and reuses a stale
 * instance through reset instead of creating a new one.
 */
package com.tortavio.mychangba.view;

/**
 * Load state of a content layout, kept as its tag.
 */
class ViewState {
    private String url;
    private double aspectRatio;
    private double extraHeightDip;
    private int stateCode;

    /**
     * IDLE means a fetch may start or is running. STALE marks a state whose data must be replaced
     * before it loads again.
     */
    public static final int IDLE = 0;
    public static final int LOADED = 1;
    public static final int ERROR = 2;
    public static final int STALE = 3; // 过期

    private ViewState() {
    }

    /**
     * Instances come only from create, which starts them idle.
     */
    public static ViewState create(String url, double aspectRatio, double extraHeightDip) {
        ViewState state = new ViewState();
        state.url = url;
        state.aspectRatio = aspectRatio;
        state.extraHeightDip = extraHeightDip;
        state.stateCode = IDLE;
        return state;
    }

    public boolean isIdle() {
        return stateCode == IDLE;
    }

    public boolean isLoaded() {
        return stateCode == LOADED;
    }

    public boolean isError() {
        return stateCode == ERROR;
    }

    public boolean isStale() {
        return stateCode == STALE;
    }

    public void setError() {
        this.stateCode = ERROR;
    }

    public void setLoaded() {
        this.stateCode = LOADED;
    }

    public void setIdle() {
        this.stateCode = IDLE;
    }

    public void markStale() {
        this.stateCode = STALE;
    }

    /**
     * Returns this so a call can be chained, as in reset(...).setIdle().
     */
    public ViewState reset(String url, double aspectRatio, double extraHeightDip) {
        this.url = url;
        this.aspectRatio = aspectRatio;
        this.extraHeightDip = extraHeightDip;
        this.stateCode = IDLE;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public double getExtraHeightDip() {
        return extraHeightDip;
    }

    /**
     * The stored URL must be non-null or this throws NullPointerException; a null argument returns
     * false.
     */
    public boolean matchesUrl(String url) {
        return getUrl().equals(url);
    }
}
