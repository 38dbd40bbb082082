package com.lorvatec.monitor;

/**
 * Settings of the monitor agent; init and setDebugMode fill them in.
 */
public class Constants {
    public static String appKey = "";
    public static String appChannel = "";
    public static boolean debugMode;
    /** Where the data goes, and where it goes when that fails. */
    public static String serverUrl = "";
    public static String backupServerUrl = "";
    /** Ten pairs of collector hosts, main and backup; the app key picks a pair. */
    public static final String[] serverHosts = new String[20];
    public static final String logTag = "LorvatecMonitor";
    public static final String debugLogTag = "LorvatecMonitorDebug";

    static {
        for (int i = 0; i < serverHosts.length; i++) {
            serverHosts[i] = "collector" + i + ".monitor.example";
        }
    }
}
