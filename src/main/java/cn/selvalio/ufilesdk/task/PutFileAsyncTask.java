/*
 * Streams a file as the HTTP request body. Cumulative byte counts are reported through
 * publishProgress, and writing stops early if the task is cancelled. It also picks the upload
 * policy string: the request's own policy first, then one built from its callback fields, and
 * finally the parent class's default.
 */
package cn.selvalio.ufilesdk.task;

import android.text.TextUtils;
import android.util.Base64;

import cn.selvalio.ufilesdk.UFileRequest;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PutFileAsyncTask extends HttpAsyncTask {
    private File file;

    public PutFileAsyncTask(String urlPath, UFileRequest request, File file, HttpAsyncTask.HttpCallback httpCallback) {
        super(urlPath, request, httpCallback);
        this.file = file;
    }

    @Override
    protected void writeBody(OutputStream out) throws Exception {
        DataOutputStream dos = new DataOutputStream(out);
        int count = 0;
        long writeBytes = 0L;
        FileInputStream fileInputStream = null;

        try {
            fileInputStream = new FileInputStream(this.file);
            byte[] buffer = new byte[1024];

            // Cancellation is checked after each read, so a chunk read just as the task is
            // cancelled is never written.
            while((count = fileInputStream.read(buffer)) != -1 && !this.isCancelled()) {
                writeBytes += (long)count;
                dos.write(buffer, 0, count);
                this.publishProgress(new Object[]{"write", Long.valueOf(writeBytes)});
            }
        } finally {
            if(fileInputStream != null) {
                fileInputStream.close();
            }

            // This runs even after a failure or cancellation. Closing the DataOutputStream also
            // closes the wrapped out stream.
            dos.flush();
            dos.close();
        }

    }

    @Override
    protected String buildPolicy() {
        if(!TextUtils.isEmpty(this.request.getPolicy())) {
            return this.request.getPolicy();
        } else {
            String callbackUrl = this.request.getCallbackUrl();
            String callbackBody = this.request.getCallbackBody();
            String callbackMethod = this.request.getCallbackMethod();
            // Only the callback URL and method are required. The callback body may be empty or
            // null and is still put into the JSON.
            if(!TextUtils.isEmpty(callbackUrl) && !TextUtils.isEmpty(callbackMethod)) {
                JSONObject j = new JSONObject();

                try {
                    j.put("callbackUrl", callbackUrl);
                    j.put("callbackBody", callbackBody);
                    j.put("callbackMethod", callbackMethod);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Flag 10 is Base64.URL_SAFE | Base64.NO_WRAP, giving one line with '-' and '_' in
                // place of '+' and '/'. getBytes() uses the platform default charset.
                return Base64.encodeToString(j.toString().getBytes(), 10);
            } else {
                return super.buildPolicy();
            }
        }
    }
}
