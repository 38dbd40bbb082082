/*
 * Hosts a follows page and a fans page in a ViewPager linked to a TabLayout, under a title bar.
 * initView finds the two widgets, and onFragmentCreated then sets the title, builds the adapter
 * and selects a tab. The tab comes from the "tab_pos" argument and defaults to index 1, which is
 * the fans page.
 */
package com.ixmerix.personalpage.follow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavio.board.common.CommonPagerAdapter;
import com.tortavio.board.common.PagerInfo;
import com.tortavio.lifecycle.BaseRxFragment;
import com.tortavio.module.me.social.FansFragment;
import com.tortavio.module.me.social.FollowsFragment;
import com.tortavio.widget.tablayout.TabLayout;
import com.ixmerix.R;

public class LHFollowsTabFragment extends BaseRxFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private CommonPagerAdapter pagerAdapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lh_fragment_follows_tab, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tabLayout = (TabLayout) view.findViewById(R.id.fans_tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.fans_viewpager);
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        setupTitleBar();
        setupViewPager();
        selectTabFromArguments();
    }

    private void selectTabFromArguments() {
        // The fragment must be started with arguments, since getArguments() is read without a
        // check. Index 0 is follows and 1 is fans.
        setCurrentTab(getArguments().getInt("tab_pos", 1));
    }

    private void setupTitleBar() {
        getTitleBar().setSimpleMode("联系人");
    }

    private void setupViewPager() {
        // This is the same Bundle object that getArguments() returns, so "clksrc" is added to the
        // arguments of both pages, not only the fans page.
        Bundle fansBundle = getArguments();
        fansBundle.putString("clksrc", "personalcenter");
        pagerAdapter = new CommonPagerAdapter(getChildFragmentManager(), getContext(),
                new PagerInfo<>(FollowsFragment.class, "关注", getArguments()),
                new PagerInfo<>(FansFragment.class, "粉丝", fansBundle)) {
            @Override
            public Fragment getItem(int position) {
                Fragment item = super.getItem(position);
                getPageTitle(position);
                return item;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // A limit of 1 keeps one neighbour alive, so with two pages both stay in memory.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        // Page 0 is only the start position. selectTabFromArguments runs right after and moves to
        // the requested tab.
        viewPager.setCurrentItem(0);
    }

    private void setCurrentTab(int currentTab) {
        if (viewPager != null) {
            viewPager.setCurrentItem(currentTab);
        }
    }
}
