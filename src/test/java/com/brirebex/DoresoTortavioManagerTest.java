/*
 * Covers how DoresoTortavioManager turns recognition answers into listener calls and how it
 * uploads a clip. The first test feeds onCompleted and onFailed directly and records every
 * callback, in order, into one string. The second starts a StandInServer, writes a small clip to a
 * temp file and starts recognition. It then polls until the listener hears back and checks the
 * uploaded file part.
 */
package com.brirebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brirebex.musicclient.DoresoListener;
import com.brirebex.musicclient.DoresoMusic;
import com.tortavio.net.HttpManager;
import com.tortavio.stubserver.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * A clip is uploaded to the recognition service and the answer's codes reach the listener: songs
 * on success, the mapped error codes otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class DoresoTortavioManagerTest {

    @Test
    public void answerCodesReachTheListener() {
        // Each callback appends its own form ending in ";", so the final string shows both the
        // order and the content of every call.
        final StringBuilder heard = new StringBuilder();
        DoresoTortavioManager manager = new DoresoTortavioManager(RuntimeEnvironment.getApplication(), "");
        manager.setListener(new DoresoListener() {
            @Override
            public void onResult(DoresoMusic[] musics) {
                heard.append(musics[0].getName()).append(';');
            }

            @Override
            public void onError(int code, String message) {
                heard.append(code).append(message).append(';');
            }

            @Override
            public void onComplete() {
            }
        });
        // Status code 0 with music metadata yields onResult, and the first song's name is its
        // title.
        manager.onCompleted("{\"status\":{\"code\":0},\"metadata\":{\"music\":[{\"title\":\"月亮\"}]}}");
        // Service codes map to listener codes: 10001 to 4011, 10005 to 4013, 10008 to 4018, and
        // any other code, such as 99, to 4012. The msg is passed through as the message.
        manager.onCompleted("{\"status\":{\"code\":10001,\"msg\":\"a\"}}");
        manager.onCompleted("{\"status\":{\"code\":10005,\"msg\":\"b\"}}");
        manager.onCompleted("{\"status\":{\"code\":10008,\"msg\":\"c\"}}");
        manager.onCompleted("{\"status\":{\"code\":99,\"msg\":\"d\"}}");
        // An answer that is not JSON also yields 4012, with no message text appended.
        manager.onCompleted("not json");
        // A transport failure yields 4012 with the manager's own message, whatever code and
        // message are passed in.
        manager.onFailed(0, null);
        assertEquals("月亮;4011a;4013b;4018c;4012d;4012;4012识别失败;", heard.toString());
    }

    @Test
    public void aRecordedClipIsUploadedAndItsAnswerHeard() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            // The recognition service answers in its own format, not the backend's envelope.
            server.answer("/ktvbox.php", "application/json",
                    "{\"status\":{\"code\":0},\"metadata\":{\"music\":[{\"title\":\"童年\"}]}}");
            File clip = File.createTempFile("clip", ".spx");
            byte[] bytes = {80, 67, 77, 1, 2, 3};
            Files.write(clip.toPath(), bytes);
            // StringBuffer, whose appends are synchronized, because the answer arrives
            // asynchronously while this thread polls it.
            final StringBuffer heard = new StringBuffer();
            DoresoTortavioManager manager = new DoresoTortavioManager(RuntimeEnvironment.getApplication(), "");
            manager.setListener(new DoresoListener() {
                @Override
                public void onResult(DoresoMusic[] musics) {
                    heard.append(musics[0].getName());
                }

                @Override
                public void onError(int code, String message) {
                    heard.append(code);
                }

                @Override
                public void onComplete() {
                }
            });
            // The app's HTTP layer is up, as after its start: its URL rewriter reaches the uploads.
            assertNotNull(HttpManager.requestQueue);
            manager.startRecognize(clip);
            // Polls every 20 ms for about two seconds, until any callback has written something.
            for (int i = 0; i < 100 && heard.length() == 0; i++) {
                Thread.sleep(20);
            }
            assertEquals("童年", heard.toString());
            // The clip's six bytes must arrive unchanged as the multipart part named file of the
            // upload request.
            assertArrayEquals(bytes, server.lastRequest("uploadrecognizefile").files.get("file"));
        } finally {
            server.stop();
        }
    }
}
