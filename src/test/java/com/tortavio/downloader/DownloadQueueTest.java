/*
 * Runs DownloadManager against a local HttpServer with three routes: a quick 4000-byte file, a
 * slow 40000-byte file whose chunks wait on slowGate, and an MP3 route that fails its first
 * request. Each test builds DownloadRequests that point into a temporary folder and watches a
 * Recorder, whose latch opens when the manager reports the request done. The gate is opened in
 * @After so no handler is left waiting when the server stops.
 */
package com.tortavio.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tortavio.downloader.base.DownloadManager;
import com.tortavio.downloader.base.DownloadRequest;
import com.tortavio.downloader.base.DownloadResponse;
import com.tortavio.downloader.base.FileDownloadTask;
import com.tortavio.downloader.task.Mp3DownloadTask;
import com.tortavio.downloader.task.SimpleDownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Download queue against a stand-in file server on the loopback address. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private HttpServer server;
    /**
     * While closed, the gate makes each slow chunk wait 300 ms; counting it down once lets every
     * waiting chunk go at once.
     */
    private final CountDownLatch slowGate = new CountDownLatch(1);
    /**
     * Counts hits on the MP3 route so the first one can fail and the retry can be checked.
     */
    private final AtomicInteger mp3Hits = new AtomicInteger();

    /** Records the listener calls of one request. */
    static class Recorder implements DownloadResponse.Listener {
        /**
         * Synchronized because the listener is called from download threads while the test thread
         * reads.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Opened by onRequestComplete, which the tests await after a completion, a cancel and a
         * retry alike.
         */
        final CountDownLatch finished = new CountDownLatch(1);

        @Override
        public void onComplete(Object res) {
            events.add("complete");
        }

        @Override
        public void onProgress(int total) {
            events.add("progress " + total);
        }

        @Override
        public void onError(int code) {
            events.add("error");
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }

        @Override
        public void onRequestComplete(DownloadRequest request) {
            finished.countDown();
        }

        boolean await() throws InterruptedException {
            // Returns false after 10 s without onRequestComplete, and the asserting caller turns
            // that into a failure.
            return finished.await(10, TimeUnit.SECONDS);
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and request() reads it back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                send(ex, 200, new byte[4000], false);
            }
        });
        server.createContext("/slow", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                send(ex, 200, new byte[40000], true);
            }
        });
        server.createContext("/flaky.mp3", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                send(ex, mp3Hits.incrementAndGet() == 1 ? 500 : 200, new byte[100], false);
            }
        });
        // A pool lets the two slow responses and a quick one be served at the same time; otherwise
        // one slow handler would hold up the rest.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stopServer() {
        slowGate.countDown();
        server.stop(0);
    }

    private void send(HttpExchange ex, int code, byte[] body, boolean slow) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        try {
            // Sends 1000-byte chunks, so /file sends 4 and /slow sends 40, which with the gate
            // closed takes 40 × 300 ms = 12 s.
            for (int i = 0; i < body.length; i += 1000) {
                out.write(body, i, Math.min(1000, body.length - i));
                out.flush();
                if (slow) {
                    slowGate.await(300, TimeUnit.MILLISECONDS);
                }
            }
        } catch (InterruptedException | IOException ignored) {
        } finally {
            ex.close();
        }
    }

    private DownloadRequest request(String path, String file, FileDownloadTask task, Recorder recorder) {
        String url = "http://localhost:" + server.getAddress().getPort() + path;
        return new DownloadRequest(url, new File(dir.getRoot(), file).getPath(), task, recorder);
    }

    @Test
    public void aDownloadReportsRisingProgressThenCompletes() throws Exception {
        Recorder r = new Recorder();
        DownloadManager.getInstance().add(request("/file", "a.bin", new SimpleDownloadTask(), r));
        assertTrue(r.await());
        int last = 0;
        // All events but the last must be progress values, each above the one before.
        for (String e : r.events.subList(0, r.events.size() - 1)) {
            int p = Integer.parseInt(e.substring("progress ".length()));
            assertTrue(p > last);
            last = p;
        }
        assertEquals(100, last);
        assertEquals("complete", r.events.get(r.events.size() - 1));
        // The whole 4000-byte body reached the file.
        assertEquals(4000, new File(dir.getRoot(), "a.bin").length());
    }

    /** Both workers busy with NORMAL downloads: an IMMEDIATE one takes a worker at once. */
    @Test
    public void anImmediateRequestPreemptsARunningNormalOneWhichRunsAgainLater() throws Exception {
        Recorder n1 = new Recorder();
        Recorder n2 = new Recorder();
        Recorder now = new Recorder();
        DownloadManager.getInstance().add(request("/slow", "n1", new SimpleDownloadTask(), n1));
        DownloadManager.getInstance().add(request("/slow", "n2", new SimpleDownloadTask(), n2));
        // Gives both slow downloads time to start and hold the workers.
        Thread.sleep(500);
        DownloadManager.getInstance().add(request("/file", "now", new SimpleDownloadTask(), now)
                .setPriority(DownloadRequest.Priority.IMMEDIATE));
        // a free worker would only come after the slow downloads (12 s); preemption takes one now
        assertTrue(now.finished.await(5, TimeUnit.SECONDS));
        // Both slow requests are still open, with a count of 1 each adding up to 2.
        assertEquals(2, n1.finished.getCount() + n2.finished.getCount());
        // Lets the slow transfers finish at full speed.
        slowGate.countDown();
        assertTrue(n1.await() && n2.await());
        // The preempted request is run again rather than reported cancelled.
        assertFalse(n1.events.contains("cancel") || n2.events.contains("cancel"));
        assertTrue(n1.events.contains("complete") && n2.events.contains("complete"));
    }

    /** Cancelling a tag stops its download, and the simple task deletes the partly written file. */
    @Test
    public void cancelByTagStopsTheDownloadAndDeletesThePartialFile() throws Exception {
        Recorder r = new Recorder();
        DownloadManager.getInstance().addWithTag("gif", request("/slow", "part.bin", new SimpleDownloadTask(), r));
        // Lets some of the file be written before the cancel.
        Thread.sleep(500);
        DownloadManager.getInstance().cancelTag("gif");
        assertTrue(r.await());
        assertTrue(r.events.contains("cancel"));
        assertFalse(new File(dir.getRoot(), "part.bin").exists());
    }

    /** An MP3 download that fails once is retried without telling the listener of the error. */
    @Test
    public void anMp3DownloadIsRetriedAfterAServerError() throws Exception {
        Recorder r = new Recorder();
        DownloadManager.getInstance().add(request("/flaky.mp3", "song.mp3", new Mp3DownloadTask(), r));
        assertTrue(r.await());
        // One failed hit plus one retry.
        assertEquals(2, mp3Hits.get());
        assertFalse(r.events.contains("error"));
        assertTrue(r.events.contains("complete"));
    }
}
