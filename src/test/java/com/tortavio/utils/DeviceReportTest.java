/*
 * Drives the device-report upload against a local server that records each request and can be told
 * to fail the next one. The preference under FLAG gates the upload: read with a default of true,
 * it stays true until a report is accepted and is then false, after which a call sends nothing.
 * The reply is handled on the main looper, so the tests alternate between checking the server or
 * the flag and idling that looper, up to a deadline.
 */
package com.tortavio.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.ixmerix.StartApp;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device report: build details go to the stand-in server once the phone permission is granted,
 * once, and a failed upload is tried again.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceReportTest {
    private static final String FLAG = "register_device_7_0";
    private StandInServer server;

    /**
     * An earlier test's report may have cleared the flag: the preferences' singleton keeps the
     * writes its thread has not made, and they outlive a test. The flag is dropped first.
     */
    @Before
    public void startServer() throws Exception {
        KTVPrefs.getDefault().remove(FLAG);
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs call, then idles the main looper until the server's received count moves past before or
     * ten seconds pass, and returns the new count; the twenty extra idles let work queued by the
     * reply run before the caller reads the flag.
     */
    private int reportsAfter(Runnable call, int before) {
        call.run();
        long end = System.currentTimeMillis() + 10000;
        while (server.getReceived().size() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return server.getReceived().size();
    }

    @Test
    public void theStartWithThePhonePermissionGrantedUploadsTheDeviceReport() throws Exception {
        StartApp.launch(null);
        long end = System.currentTimeMillis() + 10000;
        // StartApp.settle is repeated until the report arrives or ten seconds pass; if it never
        // arrives, the next line fails on a null request.
        while (server.lastRequest("statandroidsysinfo") == null && System.currentTimeMillis() < end) {
            StartApp.settle();
        }
        String info = server.lastRequest("statandroidsysinfo").params.get("infojson");
        assertTrue(info.contains("\"MODEL\":\"" + Build.MODEL + "\""));
    }

    @Test
    public void aFailedReportIsRetriedAndASentOneIsNotSentAgain() throws Exception {
        // Only the first report is answered with an error, so the flag must stay true and the
        // second call must send again.
        server.failNext("statandroidsysinfo", "error", "busy");
        int sent = reportsAfter(DeviceUtil::registerDevice, 0);
        // The pause and idle give the error reply time to be handled before the flag is read.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(KTVPrefs.getDefault().getBoolean(FLAG, true));

        sent = reportsAfter(DeviceUtil::registerDevice, sent);
        String info = server.lastRequest("statandroidsysinfo").params.get("infojson");
        assertTrue(info.contains("\"MODEL\":\"" + Build.MODEL + "\""));
        long end = System.currentTimeMillis() + 5000;
        // The flag changes only after the accepted reply is handled, so it is polled for up to
        // five seconds rather than read once.
        while (KTVPrefs.getDefault().getBoolean(FLAG, true) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(KTVPrefs.getDefault().getBoolean(FLAG, true));

        // With the flag now false this call must send nothing: after 200 ms the received count is
        // still sent.
        DeviceUtil.registerDevice();
        Thread.sleep(200);
        assertTrue(server.getReceived().size() == sent);
    }
}
