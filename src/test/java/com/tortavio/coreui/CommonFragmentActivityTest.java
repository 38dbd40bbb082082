/*
 * Opens a CommonFragmentActivity by fragment class name, then builds it from the recorded intent.
 * It then checks the hosted fragment, its arguments and the title bar text.
 */
package com.tortavio.coreui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.discovery.fragment.CacheInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A screen started by fragment class name (as the settings screen opens the cache page) hosts
 * that fragment with the given arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonFragmentActivityTest {

    @Before
    public void setUp() {
        CoreUiTestApp.ensure();
    }

    @Test
    public void launchHostsTheNamedFragmentWithItsArguments() {
        Bundle args = new Bundle();
        args.putString("from", "settings");
        // launch only fires an intent, which Robolectric records instead of starting anything, and
        // getNextStartedActivity hands it back.
        CommonFragmentActivity.launch(RuntimeEnvironment.getApplication(), CacheInfoFragment.class.getName(), args);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // Building from that intent is what makes the activity read the fragment name and
        // arguments it carries.
        CommonFragmentActivity activity = Robolectric.buildActivity(CommonFragmentActivity.class, started).setup().get();

        assertTrue(activity.getFragment() instanceof CacheInfoFragment);
        assertEquals("settings", activity.getFragment().getArguments().getString("from"));
        // The title comes from the hosted cache page.
        assertEquals("缓存", activity.getTitleBar().getTitleView().getText().toString());
    }
}
