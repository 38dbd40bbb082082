package com.tortavio.coreui;

import com.tortavio.context.KTVApplication;

import org.robolectric.RuntimeEnvironment;

/**
 * Makes KTVApplication answer for the Robolectric application when no launcher created it.
 */
final class CoreUiTestApp {

    static void ensure() {
        if (KTVApplication.getInstance() == null) {
            new KTVApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null);
        }
    }

    private CoreUiTestApp() {
    }
}
