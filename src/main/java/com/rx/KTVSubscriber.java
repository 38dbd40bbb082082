/*
 * Base Subscriber that handles every error in one place. onError prints the stack trace, then
 * either lets a VolleyError show its own toast, when built with showErrorToast true, or, in a
 * debug build, shows a snackbar and logs the error. Errors whose text contains
 * CalledFromWrongThreadException are also reported to Umeng analytics. onNext and onCompleted do
 * nothing, so subclasses override only what they use and call super in onError.
 */
package com.rx;

import android.support.annotation.CallSuper;

import com.android.volley.error.VolleyError;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.umeng.analytics.MobclickAgent;

import rx.Subscriber;

/**
 * 所有RX中的KTV Subscriber在此基础上实现，主要目的是统一处理异常, 减少业务代码
 * <p/>
 * 主要有根据开发模式调用统一异常处理
 */
public abstract class KTVSubscriber<T> extends Subscriber<T> {

    /**
     * Stays false when the no-argument constructor is used, so no toast is shown.
     */
    private boolean showErrorToast;

    public KTVSubscriber() {
    }

    public KTVSubscriber(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    @CallSuper
    @Override
    public void onError(Throwable e) {
        if (e != null) {
            e.printStackTrace();//show error trace in logcat for debug

            // The two branches exclude each other. A VolleyError with toasts enabled gets only its
            // toast, even in a debug build, so no snackbar or log line appears for it.
            if (showErrorToast && e instanceof VolleyError) {
                ((VolleyError) e).toastError();
            } else if (KTVApplication.isDebugBuild()) {
                //if debug build, show the exception
                SnackbarMaker.showMessage("订阅异常, 可通过日志查看");
                KTVLog.e("KTVSubscriber", e);
            }

            if (e.toString().contains("CalledFromWrongThreadException")) {
                MobclickAgent.reportError(KTVApplication.getApplicationContext(), e);
            }
        }
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onCompleted() {
    }
}
