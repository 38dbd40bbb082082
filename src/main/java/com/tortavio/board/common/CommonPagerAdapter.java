package com.tortavio.board.common;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 通用的 ViewPager 适配器：每页由一个 PagerInfo 描述，页面 fragment 按需创建
 */
public class CommonPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    private final Context context;
    private final PagerInfo[] pages;

    public CommonPagerAdapter(FragmentManager fm, Context context, PagerInfo... pages) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        PagerInfo page = pages[position];
        return Fragment.instantiate(context, page.fragmentClass.getName(), page.args);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages[position].title;
    }

    /**
     * The fragment already created for the page of the ViewPager with this id, or null; it is
     * found by the tag FragmentPagerAdapter gives its pages.
     */
    public Fragment getFragment(int viewPagerId, int position) {
        return fragmentManager.findFragmentByTag("android:switcher:" + viewPagerId + ":" + position);
    }
}
