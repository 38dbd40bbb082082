/*
 * Drives social sign-in for login screens built on this class. Each button click first asks for
 * storage permission, and the granted callback starts either WeiXinPlatform authorization or
 * LHTortavioAuthorizeActivity. A Weixin open id, or a TortavioPlatform token fetched under request
 * code 8000, goes to loginBySocialAccount, which asks the account API for a SocialAccount. A
 * registered account ends in finishLogin, and an unregistered one goes to
 * LHImprovePersonalInfoActivity under request code 300, whose result returns through
 * onActivityResult. The sharePending flag links finishLogin and finish, so a share cancel is
 * reported only when the screen closes without a completed login.
 */
package com.ixmerix.account.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.error.ActionError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.tortavio.account.social.TortavioPlatform;
import com.tortavio.account.social.Platform;
import com.tortavio.account.social.PlatformActionListener;
import com.tortavio.account.social.WeiXinPlatform;
import com.tortavio.account.social.util.OauthAccessToken;
import com.tortavio.aidl.AccessToken;
import com.tortavio.api.API;
import com.tortavio.callback.CBRequestListener;
import com.tortavio.changbalog.DebugConfig;
import com.tortavio.framework.component.activity.parent.ActivityParent;
import com.tortavio.framework.component.permission.PermissionManager;
import com.tortavio.framework.component.widget.LoadingDialog;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.models.KTVUser;
import com.tortavio.models.SocialAccount;
import com.tortavio.models.UserSessionManager;
import com.tortavio.utils.MMAlert;
import com.ixmerix.R;
import com.ixmerix.account.event.LhLoginEvent;
import com.ixmerix.home.LHMainActivity;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Subclasses supply the layout through getLayoutId. bindViews must run once views with the two
 * login button ids exist, because onClick only receives clicks from the buttons wired there.
 */
