/*
 * Two tests. The first checks the upload helpers: a Base64 JSON policy, an MD5 signature over
 * sorted parameters, MD5 of bytes and of a file, and block counting. The second runs
 * PutFileAsyncTask against an in-process HTTP server and compares what the server received with
 * what the callback reported. It polls the main looper so the task's main-thread callbacks arrive
 * during the test.
 */
package cn.selvalio.ufilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import cn.selvalio.ufilesdk.task.HttpAsyncTask;
import cn.selvalio.ufilesdk.task.PutFileAsyncTask;

import com.sun.net.httpserver.HttpServer;
import com.upyun.library.utils.UpYunUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * UpYun policy and signature; a UFile upload streams the file with progress and sends the
 * callback policy after the authorization.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadHelpersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void upYunPolicyAndSignature() throws Exception {
        // TreeMap keeps the keys sorted, so the signature input reads bucket, b, expiration, 10,
        // then the secret.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("bucket", "b");
        params.put("expiration", 10);
        String policy = UpYunUtils.toBase64Json(params);
        assertEquals("b", new JSONObject(new String(Base64.decode(policy, 0))).getString("bucket"));
        // The signature is the MD5 hex of every key followed by its value in sorted order, with
        // the secret appended.
        assertEquals(UpYunUtils.md5Hex("bucketbexpiration10key".getBytes()), UpYunUtils.calculateSignature(params, "key"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UpYunUtils.md5Hex("abc".getBytes()));
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes());
        }
        // A file's MD5 must match the MD5 of the same bytes in memory.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UpYunUtils.fileMd5(file));
        // Three bytes with a block size of 2 give ceil(3 / 2) = 2 blocks.
        assertEquals(2, UpYunUtils.getBlockCount(file, 2));
    }

    @Test
    public void uFileUploadStreamsTheFileWithProgress() throws Exception {
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        final String[] authorization = new String[1];
        // Port 0 lets the system choose a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Keeps the Authorization header, since the callback policy travels inside it.
            authorization[0] = ex.getRequestHeaders().getFirst("Authorization");
            try (InputStream in = ex.getRequestBody()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    received.write(buffer, 0, n);
                }
            }
            byte[] body = "{\"ok\":1}".getBytes();
            // The result is expected to hold this header under the lower-case name etag.
            ex.getResponseHeaders().add("ETag", "e1");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        File file = folder.newFile();
        // 3000 zero bytes, so the expected count received is known.
        byte[] data = new byte[3000];
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        UFileRequest request = new UFileRequest();
        request.setHttpMethod("PUT");
        request.setAuthorization("UCloud key:sig");
        request.setCallbackUrl("http://cb.example/done");
        request.setCallbackMethod("POST");
        final List<Long> progress = new ArrayList<>();
        final JSONObject[] result = new JSONObject[1];
        new PutFileAsyncTask("http://127.0.0.1:" + server.getAddress().getPort() + "/f", request, file,
                new HttpAsyncTask.HttpCallback() {
                    @Override
                    public void onProgressUpdate(Object... values) {
                        // values[1] is read as the bytes sent so far; the last value must equal
                        // the file size.
                        progress.add((Long) values[1]);
                    }

                    @Override
                    public void onPostExecute(JSONObject r) {
                        result[0] = r;
                    }
                }).execute();
        // Up to 200 rounds of 20 ms, about 4 seconds; each round runs pending main-looper work,
        // where onPostExecute is delivered.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        server.stop(0);
        assertEquals(200, result[0].getInt("httpCode"));
        assertEquals("e1", result[0].getJSONObject("headers").getString("etag"));
        assertEquals(3000, received.size());
        assertEquals(Long.valueOf(3000), progress.get(progress.size() - 1));
        // The header is expected to be the set authorization, a colon, then the callback policy as
        // URL-safe Base64 JSON.
        String policy = authorization[0].substring("UCloud key:sig:".length());
        JSONObject callback = new JSONObject(new String(Base64.decode(policy, Base64.URL_SAFE)));
        assertEquals("http://cb.example/done", callback.getString("callbackUrl"));
        assertTrue(authorization[0].startsWith("UCloud key:sig:"));
    }
}
