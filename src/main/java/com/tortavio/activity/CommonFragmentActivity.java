package com.tortavio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tortavio.R;
import com.tortavio.framework.component.activity.parent.FragmentActivityParent;

/**
 * Hosts one fragment, named by its class, under the title bar. The fragment gets the bundle given
 * to launch as its arguments.
 */
public class CommonFragmentActivity extends FragmentActivityParent {

    public static final String EXTRA_FRAGMENT_CLASS = "fragment_class";
    public static final String EXTRA_FRAGMENT_ARGS = "fragment_args";
    /**
     * An argument that titles the screen (the fragment may set its own title later).
     */
    public static final String ARG_TITLE_BAR_TITLE = "title_bar_title";

    private Fragment fragment;

    public static void launch(Context context, String fragmentClassName) {
        launch(context, fragmentClassName, null);
    }

    public static void launch(Context context, String fragmentClassName, Bundle args) {
        context.startActivity(createIntent(context, fragmentClassName, args));
    }

    public static void showActivity(Context context, String fragmentClassName) {
        launch(context, fragmentClassName, null);
    }

    public static void showActivity(Context context, String fragmentClassName, Bundle args) {
        launch(context, fragmentClassName, args);
    }

    public static void showFragment(Context context, String fragmentClassName, Bundle args) {
        launch(context, fragmentClassName, args);
    }

    /**
     * A context that is not an activity starts the screen in a new task.
     */
    public static Intent createIntent(Context context, String fragmentClassName, Bundle args) {
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClassName);
        if (args != null) {
            intent.putExtra(EXTRA_FRAGMENT_ARGS, args);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_activity);
        String className = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS);
        if (className == null) {
            finish();
            return;
        }
        Bundle args = getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGS);
        if (args != null && args.getString(ARG_TITLE_BAR_TITLE) != null) {
            getTitleBar().setSimpleMode(args.getString(ARG_TITLE_BAR_TITLE));
        }
        fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, className, args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        }
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Results of requests the activity itself started (e.g. through getActivity()) go on to the
     * fragment; those the fragment started reach it through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null && (requestCode >> 16) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
