/*
 * Extracts a zip into outputDir on a worker thread. The listener hears onStart first and
 * onUpdateFinished only when doInBackground returned true. With replace set, the directory is
 * wiped recursively before extraction. Each entry is resolved against outputDir and kept only if
 * its canonical path stays under it. An IOException stops the run, leaves what was already written
 * and suppresses the finish call.
 */
package com.alibaba.verificationsdk.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip into a directory off the main thread, optionally under a sub-directory and
 * replacing what was there. Entries that would land outside the directory are skipped. The
 * listener hears the end only when everything was unpacked.
 */
public class UnzipTask extends AsyncTask<Void, Void, Boolean> {
    private final File zipFile;
    private final File outputDir;
    private final boolean replace;
    private final UnpackListener listener;

    public UnzipTask(String zipPath, String outputDirectory, String subDirectory, boolean replace, UnpackListener listener) {
        this.zipFile = new File(zipPath);
        this.outputDir = subDirectory == null ? new File(outputDirectory) : new File(outputDirectory, subDirectory);
        this.replace = replace;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Taken before the delete and ending in a separator, so a sibling such as "out2" does
            // not pass as being inside "out".
            String root = outputDir.getCanonicalPath() + File.separator;
            if (replace) {
                delete(outputDir);
            }
            outputDir.mkdirs();
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
                ZipEntry entry;
                byte[] buffer = new byte[8192];
                while ((entry = in.getNextEntry()) != null) {
                    File target = new File(outputDir, entry.getName());
                    // Example: entry "../x" with outputDir /d/out resolves to /d/x, outside the
                    // root, and is skipped.
                    if (!target.getCanonicalPath().startsWith(root)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    // A zip need not list its directories, so the parent is created for each file.
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        int n;
                        // read returns -1 at the end of the current entry, not at the end of the
                        // whole archive.
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Logger.e("UnzipTask", e.getMessage());
            return false;
        }
    }

    private static void delete(File file) {
        // Deletes children first, since File.delete fails on a non-empty directory; listFiles is
        // null for a plain file.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (done && listener != null) {
            listener.onUpdateFinished(zipFile, outputDir);
        }
    }
}
