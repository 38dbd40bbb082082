/*
 * Shows a page with only a title: a plain TextView whose text depends on the fansclub argument.
 */
package com.tortavio.module.me.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavio.framework.component.fragment.BaseFragment;

/**
 * 粉丝页：参数 "userid" 为用户，"fansclub" 为 true 时显示粉丝团排行。只显示页面标题。
 */
public class FansTabFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TextView(inflater.getContext());
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        // Without arguments, fansclub reads false, so the plain fans title is shown.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) getView()).setText(args.getBoolean("fansclub") ? "粉丝团" : "粉丝");
    }
}
