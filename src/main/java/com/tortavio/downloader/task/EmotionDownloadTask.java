/*
 * Download task for archive packs: after the file arrives it is unzipped into a folder named after
 * the archive, the archive is deleted, and the folder gets a ready flag before the listener hears
 * of success. Progress is stored on the request and forwarded to its listener; errors and
 * cancellation only notify the listener. Extraction skips any entry whose resolved path falls
 * outside the target folder.
 */
package com.tortavio.downloader.task;

import com.tortavio.downloader.base.DownloadResponse;
import com.tortavio.downloader.base.FileDownloadTask;
import com.tortavio.emotion.util.EmotionUtil;
import com.tortavio.library.commonUtils.KTVLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class EmotionDownloadTask extends FileDownloadTask{

    @Override
    protected void onStart() {
        request.setProgress(0);
    }

    @Override
    protected void onComplete(File f, boolean isCovered) {
        String destUrl = f.getAbsolutePath();
        // Cuts the path at its last .zip, so /a/packs/smile.zip extracts into /a/packs/smile; the
        // path is expected to contain .zip.
        String destPath = destUrl.substring(0,destUrl.lastIndexOf(".zip"));
        // A failed extraction deletes the archive too, but is reported as an error and leaves the
        // pack without its ready flag.
        boolean unzipped = unzip(destUrl,destPath);
        f.delete();
        if (!unzipped) {
            onError(ERROR_IO, "unzip failed: " + destUrl);
            return;
        }
        EmotionUtil.writeReadyFlag(destPath);
        DownloadResponse.Listener listener = request.getListener();
        if(listener != null) {
            listener.onComplete(null);
        }
    }

    @Override
    protected void onError(int errorCode, String reason) {
        DownloadResponse.Listener listener = request.getListener();
        if(listener != null) {
            listener.onError(errorCode);
        }
    }

    @Override
    protected void onCancel() {
        DownloadResponse.Listener listener = request.getListener();
        if(listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Progress is stored and forwarded as given, even when it is lower than the previous value.
     */
    @Override
    protected void onProgress(int total, long downloadSize) {
        request.setProgress(total);
        DownloadResponse.Listener listener = request.getListener();
        if(listener != null) {
            listener.onProgress(total);
        }
    }

    /**
     * Returns false when opening, reading or writing throws IOException; entries written before
     * the failure remain on disk.
     */
    private boolean unzip(String zipFile, String location) {
        final int BUFFER = 1024;
        byte[] b = new byte[BUFFER];
        try {
            File fout = new File(location);
            // Only the top folder is created here; mkdir does not create missing parent folders.
            if(!fout.exists())
                fout.mkdir();
            ZipInputStream is = new ZipInputStream(new FileInputStream(zipFile));
            try {
                ZipEntry ze = is.getNextEntry();
                while (ze != null) {
                    String fileName = ze.getName();
                    File newFile = new File(location + File.separator + fileName);

                    // skip entries that would be written outside the target folder
                    if (!newFile.getCanonicalPath().startsWith(fout.getCanonicalPath() + File.separator)) {
                        ze = is.getNextEntry();
                        continue;
                    }

                    KTVLog.log("emo","file unzip : "+ newFile.getAbsoluteFile());

                    if (ze.isDirectory()) {
                        newFile.mkdirs();
                        ze = is.getNextEntry();
                        continue;
                    }

                    // Parent folders are created because file entries can appear before, or
                    // without, their directory entries.
                    File newFile2 = new File(newFile.getParent());
                    newFile2.mkdirs();

                    FileOutputStream outFile = new FileOutputStream(newFile);

                    try {
                        int n = 0;
                        // read returns data of the current entry only and ends at its boundary, so
                        // each output file gets exactly its own bytes.
                        while ((n = is.read(b)) > 0){
                            outFile.write(b, 0, n);
                        }
                    } finally {
                        outFile.close();
                    }
                    ze = is.getNextEntry();
                }
                is.closeEntry();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
