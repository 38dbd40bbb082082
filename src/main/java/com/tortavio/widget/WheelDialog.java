/*
 * A Dialog base that hands its outcome to an optional listener and then closes. A single string
 * goes to a DismissListener and a list of strings to a ResultListener, and both setters return the
 * dialog for chaining.
 */
package com.tortavio.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class WheelDialog extends Dialog {
    DismissListener dismissListener;
    ResultListener resultListener;
    protected Context context;

    public WheelDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * The dialog is dismissed even when no listener is set; the listener runs first, while the
     * dialog is still showing.
     */
    protected void notifyDismiss(final String result) {
        if (dismissListener != null) {
            dismissListener.onDismiss(result);
        }
        dismiss();
    }
    void notifyResult(final List<String> result) {
        if (resultListener != null) {
            resultListener.onResult(result);
        }
        dismiss();
    }

    public WheelDialog setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }
    public WheelDialog setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public interface DismissListener {
        void onDismiss(String result);
    }
    public interface ResultListener {
        void onResult(List<String> result);
    }
}
