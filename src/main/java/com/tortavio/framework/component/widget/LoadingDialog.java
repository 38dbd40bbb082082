/*
 * A loading dialog with an optional message line. initView builds its content and setMessage fills
 * it. Builder collects the options, and create builds, configures and shows the dialog in one
 * call; it can also finish the host Activity when the dialog is dismissed. show and dismiss both
 * record an entry tagged with the context's class name through PageVistorManager. show does
 * nothing when the context is null or a finishing Activity, and it logs a RuntimeException instead
 * of throwing it.
 */
package com.tortavio.framework.component.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.PageVistorManager;
import com.tortavio.library.commonUtils.ui.DeviceDisplay;

public class LoadingDialog extends Dialog {

    private TextView messageView;
    private View loadingView;
    /**
     * Kept so show and dismiss can log its class name and check that it is still usable. create's
     * dismiss listener reads the Builder's own copy instead.
     */
    private Context context;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_loading_style);
        this.context = context;
    }

    /**
     * Must run before setMessage, because messageView is only assigned here; calling setMessage
     * first throws a NullPointerException.
     */
    public void initView() {
        loadingView = getLayoutInflater().inflate(R.layout.dialog_loading, null);
        messageView = (TextView) loadingView.findViewById(R.id.loading_message);

        // Sets a square minimum size of one third of the screen width. For example, a 1080 px wide
        // screen gives a box of at least 360 x 360.
        int dialogWidth = DeviceDisplay.getInstance().getScreenWidth() / 3;
        loadingView.setMinimumHeight(dialogWidth);
        loadingView.setMinimumWidth(dialogWidth);

        setContentView(loadingView);
    }

    public void setMessage(CharSequence message) {
        // When ObjUtil.isNull reports the message as null, the text view is set to GONE, so it
        // takes no space. Otherwise it is made visible.
        int visibility = ObjUtil.isNull(message) ? View.GONE : View.VISIBLE;
        if (messageView.getVisibility() != visibility) {
            messageView.setVisibility(visibility);
        }

        messageView.setText(message);
    }

    /**
     * cancelable and canceledOnTouchOutside start as true. cancelListener starts as null and
     * finishActivityOnDismiss starts as false.
     */
    public static class Builder {
        private boolean cancelable;
        private Context context;
        private CharSequence message;
        private DialogInterface.OnCancelListener cancelListener;
        private boolean canceledOnTouchOutside;
        private boolean finishActivityOnDismiss;

        public Builder(Context c) {
            context = c;
            cancelable = true;
            canceledOnTouchOutside = true;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The dialog is already shown when it is returned, unless show skipped it because the
         * context was invalid.
         */
        public LoadingDialog create() {
            final LoadingDialog dialog = new LoadingDialog(context);
            dialog.initView();
            dialog.setMessage(message);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            dialog.show();

            // The dismiss listener is attached after show. It does not depend on show having
            // succeeded.
            if (finishActivityOnDismiss) {
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Only finishes an Activity that is not already finishing. A non-Activity
                        // context makes the listener do nothing.
                        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                            ((Activity) context).finish();
                        }
                    }
                });
            }
            return dialog;
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    public void show() {
        try {
            PageVistorManager.getInstance().addRecord("LoadingDialog show:" + (context == null ? "NULL" : context.getClass().getSimpleName()));
            // The isShowing check makes a repeated show a no-op instead of showing the dialog
            // again.
            if (!isContextInvalid(context) && !isShowing()) {
                super.show();
            }
        } catch (RuntimeException e) {
            // This catches failures of the window manager, such as a bad window token; the call
            // logs them and returns normally.
            KTVLog.log("LoadingDialog_show", e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        PageVistorManager.getInstance().addRecord("LoadingDialog dismiss:" + (context == null ? "NULL" : context.getClass().getSimpleName()));
        super.dismiss();
    }

    /**
     * A null context, or an Activity that is finishing, counts as invalid. Any other context, such
     * as an application context, passes.
     */
    public static boolean isContextInvalid(Context context) {
        return context == null || (context instanceof Activity && ((Activity) context).isFinishing());
    }

}
