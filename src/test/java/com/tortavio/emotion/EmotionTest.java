/*
 * Tests three parts of the emotion code: the symbol and emoji lists read from raw files, emoticons
 * named in a live room's chat being fetched to local paths, and package zips downloaded through
 * DownloadManager with an EmotionDownloadTask. The package tests share downloadPackage, which
 * serves one zip from a local HttpServer and reports whether the download completed. Their checks
 * then look at files under KTVUtility.getStorageDir and at EmotionUtil.isPackageDownloaded. setUp
 * puts a KTVApplication and a logged-in user with id 42 in place before each test.
 */
package com.tortavio.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tortavio.context.KTVApplication;
import com.tortavio.downloader.base.DownloadManager;
import com.tortavio.downloader.base.DownloadRequest;
import com.tortavio.downloader.base.DownloadResponse;
import com.tortavio.downloader.task.EmotionDownloadTask;
import com.tortavio.emotion.model.EmotionItem;
import com.tortavio.emotion.model.EmotionPackage;
import com.tortavio.emotion.util.EmotionUtil;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.liveroom.activity.KtvActivityTest;
import com.tortavio.stubserver.StandInServer;
import com.tortavio.utils.KTVUtility;

import org.java_websocket.client.WebSocketClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EmotionTest {

    @Before
    public void setUp() {
        // Built only when absent, so the first instance serves every later test.
        if (KTVApplication.getInstance() == null) {
            new KTVApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null);
        }
        // The current user is set from minimal JSON that holds just the user id.
        UserSessionManager.setCurrentUser(new Gson().fromJson("{\"userid\":42}", KTVUser.class));
    }

    @Test
    public void symbolAndEmojiListsComeFromTheRawFiles() {
        List<EmotionItem> symbols = EmotionUtil.getSymbolEmotions();
        assertEquals(20, symbols.size());
        List<EmotionItem> emoji = EmotionUtil.getEmojiEmotions();
        assertEquals(10, emoji.size());
        // the position 60 of the fourth pair gives index 3
        assertEquals("3", emoji.get(3).getIndex());
    }

    /** Two emoticons said in a room's chat are fetched from the add-on address and kept locally. */
    @Test
    public void emoticonsInTheRoomChatAreFetchedAndKeptLocally() throws Exception {
        // Starts the room test's shared server and reuses its room entry and second user.
        KtvActivityTest.startServer();
        try {
            StandInServer server = KtvActivityTest.server;
            server.answer("/emotion/pk2/0.gif", "image/gif", "GIF89a-0");
            server.answer("/emotion/pk2/1.gif", "image/gif", "GIF89a-1");
            // The files are deleted first so that their later existence proves they were just
            // fetched.
            File first = new File(EmotionUtil.resolveAddonPath("pk2/0.gif"));
            File second = new File(EmotionUtil.resolveAddonPath("pk2/1.gif"));
            first.delete();
            second.delete();
            KtvActivityTest.enterRoomFromKtvTab();
            WebSocketClient other = KtvActivityTest.otherUser();
            // Each message carries one emoticon path, pk2/0.gif and then pk2/1.gif.
            other.send("{\"type\":\"publicchat\",\"roomid\":\"301\",\"sendername\":\"小红\",\"msg\":\"[Жpk2/0.gif]\"}");
            other.send("{\"type\":\"publicchat\",\"roomid\":\"301\",\"sendername\":\"小红\",\"msg\":\"[Жpk2/1.gif]\"}");
            // Polls until both files appear.
            KtvActivityTest.waitFor(() -> first.exists() && second.exists());
            other.closeBlocking();
            // The content must match what the server answered for each path.
            assertEquals("GIF89a-0", new String(Files.readAllBytes(first.toPath()), StandardCharsets.UTF_8));
            assertEquals("GIF89a-1", new String(Files.readAllBytes(second.toPath()), StandardCharsets.UTF_8));
        } finally {
            // Logs out and stops the server even on failure, so later tests don't find this
            // session or server still running.
            UserSessionManager.logout(false);
            KtvActivityTest.stopServer();
        }
    }

    /** A package zip is downloaded, unzipped without its "../" entry, deleted, and marked ready. */
    @Test
    public void aDownloadedPackageIsUnzippedSafelyAndMarkedReady() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Holds one ordinary entry and one whose name climbs out of the target folder with ../.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("0.gif"));
            out.write(new byte[]{1, 2, 3});
            out.putNextEntry(new ZipEntry("../escaped.gif"));
            out.write(new byte[]{4});
        }
        File storage = KTVUtility.getStorageDir();
        downloadPackage("pk1", zip.toByteArray());
        // The ordinary entry lands in a folder named after the package.
        assertTrue(new File(storage, "pk1/0.gif").isFile());
        // The ../ entry was not written next to the package folder.
        assertFalse(new File(storage, "escaped.gif").exists());
        // The zip itself is removed after unpacking.
        assertFalse(new File(storage, "pk1.zip").exists());
        // A package record named pk1 with number 1, built from JSON.
        EmotionPackage pkg = new Gson().fromJson("{\"pname\":\"pk1\",\"number\":1}", EmotionPackage.class);
        assertTrue(EmotionUtil.isPackageDownloaded(pkg));
    }

    /** A package whose zip lists its folder before the files in it is unzipped into that folder. */
    @Test
    public void aPackageWithAFolderEntryIsUnzippedIntoThatFolder() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // A directory entry comes before the file inside it.
            out.putNextEntry(new ZipEntry("big/"));
            out.putNextEntry(new ZipEntry("big/0.gif"));
            out.write(new byte[]{1, 2, 3});
        }
        downloadPackage("pk3", zip.toByteArray());
        assertTrue(new File(KTVUtility.getStorageDir(), "pk3/big/0.gif").isFile());
    }

    /** A zip cut off in the middle of a file is reported as failed and its package isn't marked ready. */
    @Test
    public void aTruncatedPackageFailsAndIsNotMarkedReady() throws Exception {
        // Uses 8192 random bytes, seeded with 1 so each run is the same. Random data doesn't
        // compress, so cutting the zip at 4096 bytes ends inside this entry's data.
        byte[] gif = new byte[8192];
        new Random(1).nextBytes(gif);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("0.gif"));
            out.write(gif);
        }
        // Returns false because the listener's onComplete was never called for the cut-off zip.
        assertFalse(downloadPackage("pk4", Arrays.copyOf(zip.toByteArray(), 4096)));
        EmotionPackage pkg = new Gson().fromJson("{\"pname\":\"pk4\",\"number\":1}", EmotionPackage.class);
        assertFalse(EmotionUtil.isPackageDownloaded(pkg));
    }

    /**
     * Serves the zip as "/name.zip" and downloads it into storage with an EmotionDownloadTask.
     * @return whether the download reported completion
     */
    private static boolean downloadPackage(String name, final byte[] body) throws Exception {
        // Starts a fresh server per call on a free loopback port, serving only this package's
        // path.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/" + name + ".zip", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The length is given up front and the whole body is written in one go.
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        try {
            File zipFile = new File(KTVUtility.getStorageDir(), name + ".zip");
            final CountDownLatch done = new CountDownLatch(1);
            // A one-element array lets the anonymous listener set a result that the method
            // returns.
            final boolean[] completed = {false};
            DownloadManager.getInstance().add(new DownloadRequest(
                    "http://localhost:" + server.getAddress().getPort() + "/" + name + ".zip", zipFile.getPath(),
                    new EmotionDownloadTask(), new DownloadResponse.Listener() {
                public void onComplete(Object res) {
                    completed[0] = true;
                }

                public void onProgress(int total) {
                }

                public void onError(int code) {
                }

                public void onCancel() {
                }

                public void onRequestComplete(DownloadRequest request) {
                    done.countDown();
                }
            }));
            // onRequestComplete fires whatever the outcome, so the wait also ends when the
            // download fails.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return completed[0];
        } finally {
            // The server stops even when the wait or assertion fails.
            server.stop(0);
        }
    }
}
