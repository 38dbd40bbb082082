package com.tortavio.module.globalplay.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Base of the global player's menu dialogs: each one shows what its builder put in the params.
 */
public abstract class GlobalPlayerBaseDialog extends DialogFragment {

    protected GlobalPlayerDialogParams params;

    public void setParams(GlobalPlayerDialogParams params) {
        this.params = params;
    }

    public GlobalPlayerDialogParams getParams() {
        return params;
    }

    /**
     * 弹框主题
     */
    public enum DialogTheme {
        light,
        dark
    }
}
