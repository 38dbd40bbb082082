package com.brirebex.musicclient;

/**
 * Stand-in for the Doreso song-recognition SDK's settings (its client is not served by any
 * registry): the recognition host and the app's secret.
 */
public class Doreso {
    public static String host = "";
    public static String appSecret = "";
}
