package com.tortavio.utils;

/**
 * App-wide constants and one shared value.
 */
public class TortavioConstants {

    /**
     * The live page shown when the live app is not installed; it carries a query string, so
     * callers append more parameters with "&".
     */
    public static final String LIVE_URL = "https://live.app.example/wap/live/index.html?from=ktv";

    /**
     * Help page about freeing storage.
     */
    public static final String STORAGE_HELP_URL = "https://app.example/wap/help/storage.html";

    /**
     * Time (ms) of the last refresh of the work list being loaded; read from the preferences by
     * WorkListFragmentPresenter before each request.
     */
    public static long lastUpdateTime;

    /** A config value handed out by HttpManager.getConfigValue(); null until something sets it. */
    public static String configValue;
}
