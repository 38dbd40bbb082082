package com.tortavio.context.hotfix;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tortavio.library.commonUtils.KTVLog;

import java.io.File;

/**
 * Tinker's default load handling, with each load result also written to the app's log.
 */
public class HotfixLoadReporter extends DefaultLoadReporter {

    public HotfixLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        super.onLoadResult(patchDirectory, loadCode, cost);
        KTVLog.d("tinker", "load result " + loadCode + " in " + cost + " ms");
    }
}
