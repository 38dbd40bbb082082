package com.tortavio.library.commonUtils.context;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Process-wide holder of what the common utils need from the app: its context, the build
 * config and one shared Gson. The application calls init at start.
 */
public class CommonUtilsRuntimeContext {

    private static final CommonUtilsRuntimeContext instance = new CommonUtilsRuntimeContext();

    private Context context;
    private final Config config = new Config();
    private final Gson gson = new Gson();
    private boolean richTextEnabled = true;

    private CommonUtilsRuntimeContext() {
    }

    public static CommonUtilsRuntimeContext getInstance() {
        return instance;
    }

    /**
     * @param debug whether this is a debug build; debug builds fail fast on misuse
     */
    public void init(Context context, boolean debug) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config.debug = debug;
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Whether chat messages may show rich text (coloured names, inline icons).
     */
    public boolean isRichTextEnabled() {
        return richTextEnabled;
    }

    /**
     * Build settings the utils read.
     */
    public static class Config {
        public boolean debug;
    }
}
