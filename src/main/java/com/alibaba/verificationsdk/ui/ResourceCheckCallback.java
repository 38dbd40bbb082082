/*
 * Receives a finished resource download and computes the file's MD5. Only when that matches the
 * expected checksum is the file unpacked into VerifyActivity.resourceDirectory, with a
 * ResourceUpdateCallback that records the new version. Every other outcome sends message 100026 to
 * the activity's handler, which reloads the verify view. Those outcomes are a null or missing
 * file, an empty expected checksum, a mismatch, or an exception while reading.
 */
package com.alibaba.verificationsdk.ui;

import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import com.alibaba.verificationsdk.utils.FileDownloadCallback;
import com.alibaba.verificationsdk.utils.UnzipTask;

class ResourceCheckCallback implements FileDownloadCallback {
    final VerifyMessageHandler handler;
    /**
     * Expected checksum in hex, compared with the computed digest; when empty, the download is
     * never unpacked.
     */
    final String md5;
    /**
     * Version string that ResourceUpdateCallback writes to preferences once unpacking finishes.
     */
    final String version;

    ResourceCheckCallback(VerifyMessageHandler handler, String md5, String version) {
        this.handler = handler;
        this.md5 = md5;
        this.version = version;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDownloadFinished(File downloadedFile) {
        if(downloadedFile != null && downloadedFile.exists()) {
            try {
                MessageDigest md5Digest = MessageDigest.getInstance("MD5");
                InputStream input = new FileInputStream(downloadedFile);
                try {
                    byte[] buffer = new byte[8192];
                    int len = 0;

                    // Reads 8 KB chunks until read returns a non-positive count, adding each chunk
                    // to the digest.
                    while((len = input.read(buffer)) > 0) {
                        if(md5Digest != null) {
                            md5Digest.update(buffer, 0, len);
                        }
                    }
                } finally {
                    // Closes the stream even when reading throws; that exception then reaches the
                    // catch below.
                    input.close();
                }

                Handler messageHandler;
                // The download is only unpacked when its checksum matches the expected one
                if(!TextUtils.isEmpty(this.md5) && md5Digest != null) {
                    byte[] md5Value = md5Digest.digest();
                    // The computed hex is lowercased, so the expected md5 must also be lowercase
                    // to match.
                    String md5String = this.handler.activity.bytesToHex(md5Value).toLowerCase();
                    // On a match, the file is unpacked asynchronously and the method returns;
                    // ResourceUpdateCallback sends the reload message once unpacking is done.
                    if(this.md5.equals(md5String)) {
                        (new UnzipTask(downloadedFile.getAbsolutePath(), VerifyActivity.resourceDirectory, (String)null, true, new ResourceUpdateCallback(this))).execute(new Void[0]);
                        return;
                    }
                    messageHandler = this.handler.activity.messageHandler;
                } else {
                    messageHandler = this.handler.activity.messageHandler;
                }
                messageHandler.sendEmptyMessage(100026);
            } catch (Exception e) {
                e.printStackTrace();
                this.handler.activity.messageHandler.sendEmptyMessage(100026);
            }
        } else {
            this.handler.activity.messageHandler.sendEmptyMessage(100026);
        }

    }
}
