package com.tortavio.changbalog;

import com.tortavio.library.commonUtils.KTVLog;

/**
 * Debug settings and the debug log of the debug tools.
 */
public class DebugConfig {
    private static DebugConfig instance;

    public static synchronized DebugConfig getInstance() {
        if (instance == null) {
            instance = new DebugConfig();
        }
        return instance;
    }

    /**
     * Adds a line to the debug log.
     */
    public void addLog(String log) {
        KTVLog.d("DebugConfig", log);
    }
}
