package com.tortavio.context.hotfix;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;

/**
 * Receives the result of a patch run. Unlike Tinker's default it does not kill the app: the patch
 * takes effect at the next start, and HotfixManager records that one was applied.
 */
public class HotfixResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            return;
        }
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
        if (result.isSuccess && result.rawPatchFilePath != null) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
        }
        HotfixManager.finishPatch2(result.isSuccess);
    }
}
