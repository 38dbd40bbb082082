/*
 * Gives empty bodies for the tab selected, unselected and reselected callbacks, so a subclass
 * overrides only the events it handles.
 */
package com.tortavio.common.simpleimpl;

import com.tortavio.widget.tablayout.TabLayout;

public class SimpleOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