public abstract class LHLoginBaseActivity extends ActivityParent
        implements View.OnClickListener,
                   PlatformActionListener,
                   PermissionManager.PermissionCallback {
    /**
     * Intent extras, read once in onCreate. Null when the intent carried none.
     */
    protected Bundle extras;
    /**
     * Set only when the extras hold the is_forced_login key; otherwise it stays false.
     */
    protected boolean isForcedLogin;
    protected TortavioPlatform tortavioPlatform;
    protected WeiXinPlatform weixinPlatform;
    protected TextView cbLoginButton;
    protected TextView wxLoginButton;
    protected KTVUser.AccountType accountType;
    /**
     * loginType and accountType are set by loginWithWeixin or by the 8000 result branch before the
     * backend call. loginType is later copied into the register bundle as register_type.
     */
    protected String loginType = "";
    protected boolean pendingLogin;
    /**
     * Read from the has_phone extra only when extras exist; otherwise it stays false.
     */
    protected boolean hasPhone = false;
    /**
     * Starts true, so finish reports a share cancel. Only finishLogin clears it, just before it
     * calls finish.
     */
    private boolean sharePending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(getLayoutId(), false);
        weixinPlatform = new WeiXinPlatform();
        tortavioPlatform = new TortavioPlatform(this);
        // This startup request uses code 5, which matches no case in onPermissionsGranted, so
        // granting it starts no login. A denial still shows the storage error.
        PermissionManager.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 5, this);
    }

    /**
     * Layout resource that onCreate passes to setContentView.
     */
    protected abstract int getLayoutId();

    /**
     * Subclasses that override this must call super, or the button-triggered logins never start.
     * Both cases also need the storage permission in the granted list; a grant without it does
     * nothing.
     */
    @CallSuper
    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 4003: WeChat login button, 4005: Tortavio login button
            switch (requestCode) {
                case 4003:
                    loginWithWeixin();
                    break;
                case 4005:
                    startTortavioAuthorize();
                    break;
            }
        }
    }

    /**
     * Any request code, including the startup one, shows the same error when storage is denied,
     * and no login starts.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            SnackbarMaker
                    .showError(this, R.string.permission_write_external_storage_denied);
        }
    }

    /**
     * Must run after a layout holding logincbbt and loginwxbt is in place, since findViewById
     * returns null otherwise and setOnClickListener would throw.
     */
    public void bindViews() {
        cbLoginButton = (TextView) findViewById(R.id.logincbbt);
        cbLoginButton.setOnClickListener(this);
        wxLoginButton = (TextView) findViewById(R.id.loginwxbt);
        wxLoginButton.setOnClickListener(this);
    }


    /**
     * Called from onCreate before setContentView. getBoolean is used only when the key exists, so
     * a missing key leaves isForcedLogin unchanged.
     */
    private void readIntentExtras() {
        extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("is_forced_login")) {
                isForcedLogin = extras.getBoolean("is_forced_login");
            }
            hasPhone = getIntent().getBooleanExtra("has_phone", false);
        }
    }

    /**
     * Passes null as the second argument. The token request runs only when onActivityResult later
     * sees request code 8000.
     */
    public void startTortavioAuthorize() {
        LHTortavioAuthorizeActivity.start(this, null);
    }

    /**
     * Records the login type before authorize, so the register bundle later carries weixin. The
     * listener is this activity, so results come back through the onAction callbacks.
     */
    public void loginWithWeixin() {
        loginType = "weixin";
        accountType = KTVUser.AccountType.ACCOUNT_TYPE_WEIXIN;
        weixinPlatform.setPlatformActionListener((PlatformActionListener) this).authorize((Activity) this);
        KTVPrefs.getDefault().put("last_using_key", 0);
    }

    /**
     * Shows the logging-in dialog. hideLoadingDialog in the callbacks and in onStop closes it.
     */
    public LoadingDialog showLoading() {
        return showLoadingDialog(getString(R.string.loging));
    }

    /**
     * Stores the session, posts a logged-in event, sets force_login, opens LHMainActivity with an
     * empty bundle and closes this screen. Social paths pass null for sessionId and token.
     */
    public void finishLogin(String sessionId, String token, KTVUser u, boolean isSocialAccount) {
        UserSessionManager.onLoginSuccess(sessionId, token, u, isSocialAccount);
        LhLoginEvent.postLoginEvent(true);
        KTVPrefs.getDefault().put("force_login", true);
        LHMainActivity.startWithBundle(this, new Bundle());
        // Cleared before finish, so the overridden finish does not report a share cancel for a
        // completed login.
        sharePending = false;
        finish();
    }

    @Override
    public void onActionStart(Platform platform, int action) {
        // Only action 101 shows the loading dialog; other actions pass through.
        if (action == 101) {
            showLoading();
        }
    }

    @Override
    public void onActionComplete(Platform platform, int action, Object res) {
        // Continues only for action 101 with a non-null OauthAccessToken, whose open id becomes
        // the weixin credential.
        if (action == 101 && res != null) {
            if (res instanceof OauthAccessToken) {
                OauthAccessToken oauthAccessToken = (OauthAccessToken) res;
                loginBySocialAccount("weixin", oauthAccessToken.getOpenId());
            }
        }
    }

    @Override
    public void onActionError(Platform platform, int action, Throwable throwable) {
        // The dialog is hidden for every action, but only action 101 shows the error message.
        hideLoadingDialog();
        if (action == 101) {
            SnackbarMaker.showError(this, throwable.getMessage());
        }
    }

    @Override
    public void onActionCancel(Platform platform, int action) {
        // A cancel only hides the dialog; no message is shown.
        hideLoadingDialog();
    }

    /**
     * Shows the loading dialog and keeps the request in subscriptions, tying it to this screen.
     * The credential goes as the open id; the code argument is always "" here.
     */
    private void loginBySocialAccount(String platformType, String credential) {
        showLoading();
        // Results are observed on the main thread, so the callbacks can update dialogs and views
        // directly.
        subscriptions
                .add(API.getInstance().getLhAccountApi()
                                .loginBySocialAccount(this, platformType, credential, "")
                                .observeOn(AndroidSchedulers
                                        .mainThread())
                                .subscribe(new Subscriber<SocialAccount>() {
                                    @Override
                                    public void onCompleted() {
                                        // On success RxJava calls onCompleted after onNext, so the
                                        // dialog is hidden after handleAccount has already started
                                        // the next screen.
                                        KTVLog.d(
                                                "loginBySocialAccount onCompleted.");
                                        hideLoadingDialog();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        KTVLog
                                                .d("loginBySocialAccount onError.");
                                        hideLoadingDialog();
                                        // Only VolleyError failures get user feedback; any other
                                        // throwable just closes the dialog.
                                        if (e instanceof VolleyError) {
                                            VolleyError t = (VolleyError) e;
                                            // The helper's message goes to the debug log before
                                            // anything is shown to the user.
                                            DebugConfig.getInstance().addLog(
                                                    VolleyErrorHelper.getMessage(e));
                                            if (t instanceof ActionError) {
                                                ActionError actionError = (ActionError) t;
                                                String error_code = actionError
                                                        .getErrorCode();
                                                // A check-code error, matched by either the
                                                // ERROR_CHECKCODE code or the second literal, shows
                                                // the short code_error message. Any other
                                                // ActionError shows its server text in an alert.
                                                if ("ERROR_CHECKCODE".equals(
                                                        error_code)
                                                        || "验证码错误"
                                                        .equals(error_code)) {
                                                    SnackbarMaker.showMessage(
                                                            LHLoginBaseActivity.this, getString(
                                                                    R.string.code_error));
                                                } else {
                                                    MMAlert.showAlert(
                                                            LHLoginBaseActivity.this, actionError
                                                                    .getErrorText());
                                                }
                                            } else {
                                                // Network errors that are not ActionErrors show the
                                                // helper's readable message in a snackbar.
                                                SnackbarMaker
                                                        .showMessage(LHLoginBaseActivity.this,
                                                          VolleyErrorHelper
                                                                  .getMessage(LHLoginBaseActivity.this,
                                                                     t));
                                                return;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNext(SocialAccount account) {
                                        handleAccount(account);
                                    }


                                    // A null account does nothing. If hasRegist is true, login
                                    // finishes with the returned user data; otherwise the account
                                    // goes to the register screen.
                                    public void handleAccount(
                                            SocialAccount account) {
                                        if (!ObjUtil.isNull(account)) {
                                            if (account.hasRegist()) {
                                                finishLogin(null, null,
                                                            account.getUserdata(),
                                                            true);
                                                return;
                                            }
                                            LHLoginBaseActivity.this
                                                    .goToImprovePersonalInfo(
                                                            account);
                                        }
                                    }
                                }));
    }

    /**
     * Bundles the SocialAccount with the current loginType. Request code 300 brings the outcome
     * back to onActivityResult.
     */
    private void goToImprovePersonalInfo(SocialAccount account) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("register_social_account", account);
        bundle.putString("register_type", loginType);
        LHImprovePersonalInfoActivity
                .start(this, bundle,
                                                300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; any other result code, including a cancel, is ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                // Register results: a returned rg_result_user completes the login. With no data or
                // no user, the screen returns RESULT_OK to its caller and closes, and because
                // sharePending is still true, finish reports the share cancel.
                case 300:
                case 301:
                case 302:
                    if (data != null) {
                        KTVUser user = (KTVUser) data
                                .getSerializableExtra("rg_result_user");
                        if (user != null) {
                            finishLogin(null, null, user, true);
                            break;
                        }
                        setResult(-1);
                        finish();
                        return;
                    }
                    setResult(-1);
                    finish();
                    break;
                // The type fields are set first, then the platform requests a token and answers
                // through the listener.
                case 8000:
                    loginType = "tortavio";
                    accountType = KTVUser.AccountType.ACCOUNT_TYPE_TORTAVIO;
                    tortavioPlatform.requestAccessToken(new CBRequestListener() {
                        @Override
                        public void onFailure(String s) {
                            // Failures and errors are only logged. No loading dialog has been
                            // shown on this path yet, so none needs hiding.
                            Log.d("cb", "loginTortavioEvent onCancel() s:" + s);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            // A null token stops here; a non-null one is sent as the tortavio
                            // credential.
                            AccessToken token = (AccessToken) o;
                            if (token != null) {
                                loginBySocialAccount(
                                        "tortavio", token.getToken());
                            }
                        }

                        @Override
                        public void onError(String s) {
                            Log.d("cb", "loginTortavioEvent onError() s:" + s);
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        // Hides the loading dialog whenever the screen stops being visible, so it does not stay
        // over another activity.
        super.onStop();
        hideLoadingDialog();
    }

    @Override
    public void finish() {
        // Applies the exit animation after super.finish, then reports a share cancel unless
        // finishLogin cleared sharePending first.
        super.finish();
        overridePendingTransition(R.anim.do_nothing_animate, R.anim.push_up_out);
        if (sharePending) {
            UserSessionManager.tortavioShareCancel("user cancel share");
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks only request the storage permission. The login itself starts in
        // onPermissionsGranted, chosen by the matching request code.
        switch (view.getId()) {
            case R.id.logincbbt:
                PermissionManager.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        4005, this);
                break;
            case R.id.loginwxbt:
                PermissionManager.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        4003, this);
                break;
        }
    }
}
