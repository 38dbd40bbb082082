package com.tencent.matrix.plugin;

import android.content.Context;

import com.tencent.matrix.report.Issue;
import com.tencent.matrix.util.MatrixLog;

/**
 * Stand-in for Tencent Matrix's default listener (com.tencent.matrix.plugin.DefaultPluginListener):
 * logs what the plugins tell.
 */
public class DefaultPluginListener implements PluginListener {
    private static final String TAG = "Matrix.DefaultPluginListener";

    public DefaultPluginListener(Context context) {
    }

    @Override
    public void onInit(Plugin plugin) {
        MatrixLog.e(TAG, "%s plugin is inited", plugin.getTag());
    }

    @Override
    public void onStart(Plugin plugin) {
        MatrixLog.e(TAG, "%s plugin is started", plugin.getTag());
    }

    @Override
    public void onReportIssue(Issue issue) {
        MatrixLog.e(TAG, "report issue content: %s", issue);
    }
}
