package com.alibaba.verificationsdk.utils;

import java.io.File;

/**
 * Hears an {@link UnzipTask}; outputDir holds what was unpacked.
 */
public interface UnpackListener {
    void onStart();

    void onUpdateFinished(File zipFile, File outputDir);
}
