/*
 * Checks KTVPrefs' in-memory reads against the writes it queues on a background thread. It does so
 * by finding that thread's looper by name and pausing, stepping or draining it. get reads what was
 * put at once, while getPreferences reads the stored preferences, so comparing the two after
 * idleWrites shows whether the queued write landed.
 */
package com.tortavio.library.commonUtils.preference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A put is readable at once and stays so once the background thread has written it; files are
 * kept apart; clear and a second put to one key are not undone by the queued writes.
 */
@RunWith(RobolectricTestRunner.class)
public class KTVPrefsTest {

    @Test
    public void putIsReadAtOnceAndAfterTheWrite() {
        IPreference prefs = KTVPrefs.getDefault();
        prefs.putString("name", "小明").put("count", 3);
        assertEquals("小明", prefs.getString("name", ""));
        assertEquals(3, (int) prefs.get("count", 0));

        idleWrites();
        // getPreferences reads the stored preferences, so these values came from the drained
        // writes.
        assertEquals("小明", prefs.getPreferences().getString("name", ""));
        assertEquals(3, prefs.getInt("count", 0));
    }

    @Test
    public void customFileKeepsItsOwnKeys() {
        KTVPrefs.getCustom("file_a").put("flag", true);
        assertEquals(true, KTVPrefs.getCustom("file_a").get("flag", false));
        idleWrites();
        assertEquals(true, KTVPrefs.getCustom("file_a").getPreferences().getBoolean("flag", false));
        assertEquals(false, KTVPrefs.getCustom("file_b").get("flag", false));
        assertEquals(false, KTVPrefs.getDefault().getBoolean("flag", false));
    }

    @Test
    public void clearAndLaterPutsWinOverQueuedWrites() {
        IPreference prefs = KTVPrefs.getCustom("file_c");
        // Paused, the put and the clear stay queued while the reads below run.
        shadowOf(writeLooper()).pause();
        prefs.putString("k", "old");
        prefs.clear();
        assertEquals("gone", prefs.getString("k", "gone"));
        idleWrites();
        assertEquals("gone", prefs.getString("k", "gone"));

        ShadowLooper writes = shadowOf(writeLooper());
        writes.pause();
        prefs.putString("k", "first");
        prefs.putString("k", "second");
        // Runs only the first queued write; the read must still give the later value.
        writes.runOneTask();
        assertEquals("second", prefs.getString("k", ""));
        idleWrites();
        assertEquals("second", prefs.getPreferences().getString("k", ""));
    }

    /**
     * Throws if no looper belongs to a thread named KTVPrefs.
     */
    private static Looper writeLooper() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("KTVPrefs".equals(looper.getThread().getName())) {
                return looper;
            }
        }
        throw new AssertionError("no KTVPrefs thread");
    }

    private static void idleWrites() {
        ShadowLooper writes = shadowOf(writeLooper());
        // unPause first, so writes posted after this point run at once too, then idle runs every
        // queued write.
        writes.unPause();
        writes.idle();
    }
}
