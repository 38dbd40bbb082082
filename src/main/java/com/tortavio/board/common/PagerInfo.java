package com.tortavio.board.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One page of a CommonPagerAdapter: the fragment class, its tab title and its arguments.
 */
public class PagerInfo<T extends Fragment> {
    final Class<T> fragmentClass;
    final CharSequence title;
    final Bundle args;

    public PagerInfo(Class<T> fragmentClass, CharSequence title, Bundle args) {
        this.fragmentClass = fragmentClass;
        this.title = title;
        this.args = args;
    }
}
