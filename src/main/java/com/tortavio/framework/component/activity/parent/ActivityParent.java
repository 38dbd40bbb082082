package com.tortavio.framework.component.activity.parent;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tortavio.R;
import com.tortavio.framework.component.permission.PermissionManager;
import com.tortavio.framework.component.widget.LoadingDialog;
import com.tortavio.framework.component.widget.MyTitleBar;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base activity: a title bar above the content, loading/progress dialogs, and Rx subscriptions
 * that are released in onDestroy. Permission results go on to PermissionManager.
 */
public class ActivityParent extends AppCompatActivity {

    /**
     * Released in onDestroy.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    private MyTitleBar titleBar;
    private LoadingDialog loadingDialog;
    private LoadingDialog progressDialog;
    private boolean swipeBackEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ensureAppCompatTheme();
        super.onCreate(savedInstanceState);
    }

    /**
     * AppCompat needs an AppCompat theme; a screen declared without one gets the app's default.
     */
    private void ensureAppCompatTheme() {
        TypedArray a = obtainStyledAttributes(android.support.v7.appcompat.R.styleable.AppCompatTheme);
        boolean hasAppCompatTheme = a.hasValue(android.support.v7.appcompat.R.styleable.AppCompatTheme_windowActionBar);
        a.recycle();
        if (!hasAppCompatTheme) {
            setTheme(R.style.CoreUiAppTheme);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(layoutResID, true);
    }

    /**
     * Inflates the layout under the title bar, or alone when withTitleBar is false.
     */
    public void setContentView(int layoutResID, boolean withTitleBar) {
        View content = LayoutInflater.from(this).inflate(layoutResID, null, false);
        if (!withTitleBar) {
            super.setContentView(content);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(getTitleBar(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        getTitleBar().setShowMiniPlayer(isShowMiniPlayer());
        super.setContentView(root);
    }

    /**
     * The title bar; created on first use, so a screen without one can still call it.
     */
    public MyTitleBar getTitleBar() {
        if (titleBar == null) {
            titleBar = new MyTitleBar(this);
        }
        return titleBar;
    }

    /**
     * Whether the title bar shows the mini-player entry.
     */
    protected boolean isShowMiniPlayer() {
        return false;
    }

    /**
     * Screens that must not close by a swipe turn it off; there is no swipe-back view yet, so this
     * only records the choice.
     */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    public LoadingDialog showLoadingDialog(String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(message);
            return loadingDialog;
        }
        loadingDialog = LoadingDialog.builder(this).setMessage(message).setCancelable(false).create();
        return loadingDialog;
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public void showProgressDialog() {
        showProgressDialog(getString(R.string.loading_please_wait));
    }

    /**
     * A cancelable loading dialog; a second call while it shows only changes its text.
     */
    public void showProgressDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            return;
        }
        progressDialog = LoadingDialog.builder(this).setMessage(message).create();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public void bindSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        hideProgressDialog();
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
