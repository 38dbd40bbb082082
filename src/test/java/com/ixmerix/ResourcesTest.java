/*
 * Inflates the home tabs layout under an AppCompat theme. It checks that the tab layout and pager
 * ids resolve to exactly those classes, and that a string resource resolves to its Chinese text.
 */
package com.ixmerix;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The linked resources reach Robolectric: the home screen's layout inflates with its views.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void homeLayoutInflatesWithItsTabsAndPager() {
        // TabLayout needs an AppCompat theme in its context, so the application is wrapped in one
        // before inflating.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        View root = LayoutInflater.from(context).inflate(R.layout.fragment_tabs, null);
        // Compares exact classes, so a subclass in the layout would fail.
        assertEquals(TabLayout.class, root.findViewById(R.id.tab_layout).getClass());
        assertEquals(ViewPager.class, root.findViewById(R.id.view_pager).getClass());
        assertEquals("我的", context.getString(R.string.tab_me));
    }
}
