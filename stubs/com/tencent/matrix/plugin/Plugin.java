package com.tencent.matrix.plugin;

import android.app.Application;

import com.tencent.matrix.report.Issue;

/**
 * Stand-in for Tencent Matrix's plugin base (com.tencent.matrix.plugin.Plugin): holds its listener
 * and hands each detected issue, tagged, to it while started.
 */
public abstract class Plugin {
    private PluginListener listener;
    private boolean started;

    public void init(Application application, PluginListener listener) {
        this.listener = listener;
        listener.onInit(this);
    }

    public void start() {
        started = true;
        if (listener != null) {
            listener.onStart(this);
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isPluginStarted() {
        return started;
    }

    public abstract String getTag();

    public void onDetectIssue(Issue issue) {
        if (started && listener != null) {
            issue.setTag(getTag());
            listener.onReportIssue(issue);
        }
    }
}
