/*
 * Holds global mutable flags and tag strings, shared as static fields across the SDK.
 */
package com.lorvatec.monitor;

/**
 * 标记变量
 */
public class SdkSettings {
	public static boolean logEnabled;
	// debug的标记
	public static boolean debugEnabled;
	// DEVICE数据的标志
	public static String deviceSdkTag = "DEVICE_SDKTAG";
	// APP数据的标志
	public static String appSdkTag = "APP_SDKTAG";
}
