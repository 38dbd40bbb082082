/*
 * Posts a file and optional extra fields as a multipart form through the shared OkHttp client,
 * asynchronously. Each call sits in a shared list from enqueue until its callback runs, so
 * cancelAll can cancel whatever is still in flight. Callbacks reach the listener on OkHttp's
 * threads. Failures arrive as a TaskError; success arrives as a progress of 100 followed by the
 * three onCompleted variants, in that order.
 */
package com.tortavio.upload;

import com.tortavio.net.OkHttpClientManager;
import com.tortavio.taskqueue.TaskError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传：把一个文件以 multipart 表单 POST 到给定地址，结果交给 UploadListener。
 * Uploads run on OkHttp's threads; cancelAll stops every upload still running.
 */
public class UploadManager {

    /**
     * Upload callbacks; id is the one passed to upload.
     */
    public interface UploadListener {
        void onProgress(int id, int progress);

        void onCompleted(int id, int code);

        void onCompleted(int id, String body);

        void onCompleted(String body);

        void onFailed(int id, TaskError error);
    }

    /**
     * Guarded by its own lock, because callbacks remove entries from OkHttp threads while upload
     * and cancelAll run on other threads.
     */
    private static final List<Call> running = new ArrayList<>();

    /**
     * Posts file as the form part fileField, with params as further form fields (may be null).
     */
    public static void upload(String url, final int id, String fileField, File file, Map<String, String> params,
                              final UploadListener listener) {
        // The file part is sent as raw octet-stream under the file's own name.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(fileField, file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        final Call call = OkHttpClientManager.getClient(false)
                .newCall(new Request.Builder().url(url).post(body.build()).build());
        synchronized (running) {
            running.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Removed first so cancelAll no longer touches this call. Failures of canceled
                // calls are not passed on, which keeps cancelAll silent towards listeners.
                finished(call);
                if (listener != null && !c.isCanceled()) {
                    listener.onFailed(id, new TaskError("upload failed", e));
                }
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                finished(call);
                String text;
                try {
                    // The body is read in full before the success check, so an error response's
                    // body is consumed too; a missing body counts as empty text.
                    text = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    if (listener != null && !c.isCanceled()) {
                        listener.onFailed(id, new TaskError("upload failed", e));
                    }
                    return;
                }
                if (listener == null) {
                    return;
                }
                // Codes outside 2xx fail with a null cause; for example, 500 gives "upload failed:
                // 500".
                if (!response.isSuccessful()) {
                    listener.onFailed(id, new TaskError("upload failed: " + response.code(), null));
                    return;
                }
                // Progress jumps straight to 100; no intermediate progress is reported.
                listener.onProgress(id, 100);
                listener.onCompleted(id, response.code());
                listener.onCompleted(id, text);
                listener.onCompleted(text);
            }
        });
    }

    /**
     * Cancels every upload still running; their listeners hear nothing more.
     */
    public static void cancelAll() {
        synchronized (running) {
            for (Call call : running) {
                call.cancel();
            }
            // Safe to clear here: canceled calls still reach finished through onFailure, which
            // then has nothing left to remove.
            running.clear();
        }
    }

    private static void finished(Call call) {
        synchronized (running) {
            running.remove(call);
        }
    }
}
