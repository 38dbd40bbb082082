/*
 * Tests the KtvGrabSongDownloader singleton on top of SongManager, using the server that
 * KtvActivityTest starts. The downloader is given a song list, and listeners are added per song
 * id. Song 5 resolves its file through song.song.getsong2 and downloads with progress to success.
 * Song 6 first fails at the info step, and is then cancelled while downloading. The Heard listener
 * records each callback, so the order of events and the progress values can be asserted.
 */
package com.tortavio.module.ktv.liveroom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixmerix.StartApp;
import com.tortavio.downloader.base.DownloadRequest;
import com.tortavio.module.ktv.liveroom.activity.KtvActivityTest;
import com.tortavio.module.ktv.liveroom.model.KtvGrabSongInfoModel;
import com.tortavio.module.ktv.liveroom.model.KtvGrabSongModel;
import com.tortavio.record.download.SongManager;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grab-song downloads through SongManager: the song info from the stand-in server names the file,
 * and each song's events reach the listener added for its id.
 */
@RunWith(RobolectricTestRunner.class)
public class KtvGrabSongDownloaderTest {
    /**
     * Aliases KtvActivityTest.server, so serveSong and this test set up and read the same server.
     */
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        KtvActivityTest.startServer();
        server = KtvActivityTest.server;
    }

    @AfterClass
    public static void stopServer() {
        KtvActivityTest.stopServer();
    }

    /** What one song's listener heard, in order. */
    static class Heard implements KtvGrabSongDownloader.DownloadListener {
        /**
         * Callbacks as text, such as "added 5" or "error 6 <code>", in the order they arrived.
         */
        final List<String> events = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();
        /**
         * The object passed to onSuccess. The test casts it to the downloaded File.
         */
        Object result;

        public void onProgress(KtvGrabSongModel song, int percent) {
            progress.add(percent);
        }

        public void onSuccess(KtvGrabSongModel song, Object object) {
            result = object;
            events.add("success " + song.getSongId());
        }

        public void onError(KtvGrabSongModel song, int errorCode) {
            events.add("error " + song.getSongId() + " " + errorCode);
        }

        public void onRequestAdded(KtvGrabSongModel song, DownloadRequest request) {
            events.add("added " + song.getSongId());
        }

        public void onCancel(KtvGrabSongModel song) {
            events.add("cancel " + song.getSongId());
        }
    }

    /**
     * The room's stand-in server answers the song info with the song's file, and the file with bytes
     * bytes.
     */
    public static void serveSong(int songId, int bytes) {
        // Builds a body of exactly bytes characters that cycle through a to z, so bytes 3 gives
        // "abc". These letters are one byte each in UTF-8, which lets the file length equal bytes.
        StringBuilder audio = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            audio.append((char) ('a' + i % 26));
        }
        KtvActivityTest.server.answer("/song/" + songId + ".mp3", "audio/mpeg", audio.toString());
        // The song info names the file path answered just above, so a download of songId fetches
        // that body.
        KtvActivityTest.server.setResult("song.song.getsong2", "{\"songid\":" + songId + ",\"mp3\":\"http://media.ktvapp.example/song/" + songId + ".mp3\"}");
    }

    @Test
    public void downloadsASongWithProgressAndEndsFailedOrCancelledOnes() throws Exception {
        serveSong(5, 40000);
        KtvGrabSongInfoModel info = new Gson().fromJson("{\"songlist\":[{\"songid\":5},{\"songid\":6}]}", KtvGrabSongInfoModel.class);
        KtvGrabSongDownloader downloader = KtvGrabSongDownloader.getInstance();
        downloader.setSongInfo(info);
        KtvGrabSongModel five = info.getSongList().get(0);
        KtvGrabSongModel six = info.getSongList().get(1);
        Heard fiveHeard = new Heard();
        Heard sixHeard = new Heard();
        downloader.addListener(5, fiveHeard);
        downloader.addListener(6, sixHeard);

        // The download starts at once. hasDownloading and getDownloading report song 5 before any
        // callback.
        downloader.download(five);
        assertTrue(downloader.hasDownloading());
        assertEquals(five, downloader.getDownloading());
        // Polls until the last event is a success, because the download completes off the test
        // thread.
        KtvActivityTest.waitFor(() -> !fiveHeard.events.isEmpty() && fiveHeard.events.get(fiveHeard.events.size() - 1).startsWith("success"));
        assertEquals("5", server.lastRequest("song.song.getsong2").params.get("songid"));
        assertEquals("[added 5, success 5]", fiveHeard.events.toString());
        // A 40000-byte file produced more than two progress values, and the last of them is 100.
        assertTrue(fiveHeard.progress.size() > 2);
        assertEquals(Integer.valueOf(100), fiveHeard.progress.get(fiveHeard.progress.size() - 1));
        assertEquals(40000, ((File) fiveHeard.result).length());
        assertFalse(downloader.hasDownloading());
        // Song 6's listener heard nothing, so events reach only the listener added for that song's
        // id.
        assertTrue(sixHeard.events.isEmpty());

        // A failed info request ends the song with SongManager.ERROR_SONG_INFO and no "added"
        // event.
        server.failNext("song.song.getsong2", "error", "no song");
        downloader.download(six);
        KtvActivityTest.waitFor(() -> !sixHeard.events.isEmpty());
        assertEquals("[error 6 " + SongManager.ERROR_SONG_INFO + "]", sixHeard.events.toString());

        downloader.download(six);
        // Cancelling straight after the start produces a single "cancel 6" event, and song 6 is no
        // longer downloading.
        downloader.cancelAll();
        KtvActivityTest.waitFor(() -> sixHeard.events.size() == 2);
        assertEquals("cancel 6", sixHeard.events.get(1));
        assertFalse(downloader.isDownloading(6));
        StartApp.settle();
        // After settle there is still no late success or error after the cancel.
        assertEquals(2, sixHeard.events.size());
    }
}
