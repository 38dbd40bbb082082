/*
 * Checks that SnackbarMaker shows its text as a toast, at once on the main thread and, from
 * another thread, once the main looper has run.
 */
package com.tortavio.library.commonUtils.snackbar;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A notice shows its text, also when sent from a background thread.
 */
@RunWith(RobolectricTestRunner.class)
public class SnackbarMakerTest {

    @Test
    public void showsTheTextFromAnyThread() throws InterruptedException {
        SnackbarMaker.showMessage("再按一次退出");
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());

        // The worker's notice shows only after the worker has joined and idleMainLooper has run
        // what it posted.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                SnackbarMaker.showError("网络链接失败");
            }
        });
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals("网络链接失败", ShadowToast.getTextOfLatestToast());
    }
}
