package com.tortavio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerix.StartApp;
import com.tortavio.emotion.util.EmotionUtil;
import com.tortavio.models.FingerUrl;
import com.tortavio.net.HttpManager;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The client helpers against the stand-in server: URL resolving, emoticon images, downloads with
 * progress, WebView cookies.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientJobsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void resolveUrlFollowsRedirectsReadsTheLengthOrRecordsTheFailure() throws Exception {
        // The app's HTTP stack, which installs the stand-in's URL rewriting for the OkHttp clients too.
        assertNotNull(HttpManager.requestQueue);
        // A ten-character body, so contentLength is expected to read 10.
        server.answer("/work/5.mp3", "audio/mpeg", "0123456789");
        FingerUrl found = HTTPFetcher.resolveUrl("https://cdn.example/work/5.mp3");
        assertNull(found.exception);
        assertEquals(200, found.resp.code());
        assertEquals(10, found.contentLength);

        // A redirect is followed to the work itself; a missing work's status is recorded.
        server.answerStatus("/share/5", 302, server.getBaseUrl() + "/work/5.mp3");
        // The redirect's location is the server's own /work/5.mp3, so the followed result has the
        // same length of 10.
        assertEquals(10, HTTPFetcher.resolveUrl("https://app.example/share/5").contentLength);
        server.answerStatus("/work/6.mp3", 404, null);
        FingerUrl missing = HTTPFetcher.resolveUrl("https://cdn.example/work/6.mp3");
        // A non-success status is recorded in exception as "status_code:" plus the code, and
        // contentLength stays 0.
        assertEquals("status_code:404", missing.exception);
        assertEquals(0, missing.contentLength);

        // A malformed URL fails inside resolveUrl; the failure is recorded with an "exception:"
        // prefix instead of being thrown, and the assertion message shows that text.
        FingerUrl failed = HTTPFetcher.resolveUrl("not a url");
        assertTrue(failed.exception, failed.exception.startsWith("exception:"));
        assertEquals(0, failed.contentLength);
    }

    @Test
    public void emoticonIsDownloadedWhenNotLocalThenShownAsASpan() throws Exception {
        server.answer("/emotion/pack1/smile.gif", "image/gif", "GIF89a");
        // resolveAddonPath turns the relative emoticon name into its local file path; deleting
        // that file forces loadEmotionImage to download it.
        String local = EmotionUtil.resolveAddonPath("pack1/smile.gif");
        new File(local).delete();
        HTTPFetcher.loadEmotionImage(RuntimeEnvironment.getApplication(), "pack1/smile.gif",
                new ImageView(RuntimeEnvironment.getApplication()), false);
        // Polls up to 100 settle rounds for the downloaded file to appear.
        for (int i = 0; i < 100 && !new File(local).exists(); i++) {
            StartApp.settle();
        }
        // The local file must hold exactly the six bytes the server served.
        assertEquals("GIF89a", new String(Files.readAllBytes(new File(local).toPath()), StandardCharsets.UTF_8));

        // A local .png beside the resolved path is used as it is, without a download.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A real 8x8 PNG is written so the file decodes as a bitmap for the image span.
        try (FileOutputStream out = new FileOutputStream(local.replace(".gif", ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        HTTPFetcher.loadEmotionIntoView("pack1/smile.gif", text);
        ImageSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class);
        // One emoticon name should yield exactly one ImageSpan across the TextView's text.
        assertEquals(1, spans.length);
    }

    @Test
    public void downloadReportsProgressAndCompletion() throws Exception {
        final List<String> heard = new ArrayList<>();
        // Every callback is logged as a string, so the whole event order can be compared in one
        // assertion.
        SimpleDownloadListener listener = new SimpleDownloadListener() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onProgress(int position) {
                heard.add("progress " + position);
            }

            @Override
            public void onComplete(File file) {
                heard.add("complete " + file.length());
            }

            @Override
            public void onError(String message) {
                heard.add("error " + message);
            }
        };
        server.answer("/emotion/pack1.zip", "application/zip", "zip-bytes");
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pack1.zip");
        new DownloadUtil(server.getBaseUrl() + "/emotion/pack1.zip", target.getPath(), listener).download();
        waitFor(heard, "complete");
        // "zip-bytes" is nine bytes, so completion reports 9; for a body this small a single
        // progress report of 100 is expected between start and complete.
        assertEquals("[start, progress 100, complete 9]", heard.toString());
    }

    @Test
    public void downloadToAFullDiskShowsTheStorageMessage() throws Exception {
        final List<String> heard = new ArrayList<>();
        SimpleDownloadListener listener = new SimpleDownloadListener() {
            @Override
            public void onError(String message) {
                heard.add("error " + message);
            }
        };
        server.answer("/emotion/pack2.zip", "application/zip", "zip-bytes");
        // Linux's /dev/full answers every write with "No space left on device".
        new DownloadUtil(server.getBaseUrl() + "/emotion/pack2.zip", "/dev/full", listener).download();
        // waitFor returns at the first error entry; the extra settle lets the toast posted to the
        // main thread show up.
        waitFor(heard, "error");
        StartApp.settle();
        // The listener gets the I/O error text, while the user sees a fixed storage message in a
        // toast.
        assertTrue(heard.toString(), heard.get(0).contains("No space"));
        assertEquals("你的存储空间不足，请先清理你的SD卡内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCookiesEmptiesTheWebViewCookies() {
        // The cookie is set and read back first, so hasCookies being false below can only come
        // from clearCookies.
        CookieManager.getInstance().setCookie("https://app.example", "session=abc");
        assertEquals("session=abc", CookieManager.getInstance().getCookie("https://app.example"));
        HTTPFetcher.clearCookies(RuntimeEnvironment.getApplication());
        assertFalse(CookieManager.getInstance().hasCookies());
    }

    /**
     * Polls up to 200 settle rounds; it returns without failing when the prefix never appears,
     * leaving the following assertions to report it.
     */
    private static void waitFor(List<String> heard, String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // A copy is scanned so entries added by listener callbacks during the scan cannot
            // disturb the iteration.
            for (String s : new ArrayList<>(heard)) {
                if (s.startsWith(prefix)) {
                    return;
                }
            }
            StartApp.settle();
        }
    }
}
