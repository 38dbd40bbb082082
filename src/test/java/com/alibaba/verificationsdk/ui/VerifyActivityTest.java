/*
 * Three tests open VerifyActivity after setting its static hooks: verify type, captcha client,
 * result listener and back listener. Both listeners append to results, so each test compares one
 * transcript string. waitFor polls the main looper for up to about 4 seconds so posted results and
 * background work can finish. The tests cover slider tracking, code submission with back, and a
 * resource update.
 */
package com.alibaba.verificationsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The verification screen: the slider's touch tracking, submitting a code, going back, and a
 * resource update that is downloaded, checked and unpacked.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {
    /**
     * Each result is the success flag, the code and a semicolon, as in true0;, and each back press
     * adds back;.
     */
    private final StringBuilder results = new StringBuilder();

    private VerifyActivity open(VerifyActivity.VerifyType type) {
        VerifyActivity.verifyType = type;
        VerifyActivity.client = new com.alibaba.security.jaq.CaptchaClient();
        VerifyActivity.resultListener = (success, code) -> results.append(success).append(code).append(';');
        VerifyActivity.backPressListener = () -> results.append("back;");
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(VerifyActivity.class).setup().get();
    }

    private void touch(VerifyActivity a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Events go straight to a new listener on the container, with equal down and event times
        // and no meta state.
        new VerifyTouchListener(a).onTouch(a.container, MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void sliderTracksEnterLeaveAndSuccess() throws Exception {
        VerifyActivity a = open(VerifyActivity.VerifyType.NOCAPTCHA);
        // Lays out the container by hand at screen width, so the finger and boundary views have
        // positions.
        a.container.layout(0, 0, VerifyActivity.screenWidth, 1000);
        // The down lands on the finger: just right of its initial left edge, at its initial top
        // plus the touch radius.
        float y = a.fingerView.getInitTop() + a.fingerView.getRadiusTouch();
        // The horizontal middle of the boundary region.
        float inside = (a.boundaryView.getBoundaryLeft() + a.boundaryView.getBoundaryRight()) / 2;
        touch(a, MotionEvent.ACTION_DOWN, a.fingerView.getInitLeft() + 1, y);
        touch(a, MotionEvent.ACTION_MOVE, inside, y);
        assertTrue(a.boundaryView.isHighlighted());
        // Half that x lies outside the boundary, so the highlight is cleared.
        touch(a, MotionEvent.ACTION_MOVE, inside / 2, y);
        assertFalse(a.boundaryView.isHighlighted());
        touch(a, MotionEvent.ACTION_MOVE, inside, y);
        touch(a, MotionEvent.ACTION_UP, inside, y);
        // The test expects three trace entries from these five events.
        assertEquals(3, a.captchaClient.getTrace().size());
        waitFor(() -> results.length() > 0);
        assertEquals("true0;", results.toString());
        assertEquals("alibaba.security.jaq.captcha.verify", a.captchaClient.getLastApi());
        assertTrue(a.isFinishing());
    }

    @Test
    public void submitSendsTheCodeAndBackTellsTheListener() throws Exception {
        VerifyActivity a = open(VerifyActivity.VerifyType.SMS);
        a.captchaClient.setExpectedCode("1234");
        // The input is padded with spaces and differs from the expected code; the data sent holds
        // it trimmed.
        a.codeInput.setText(" 4321 ");
        a.submitButton.performClick();
        waitFor(() -> results.length() > 0);
        // A wrong code reports false with code 1001.
        assertEquals("false1001;", results.toString());
        assertEquals("{\"code\":\"4321\"}", a.captchaClient.getLastParams().get("data"));
        // The request type for SMS is expected to be 1.
        assertEquals("1", a.captchaClient.getLastParams().get("type"));
        a.onBackPressed();
        assertTrue(results.toString().endsWith("back;"));
    }

    @Test
    public void aNewerResourceIsDownloadedCheckedAndUnpacked() throws Exception {
        // A zip with one three-byte entry, served as the resource.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("slider.png"));
            out.write(new byte[]{1, 2, 3});
        }
        final byte[] body = zip.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            VerifyActivity a = open(VerifyActivity.VerifyType.NOCAPTCHA);
            StringBuilder md5 = new StringBuilder();
            // Lower-case hex MD5 of the served bytes, which the update info carries for checking.
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                md5.append(String.format("%02x", b));
            }
            JSONObject info = new JSONObject().put("version", "1.0.0.1").put("md5", md5)
                    .put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/res.zip");
            // Posts the update info to the activity's handler as the message object.
            a.messageHandler.sendMessage(Message.obtain(a.messageHandler, 100024, info));
            File unpacked = new File(VerifyActivity.resourceDirectory, "slider.png");
            // Waits for the stored version to change, then expects the entry unpacked and the
            // downloaded zip gone from the files directory.
            waitFor(() -> "1.0.0.1".equals(a.prefs.getString("version", "")));
            assertTrue(unpacked.exists());
            assertFalse(new File(a.getFilesDir(), "res.zip").exists());
        } finally {
            // Stops the server even when an assertion fails.
            server.stop(0);
        }
    }
}
