/*
 * Drives the phone-number login step of a login fragment. sendSmsCode asks the server for an SMS
 * code and, on a first send, moves the fragment to step 1 and posts message 0 to the handler.
 * verifyPhoneCode logs in with the phone number and code, then hands the resulting account to the
 * login activity. Both read the fragment once and stop if it is gone, and their Observer callbacks
 * keep using that captured reference. setHandler must be called before sendSmsCode, since both its
 * success and error paths use the handler.
 */
package com.ixmerix.account.presenter;

import android.os.Handler;

import com.android.volley.error.ActionError;
import com.tortavio.api.API;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.models.SocialAccount;
import com.tortavio.presenter.BaseFragmentPresenter;
import com.google.gson.JsonObject;
import com.ixmerix.account.fragment.LHStepLoginFragment;

import rx.Observable;
import rx.Observer;

public class LHStepLoginFragmentPresenter extends BaseFragmentPresenter<LHStepLoginFragment> {

    /**
     * Message 0 is posted here after each SMS send that counts as sent, and removed again on the
     * other ActionError paths.
     */
    private Handler handler;

    public LHStepLoginFragmentPresenter(LHStepLoginFragment fragment) {
        super(fragment);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void verifyPhoneCode(final String phone, final String code) {
        final LHStepLoginFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        // Closes any open dialog before loginWithPhone opens its own, so the login always starts
        // from a closed dialog.
        fragment.hideProgressDialog();
        loginWithPhone(phone, code);
    }

    private void loginWithPhone(final String phone, String code) {
        final LHStepLoginFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        fragment.showProgressDialog("请稍后...");
        // The phone number goes in the openid field with type "phone", and the code goes in the
        // code field. The presenter itself is the request tag.
        Observable<SocialAccount> observable = API.getInstance()
                .getLhAccountApi().loginBySocialAccount(this, "phone", phone, code);
        addSubscription(observable.subscribe(new Observer<SocialAccount>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                fragment.hideProgressDialog();
                // Errors that are not an ActionError only close the dialog and show no message.
                if (e instanceof ActionError) {
                    ActionError err = (ActionError) e;
                    err.toastError();
                }
            }

            @Override
            public void onNext(SocialAccount socialAccount) {
                handleAccount(socialAccount);
            }

            private void handleAccount(SocialAccount socialAccount) {
                fragment.hideProgressDialog();
                // A null account only closes the dialog. A registered account finishes login with
                // the returned user data, and an unregistered one moves on to the personal-info
                // screen with the phone number.
                if (socialAccount != null) {
                    if (socialAccount.hasRegist()) {
                        fragment.getLoginActivity().finishLogin(phone, null, socialAccount.getUserdata(), true);
                    } else {
                        fragment.getLoginActivity().goToImprovePersonalInfo(socialAccount, phone);
                    }
                }
            }
        }));
    }

    public void sendSmsCode(final String phone, final boolean resend) {
        final LHStepLoginFragment fragment = getFragment();
        if (fragment == null) return;

        Observable<JsonObject> observable = API.getInstance().getLhAccountApi().requestSmsCode(this, phone);
        addSubscription(observable.subscribe(new Observer<JsonObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                fragment.hideProgressDialog();
                // Failures that are not an ActionError leave the handler untouched, so message 0
                // is neither posted nor removed.
                if (e instanceof ActionError) {
                    ActionError err = (ActionError) e;
                    err.toastError();
                    String errorText = err.getErrorText();
                    // Only a server-side failure other than an invalid phone number moves on to the next step
                    if (!StringUtil.isBlank(errorText) && !errorText.contains("手机号码格式不正确") && !resend) {
                        fragment.setStep(1);
                        handler.sendEmptyMessage(0);
                    } else {
                        // Reached on a resend, on a blank error text, or on the phone-format
                        // message; any pending message 0 is dropped instead of posted.
                        handler.removeMessages(0);
                    }
                }
            }

            @Override
            public void onNext(JsonObject json) {
                handleSmsSent(json);
            }

            private void handleSmsSent(JsonObject json) {
                fragment.hideProgressDialog();
                // Only a first send advances to step 1. A resend leaves the step as it is and only
                // posts message 0 again.
                if (!resend) {
                    fragment.setStep(1);
                }
                handler.sendEmptyMessage(0);
            }
        }));
    }
}
