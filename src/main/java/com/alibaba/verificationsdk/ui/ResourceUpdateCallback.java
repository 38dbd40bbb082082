/*
 * Completes a resource update after unpacking. It saves the downloaded version under the "version"
 * preference, deletes the zip if it still exists, and sends message 100026 so the activity resets
 * and reloads its verify view.
 */
package com.alibaba.verificationsdk.ui;

import java.io.File;

import com.alibaba.verificationsdk.utils.Logger;
import com.alibaba.verificationsdk.utils.UnpackListener;

class ResourceUpdateCallback implements UnpackListener {
    final ResourceCheckCallback checkCallback;

    ResourceUpdateCallback(ResourceCheckCallback checkCallback) {
        this.checkCallback = checkCallback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onUpdateFinished(File zipFile, File outputDir) {
        Logger.d("VerifyActivity", "update resources finished! " + outputDir.getAbsolutePath());
        this.checkCallback.handler.activity.prefs.edit().putString("version", this.checkCallback.version).apply();
        if(zipFile != null && zipFile.exists()) {
            zipFile.delete();
        }

        this.checkCallback.handler.activity.messageHandler.sendEmptyMessage(100026);
    }
}
