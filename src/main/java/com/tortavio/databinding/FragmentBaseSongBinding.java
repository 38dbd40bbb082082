/*
 * Inflates the fragment_base_song layout. It keeps the header text, the header container, the tab
 * layout and the view pager as typed fields, each looked up once by id when the binding is built.
 */
package com.tortavio.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavio.R;

/**
 * Binding of layout fragment_base_song: its views by id, no variables.
 */
public class FragmentBaseSongBinding extends NoVariableBinding {
    @NonNull
    public final TextView defaultHeader;
    @NonNull
    public final LinearLayout headerContainer;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager viewPager;

    public FragmentBaseSongBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // Each cast assumes the layout's view type. Changing a view's class in the layout breaks
        // this line, and a removed id leaves a null in a field marked NonNull.
        this.defaultHeader = (TextView) root.findViewById(R.id.default_header);
        this.headerContainer = (LinearLayout) root.findViewById(R.id.header_container);
        this.tabLayout = (TabLayout) root.findViewById(R.id.tab_layout);
        this.viewPager = (ViewPager) root.findViewById(R.id.view_pager);
        // Tags the root with this binding so data binding can find the binding from the view.
        this.setRootTag(root);
    }

    @NonNull
    public static FragmentBaseSongBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // A null binding component is passed, so only the default binding adapters apply.
        return new FragmentBaseSongBinding(null, inflater.inflate(R.layout.fragment_base_song, root, attachToRoot));
    }
}
