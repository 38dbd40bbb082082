package com.ixmerix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmerix.R;
import com.ixmerix.StartApp;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.discovery.fragment.CacheInfoFragment;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.stubserver.StandInServer;
import com.tortavio.utils.AppUtil;
import com.tortavio.utils.KTVUtility;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The settings screen as my page opens it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LhSettingsFragmentTest {
    /**
     * Shared by every test in the class; it is started before any test and stopped after all of
     * them, so requests made during launch find a server.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Logs in, opens my page and taps its settings row; returns the settings screen. */
    public static CommonFragmentActivity openSettings() throws Exception {
        // Only userid, nickname and accountid are set on the user, and the session is stored
        // before launch so my page opens in the logged-in state.
        KTVUser user = new Gson().fromJson("{\"userid\":10001,\"nickname\":\"小明\",\"accountid\":\"a1\"}", KTVUser.class);
        UserSessionManager.onLoginSuccess("", "token-10001", user, false);
        Activity home = StartApp.launch(null);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Lets the tab switch finish before the settings row is looked up on my page.
        StartApp.settle();
        home.findViewById(R.id.setting_view).performClick();
        // The click does not start the activity itself; the recorded intent is passed to
        // buildActivity, and setup runs create, start and resume.
        Intent started = shadowOf(home).getNextStartedActivity();
        CommonFragmentActivity settings = Robolectric.buildActivity(CommonFragmentActivity.class, started).setup().get();
        StartApp.settle();
        return settings;
    }

    /**
     * Reads the text of a child view inside one settings row; if either id is missing,
     * findViewById returns null and the call fails.
     */
    private static String text(Activity activity, int rowId, int textId) {
        return ((TextView) activity.findViewById(rowId).findViewById(textId)).getText().toString();
    }

    @Test
    public void settingsRowsWork() throws Exception {
        // A 1 MiB file of zero bytes is written into the cache directory before settings opens, so
        // the size shown is at least 1.0 and the clear step has a file to remove.
        File cached = new File(KTVUtility.getCacheDirectory(), "song.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1024 * 1024]);
        }
        CommonFragmentActivity settings = openSettings();
        assertTrue(settings.getFragment() instanceof LhSettingsFragment);

        // Push status, and its alert leads to the system's notification settings.
        assertEquals("已开启", text(settings, R.id.btn_push_notification, R.id.info_status));
        settings.findViewById(R.id.btn_push_notification).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The alert's negative button is the one that leads to the system settings; idling the
        // main looper runs its posted work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        // Cache size, and the cache page clears it.
        String size = text(settings, R.id.btn_clear, R.id.info_value);
        // The size text is a number followed by M, for example 1.0M for the 1024 * 1024 bytes
        // written above; the message argument reports the actual text if the check fails.
        assertTrue(size, size.endsWith("M") && Float.parseFloat(size.replace("M", "")) >= 1.0f);
        settings.findViewById(R.id.btn_clear).performClick();
        // The clear row opens the cache page through another intent, which is built into its own
        // activity the same way.
        CommonFragmentActivity cache = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue(cache.getFragment() instanceof CacheInfoFragment);
        StartApp.settle();
        cache.findViewById(R.id.cache_clear_button).performClick();
        // The file may still exist after one pass, so settle repeats up to 20 times and stops as
        // soon as the file is gone.
        for (int i = 0; i < 20 && cached.exists(); i++) {
            StartApp.settle();
        }
        assertFalse(cached.exists());

        // The version's long press shows the device info.
        settings.findViewById(R.id.txt_app_version).performLongClick();
        // The toast text must equal whatever AppUtil.getDeviceInfo returns on this device.
        assertEquals(AppUtil.getDeviceInfo(), ShadowToast.getTextOfLatestToast());

        // Logout clears the session and opens login in a new task.
        settings.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms logout; after idling, the session must be gone and the next
        // started activity must be login.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserSessionManager.isAleadyLogin());
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.ixmerix.account.activity.LHLoginActivity", login.getComponent().getClassName());
        // Testing the bit with a mask allows other flags to be set on the same intent.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
