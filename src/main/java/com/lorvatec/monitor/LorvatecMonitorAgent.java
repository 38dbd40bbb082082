/*
 * Gives the SDK one shared entry point that passes setup, debug toggling, activity lifecycle
 * callbacks, WebView resource loads, and page and event data straight to a single MonitorCore,
 * adding no logic of its own. Callers get the shared object through getInstance and call these
 * methods on it; the core is the agent's only state.
 */
package com.lorvatec.monitor;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.lorvatec.monitor.core.MonitorCore;

import java.util.Map;

public class LorvatecMonitorAgent {
	private MonitorCore core;

	/**
	 * Holder idiom: the JVM creates the single agent, and with it the MonitorCore, only when
	 * getInstance first loads this class.
	 */
	private static class InstanceHolder {
		private final static LorvatecMonitorAgent INSTANCE = new LorvatecMonitorAgent();
	}

	/**
	 * 私有
	 */
	private LorvatecMonitorAgent() {
		core = new MonitorCore();
	}

	public static synchronized LorvatecMonitorAgent getInstance() {
		return InstanceHolder.INSTANCE;
	}
	public void setDebugMode(Context context, boolean debugable){
		core.setDebugMode(context,debugable);
	}

	/**
	 * webview
	 */
	public void onLoadResource(WebView view, String url) {
		core.onLoadResource(view, url);
	}

	/**
	 * 生命周期
	 */
	public void onCreate(Activity context) {
		core.onCreate(context);
	}

	public void onResume(Context context) {
		core.onResume(context);
	}

	public void onPause(Context context) {
		core.onPause(context);
	}

	public void onKillProcess(Context context) {
		core.onKillProcess(context);
	}

	/**
	 * SDK初始化时调用
	 */
	public void initLorvatec(Context context, String appKey, String channel) {
		core.initLorvatec(context, appKey, channel);
	}

	public void pageInfo(Context context, Map<String, String> pageName) {
		core.pageInfo(context, pageName);
	}

	public void eventInfo(Context context, Map<String, Object> enentMap) {
		core.eventInfo(context, enentMap);
	}
}
