package com.tencent.matrix.plugin;

import com.tencent.matrix.report.Issue;

/**
 * Stand-in for Tencent Matrix's plugin listener (com.tencent.matrix.plugin.PluginListener).
 */
public interface PluginListener {

    void onInit(Plugin plugin);

    void onStart(Plugin plugin);

    void onReportIssue(Issue issue);
}
