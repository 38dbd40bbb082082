/*
 * Installs the Tinker patch framework at most once and records, under a shared lock, whether a
 * patch run has finished with success. install passes Tinker a custom load reporter, the default
 * patch reporter and listener, the result service class and an upgrade patcher. finishPatch2 ends
 * a run and marks success, which isPatchApplied then reports.
 */
package com.tortavio.context.hotfix;

import android.util.Log;

import com.tortavio.context.KTVApplication;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

public class HotfixManager {
	/**
	 * Set only after TinkerInstaller.install returns, so if that call throws, the flag stays false
	 * and a later install call tries again.
	 */
	private static boolean installed = false;
	private static boolean patchApplied = false;
	private static boolean patching = false;

	/**
	 * Monitor for patchApplied and patching; install and the installed flag do not use it.
	 */
	private static Object lock = new Object();

	public static void install(KTVApplication ktvApplication) {
		if (installed) {
			return;
		}
		TinkerInstaller
				.install(ktvApplication,
						new HotfixLoadReporter(ktvApplication.getApplication()),
						new DefaultPatchReporter(ktvApplication
								.getApplication()), new DefaultPatchListener(
								ktvApplication.getApplication()),
						HotfixResultService.class, new UpgradePatch());
		installed = true;
	}


	public static boolean isPatchApplied() {
		synchronized (lock) {
			return patchApplied;
		}
	}

	public static void finishPatch2(boolean result) {
		Log.d("tinker", "HotFixManager finishPatch().....enter.....");
		synchronized (lock) {
			patching = false;
			// A failed result leaves patchApplied as it was, so an earlier success stays recorded.
			if (result) {
				patchApplied = true;
			}
		}
	}


}
