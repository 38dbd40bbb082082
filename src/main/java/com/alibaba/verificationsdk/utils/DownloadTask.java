/*
 * Downloads one URL to a file on a worker thread, with onStart called before and
 * onDownloadFinished after, both on the main thread. The file name is the one given, else the
 * URL's last path segment, else "download.tmp". A status other than 200 or any exception gives
 * null, and an exception also deletes the partly written file.
 */
package com.alibaba.verificationsdk.utils;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a directory off the main thread. Without a file name the last path
 * segment of the URL is used. The callback gets the file, or null on any failure.
 */
public class DownloadTask extends AsyncTask<Void, Void, File> {
    private final String url;
    private final String directory;
    private final String fileName;
    private final FileDownloadCallback callback;

    public DownloadTask(String url, String directory, String fileName, FileDownloadCallback callback) {
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected File doInBackground(Void... params) {
        String name = fileName;
        if (name == null) {
            name = Uri.parse(url).getLastPathSegment();
            if (name == null) {
                name = "download.tmp";
            }
        }
        File target = new File(directory, name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200, such as 206 or 404, returns null before the target file
            // is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // try-with-resources closes both streams before the file is returned.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return target;
        } catch (Exception e) {
            Logger.e("DownloadTask", e.getMessage());
            // Removes a partial file; delete just returns false if the file was never created.
            target.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (callback != null) {
            callback.onDownloadFinished(file);
        }
    }
}
