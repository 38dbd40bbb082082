/*
 * Exercises the storage checks made before recording, with the mount state, free space and storage
 * volumes all set by the test through Robolectric shadows. checkSdCard shows an alert for a
 * missing card or too little space and none when space suffices. The full-card dialog's text
 * differs with the number of volumes; its positive button opens the fragment host on the cache
 * page and, with two volumes, its negative button opens the help page in a browser fragment.
 * observeDiskFull is checked separately, with a sparse file making the app's own storage large.
 */
package com.tortavio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.tortavio.R;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.context.KTVApplication;
import com.tortavio.discovery.fragment.CacheInfoFragment;
import com.tortavio.discovery.fragment.SmallBrowserFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * The storage checks before recording: no card, a full card (whose dialog leads to clearing the
 * cache or to the help page), enough space, and the once-a-day disk-full signal.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageCheckTest {

    private Activity activity;

    @Before
    public void setUp() {
        // The application singleton may survive from an earlier test in the same process, so it is
        // created only when none exists.
        if (KTVApplication.getInstance() == null) {
            new KTVApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test starts from a mounted card; the no-card case switches to unmounted itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The volume count is kept in a static; recount it for this test's (empty) volume list.
        SDCardSizeUtil.getInstance().initStorageVolumes(activity);
    }

    /** Free space on the card, in 4 KB blocks. */
    private static void freeMb(int mb) {
        // mb * 256 blocks of 4 KB is mb megabytes, e.g. 10 gives 2560 blocks; the total of 1 << 20
        // blocks stays the same, so only the free and available counts vary between calls.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, mb * 256, mb * 256);
    }

    private static AlertDialog latestDialog() {
        // Robolectric keeps the most recently shown dialog; the checks tested here raise
        // AlertDialogs, so the cast holds.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void noCardAFullCardAndEnoughSpace() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        SDCardSizeUtil.checkSdCard(activity);
        assertEquals(activity.getString(R.string.no_sdcard), shadowOf(latestDialog()).getMessage().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        freeMb(10);
        SDCardSizeUtil.checkSdCard(activity);
        AlertDialog full = latestDialog();
        assertEquals(activity.getString(R.string.memory_forbid), shadowOf(full).getMessage().toString());
        // Clicking and then idling lets work the click posts start the next activity, which the
        // shadow records instead of launching.
        full.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent clearCache = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonFragmentActivity.class.getName(), clearCache.getComponent().getClassName());
        assertEquals(CacheInfoFragment.class.getName(),
                clearCache.getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT_CLASS));

        freeMb(200);
        SDCardSizeUtil.checkSdCard(activity);
        // With 200 MB free no new dialog appears, so the latest one is still the full-card dialog
        // from before.
        assertSame(full, latestDialog());
    }

    @Test
    public void withTwoVolumesTheFullDialogOffersTheHelpPage() {
        StorageManager storage = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
        // Each of the two removable, mounted volumes gets a real directory under the cache dir to
        // point at.
        for (String name : new String[]{"primary", "card"}) {
            File path = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            path.mkdirs();
            shadowOf(storage).addStorageVolume(new StorageVolumeBuilder(name, path, name,
                    UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        }
        freeMb(10);
        SDCardSizeUtil.checkSdCard(activity);

        AlertDialog full = latestDialog();
        // With two volumes the full-card message is the memory_forbid_1 text instead.
        assertEquals(activity.getString(R.string.memory_forbid_1), shadowOf(full).getMessage().toString());
        full.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmallBrowserFragment.class.getName(),
                help.getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT_CLASS));
        // The help page is reached through the browser fragment, with the help URL passed in its
        // argument bundle.
        assertEquals(TortavioConstants.STORAGE_HELP_URL, help.getBundleExtra(CommonFragmentActivity.EXTRA_FRAGMENT_ARGS)
                .getString(SmallBrowserFragment.KEY_URL));
    }

    @Test
    public void diskFullIsSignalledOnlyOnceADayWhenNotifying() throws Exception {
        // A sparse 2.1 GB file makes the app's storage count as large without filling the disk.
        File big = new File(KTVUtility.getStorageDir(), "big.bin");
        RandomAccessFile file = new RandomAccessFile(big, "rw");
        file.setLength(2100L * 1024 * 1024);
        file.close();
        freeMb(300);
        try {
            // With notifying off the result is true; the first notifying call is also true and a
            // second one right after is false, so the non-notifying call did not use up the day's
            // one signal.
            assertTrue(SDCardSizeUtil.observeDiskFull(false).toBlocking().first());
            assertTrue(SDCardSizeUtil.observeDiskFull(true).toBlocking().first());
            assertFalse(SDCardSizeUtil.observeDiskFull(true).toBlocking().first());
        } finally {
            // Deleting in finally keeps a failed assertion from leaving 2.1 GB counted against
            // later tests.
            big.delete();
        }
    }
}
