/*
 * Hosts the login flow as a single LHStepLoginFragment and offers static helpers that open this
 * screen for a result, directly or after a confirm dialog. onCreate reads back_enable into
 * pendingLogin, goes full screen, hides the title bar and adds or re-shows the fragment, which
 * also becomes the back-press listener. Back presses go to that fragment first and are otherwise
 * dropped when pendingLogin is false. Each touch down lets the fragment hide its keyboard, and
 * results from child screens are passed on to the caller before this screen finishes.
 */
package com.ixmerix.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.models.SocialAccount;
import com.tortavio.module.login.IOnBackPressed;
import com.tortavio.utils.MMAlert;
import com.ixmerix.R;
import com.ixmerix.account.fragment.LHStepLoginFragment;

public class LHLoginActivity extends LHLoginBaseActivity {

    /**
     * Returns the inherited pendingLogin flag, which onCreate sets from the back_enable extra.
     */
    public boolean readIntentExtras() {
        return super.pendingLogin;
    }

    public boolean isForcedLogin() {
        return super.isForcedLogin;
    }

    /**
     * Lets the fragment run the base class's click handling for a view.
     */
    public void getSuperClick(View v) {
        super.onClick(v);
    }

    public void setBackPressedListener(IOnBackPressed listener) {
        this.backPressedListener = listener;
    }

    /**
     * Set by showLoginFragment to the fragment itself; onBackPressed asks it first.
     */
    private IOnBackPressed backPressedListener;

    /**
     * Tags for finding fragments in the manager; only the first, the step login fragment's, is
     * looked up in this class.
     */
    private String[] fragmentTags = new String[]{
            "step_login_fragment",
            "one_page_login_fragment",
            "login_fragment"
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setSwipeBackEnable(false);
        // Defaults to true; forceLogin passes false so back cannot leave the screen.
        pendingLogin = getIntent().getBooleanExtra("back_enable", true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getTitleBar().hide();
        showLoginFragment();
    }

    private void showLoginFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTags[0]);
        // A fragment already found by tag, as after the activity is recreated, is shown again
        // instead of adding a second copy.
        if (fragment == null) {
            fragment = LHStepLoginFragment.newInstance();
            transaction.add(R.id.parent_container, fragment, fragmentTags[0]);
        } else {
            transaction.show(fragment);
        }
        setBackPressedListener((LHStepLoginFragment) fragment);
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost that such a change can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Uses the register_phone and register_social_account keys that
     * LHImprovePersonalInfoActivity.loadRegisterData reads, with request code 301.
     */
    public void goToImprovePersonalInfo(SocialAccount socialAccount, String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("register_phone", phone);
        bundle.putSerializable("register_social_account", socialAccount);
        LHImprovePersonalInfoActivity.start(this, bundle, 301);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index bits, so only the first finger going down is
        // caught; raw coordinates are relative to the screen, not to any view.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            Fragment v = getSupportFragmentManager().findFragmentByTag(fragmentTags[0]);
            if (v != null) {
                LHStepLoginFragment loginFragment = (LHStepLoginFragment) v;
                loginFragment.hideKeyboardIfOutside(x, y);
            }
        }
        // The event is always dispatched normally afterwards, so this check never consumes the
        // touch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A request 101 result is passed on only when it is RESULT_OK; 103 passes on whatever
            // code arrived and always closes this screen.
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(resultCode);
                    finish();
                }
                break;
            case 103:
                setResult(resultCode);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A listener that returns true has handled the back press itself.
        if (backPressedListener != null && backPressedListener.onBackPressed()) {
            return;
        }
        // With back_enable false the press is dropped and the screen stays open.
        if (!pendingLogin) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.force_login_activity;
    }

    public static void showLoginTip(final Context context) {
        // -1 asks for no result; startLogin keeps it as -1.
        showLoginTipForResult(context, -1);
    }

    public static void showLoginTipTracked(final Context context, final String trackEvent) {
        showLoginTipTrackedForResult(context, -1, trackEvent);
    }

    public static void showLoginTipTrackedForResult(final Context context, final int requestCode, final String trackEvent) {
        MMAlert.showAlertDialog(context, context.getString(R.string.login_tip), context.getString(R.string.loginfirst), context.getString(R.string.login), context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The event is logged only for a non-empty name, before the login screen
                        // opens; cancel just dismisses.
                        if (!TextUtils.isEmpty(trackEvent)) {
                            DataStats.onEvent(context, trackEvent);
                        }
                        startLogin(context, requestCode);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    public static void showLoginTipForResult(final Context context, final int requestCode) {
        showLoginTipTrackedForResult(context, requestCode, "");
    }

    public static void showLoginTipForResultWithBundle(final Context context, final int requestCode, final Bundle extras) {
        MMAlert.showAlertDialog(context, context.getString(R.string.login_tip), context.getString(R.string.loginfirst), context.getString(R.string.login), context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startLoginWithExtras(context, requestCode, extras);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    public static void forceLogin(Context context, int requestCode) {
        Intent intent = new Intent(context, LHLoginActivity.class);
        intent.putExtra("back_enable", false);
        // Codes of zero or below become -1, and with a negative code startActivityForResult
        // returns no result to the caller.
        if (requestCode <= 0) {
            requestCode = -1;
        }
        intent.putExtra("is_forced_login", true);
        // Nothing starts unless context is an Activity, since only an Activity can start another
        // for a result.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startLoginWithExtras(Context context, int requestCode, Bundle extras) {
        Intent intent = new Intent(context, LHLoginActivity.class);
        intent.putExtras(extras);
        if (requestCode <= 0) {
            requestCode = -1;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
            // Slides the login screen up while the calling screen stays in place.
            activity.overridePendingTransition(R.anim.push_up_in, R.anim.do_nothing_animate);
        }
    }

    public static void forceLoginDefault(Context context) {
        // Starts the ordinary login without the back_enable or is_forced_login extras and without
        // asking for a result.
        startLogin(context, -1);
    }

    public static void startLogin(Context context, int requestCode) {
        Intent intent = new Intent(context, LHLoginActivity.class);
        if (requestCode <= 0) {
            requestCode = -1;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.push_up_in, R.anim.do_nothing_animate);
        }
    }

    public static void startLoginForFragment(Fragment fragment, int requestCode) {
        // Starting through the fragment routes the result to that fragment's onActivityResult.
        Intent intent = new Intent(fragment.getContext(), LHLoginActivity.class);
        if (requestCode <= 0) {
            requestCode = -1;
        }
        fragment.startActivityForResult(intent, requestCode);
    }


}
