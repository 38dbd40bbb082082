/*
 * Sends messages to the handler of a fresh BaseReport, taps a menu item in the dialog it opens,
 * and then polls the server for the report request. Messages go in through send and items are
 * tapped through tap, which finds the item by text with findText. awaitReport waits for a request
 * that reports() recognises by its "subtype" parameter. Each test gets its own server and a plain
 * Activity as host, while the KTVApplication singleton is created only once.
 */
package com.tortavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.context.KTVApplication;
import com.tortavio.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The report menus against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BaseReportTest {
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The application instance is static and outlives a test, so it is only constructed when
        // none exists yet.
        if (KTVApplication.getInstance() == null) {
            new KTVApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null);
        }
        server = new StandInServer().start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void send(int what, int arg1, int arg2, Bundle data) {
        // A new BaseReport is built for each message. what selects the report menu (22, 27 or 29
        // here), and in the user case arg1 and arg2 arrive as actionid and clientid, as the first
        // test shows with 7 and 9.
        Message msg = new BaseReport(activity).getHandler().obtainMessage(what, arg1, arg2);
        if (data != null) {
            msg.setData(data);
        }
        msg.sendToTarget();
        // Idling the main looper runs the handler at once, so the dialog is already showing when
        // send returns.
        ShadowLooper.idleMainLooper();
    }

    private static void tap(Dialog dialog, String text) {
        // findText returns null when no view has that exact text, and then performClick throws a
        // NullPointerException.
        findText(dialog.getWindow().getDecorView(), text).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits up to 250 rounds of 20 ms (about 5 s) for a report to arrive. It then idles 25 more
     * rounds (about 0.5 s) so that the toast or dismissal posted after the request has run. It
     * returns null if nothing arrived.
     */
    private StandInServer.Received awaitReport() throws InterruptedException {
        for (int i = 0; i < 250 && reports() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return reports();
    }

    /**
     * Returns the first recorded request that carries a "subtype" parameter, or null. Each test
     * has its own server, so at most the one report sent by that test is found.
     */
    private StandInServer.Received reports() {
        for (StandInServer.Received r : server.getReceived()) {
            if (r.params.containsKey("subtype")) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void aUserReportItemIsSentAtOnceWithBothIds() throws Exception {
        // Message 22 with arg1 7 and arg2 9 must come back as type "22", actionid "7" and clientid
        // "9".
        send(22, 7, 9, null);
        tap(ShadowDialog.getLatestDialog(), "广告骚扰");
        StandInServer.Received r = awaitReport();
        assertEquals("7", r.params.get("actionid"));
        assertEquals("9", r.params.get("clientid"));
        assertEquals("22", r.params.get("type"));
        assertEquals("2", r.params.get("subtype"));
        assertEquals(activity.getString(R.string.add_report_person_success), ShadowToast.getTextOfLatestToast());
    }

    /** The reason dialog stays open on an empty reason, then sends the typed one. */
    @Test
    public void aWorkReportAsksForAReasonAndRefusesAnEmptyOne() throws Exception {
        Bundle data = new Bundle();
        data.putString("actionid", "555");
        // For a work report the id travels in the message's Bundle under "actionid", not in arg1.
        send(27, 0, 0, data);
        tap(ShadowDialog.getLatestDialog(), "其他理由");
        Dialog reason = ShadowDialog.getLatestDialog();
        View ok = reason.findViewById(R.id.my_dialog_ok);
        ok.performClick();
        ShadowLooper.idleMainLooper();
        // After an empty reason the dialog stays attached, a toast asks for a reason, and no
        // report is recorded.
        assertTrue(reason.getWindow().getDecorView().isAttachedToWindow());
        assertEquals(activity.getString(R.string.empty_reason), ShadowToast.getTextOfLatestToast());
        assertNull(reports());

        ((EditText) reason.findViewById(R.id.apply_content)).setText("抄袭");
        ok.performClick();
        // Once text is typed, the same OK button sends it as "content" and the dialog is detached
        // afterwards.
        StandInServer.Received r = awaitReport();
        assertEquals("抄袭", r.params.get("content"));
        assertEquals("555", r.params.get("actionid"));
        assertEquals("27", r.params.get("type"));
        assertTrue(!reason.getWindow().getDecorView().isAttachedToWindow());
    }

    @Test
    public void aSnatchReportUsesTheSnatchMenu() throws Exception {
        // Message 29 puts its arg1 (31) into actionid, just as the user report does.
        send(29, 31, 0, null);
        tap(ShadowDialog.getLatestDialog(), "恶意抢唱");
        StandInServer.Received r = awaitReport();
        assertEquals("31", r.params.get("actionid"));
        assertEquals("2", r.params.get("subtype"));
    }

    /**
     * Searches depth first, in child order, for a TextView whose text equals the given string
     * exactly, and returns the first match or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
