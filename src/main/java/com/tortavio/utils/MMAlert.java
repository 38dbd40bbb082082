/*
 * Every showAlert overload, showAlertDialog and showConfirmDialog fill in defaults and end in the
 * eight-argument showAlert, which builds and shows a platform AlertDialog. The three short
 * action-sheet overloads reorder their arguments into the five-argument showActionSheet, which
 * drives the ActionSheet builder. showCustomDialog hands its arguments to MyDialog, and
 * showMessage shows a toast. canShow is the shared gate in front of all of them, and no state is
 * kept between calls.
 */
package com.tortavio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tortavio.R;
import com.tortavio.widget.ActionSheet;
import com.tortavio.widget.MyDialog;

/**
 * Alert dialogs and action sheets. Nothing is shown on a null or finishing activity; those calls
 * return null. Arguments come message first, then title; an empty title shows none.
 */
public class MMAlert {

    /**
     * A null context fails. A context that is not an Activity, such as the application context,
     * passes with no further check; only an Activity is also tested for isFinishing.
     */
    private static boolean canShow(Context context) {
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    /**
     * With no title, no texts and no listeners, this gives one OK button with the default text and
     * no cancel button. Tapping OK only dismisses the dialog.
     */
    public static Dialog showAlert(Context context, String message) {
        return showAlert(context, message, null, null, null, true, null, null);
    }

    /**
     * This is a single OK button with the given title and listener, cancelable by back and outside
     * tap.
     */
    public static Dialog showAlert(Context context, String message, String title,
                                   DialogInterface.OnClickListener okListener) {
        return showAlert(context, message, title, null, null, true, okListener, null);
    }

    /**
     * A false cancelable means back and an outside tap do not dismiss the dialog, so the OK button
     * is the only way out.
     */
    public static Dialog showAlert(Context context, String message, String title, boolean cancelable,
                                   DialogInterface.OnClickListener okListener) {
        return showAlert(context, message, title, null, null, cancelable, okListener, null);
    }

    /**
     * okText may be empty; the full overload then falls back to the default OK text.
     */
    public static Dialog showAlert(Context context, String message, String title, String okText,
                                   DialogInterface.OnClickListener okListener) {
        return showAlert(context, message, title, okText, null, true, okListener, null);
    }

    /**
     * OK and cancel buttons with the default texts.
     */
    public static Dialog showAlert(Context context, String message, String title,
                                   DialogInterface.OnClickListener okListener,
                                   DialogInterface.OnClickListener cancelListener) {
        // The check has to come before context.getString, which would throw on a null context. The
        // full overload repeats the same check.
        if (!canShow(context)) {
            return null;
        }
        return showAlert(context, message, title, context.getString(R.string.ok),
                context.getString(R.string.cancel), true, okListener, cancelListener);
    }

    /**
     * A null or empty cancelText leaves out the cancel button, even when cancelListener is given.
     */
    public static Dialog showAlert(Context context, String message, String title, String okText, String cancelText,
                                   DialogInterface.OnClickListener okListener,
                                   DialogInterface.OnClickListener cancelListener) {
        return showAlert(context, message, title, okText, cancelText, true, okListener, cancelListener);
    }

    /**
     * The OK button always shows (with the default text when okText is empty); the cancel button
     * only with a cancel text.
     */
    public static Dialog showAlert(Context context, String message, String title, String okText, String cancelText,
                                   boolean cancelable, DialogInterface.OnClickListener okListener,
                                   DialogInterface.OnClickListener cancelListener) {
        if (!canShow(context)) {
            return null;
        }
        // The dialog is cancelable by default through the other overloads; only the boolean
        // overloads pass false.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(TextUtils.isEmpty(okText) ? context.getString(R.string.ok) : okText, okListener);
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, cancelListener);
        }
        // builder.show() creates and shows the dialog in one step, and the caller gets it back to
        // dismiss later.
        return builder.show();
    }

    /**
     * Title before message.
     */
    public static Dialog showAlertDialog(Context context, String title, String message, String okText, String cancelText,
                                         DialogInterface.OnClickListener okListener,
                                         DialogInterface.OnClickListener cancelListener) {
        // The arguments come title first here and are swapped into the message-first order of
        // showAlert.
        return showAlert(context, message, title, okText, cancelText, true, okListener, cancelListener);
    }

    /**
     * Despite the name, this shows only an OK button, because cancelText is null.
     */
    public static Dialog showConfirmDialog(Context context, String message, String title, String okText,
                                           DialogInterface.OnClickListener okListener) {
        return showAlert(context, message, title, okText, null, true, okListener, null);
    }

    /**
     * This behaves the same as the seven-argument showAlert, cancelable and with a cancel button
     * only for a non-empty cancelText.
     */
    public static Dialog showConfirmDialog(Context context, String message, String title, String okText, String cancelText,
                                           DialogInterface.OnClickListener okListener,
                                           DialogInterface.OnClickListener cancelListener) {
        return showAlert(context, message, title, okText, cancelText, true, okListener, cancelListener);
    }

    /**
     * A short message that goes away by itself.
     */
    public static void showMessage(Context context, String message) {
        // Unlike the dialog methods, this returns nothing, so a refused context just shows no
        // toast.
        if (canShow(context)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static MyDialog showCustomDialog(Context context, String title, View content, String okText, String cancelText,
                                            DialogInterface.OnClickListener okListener,
                                            DialogInterface.OnClickListener cancelListener) {
        if (!canShow(context)) {
            return null;
        }
        // Every argument goes to MyDialog unchanged; how empty texts or a null content view are
        // handled is up to MyDialog.
        MyDialog dialog = new MyDialog(context, title, content, okText, cancelText, okListener, cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * Title and cancel text are null here, so the sheet shows no title and the builder's own
     * cancel text.
     */
    public static ActionSheet showActionSheet(Context context, String[] items, ActionSheet.ActionSheetListener listener) {
        return showActionSheet(context, null, items, null, listener);
    }

    public static ActionSheet showActionSheet(Context context, String[] items, ActionSheet.ActionSheetListener listener,
                                              String title) {
        return showActionSheet(context, title, items, null, listener);
    }

    /**
     * Only the argument order differs from the five-argument overload.
     */
    public static ActionSheet showActionSheet(Context context, String[] items, ActionSheet.ActionSheetListener listener,
                                              String title, String cancelText) {
        return showActionSheet(context, title, items, cancelText, listener);
    }

    /**
     * An empty cancel text gives the default "cancel".
     */
    public static ActionSheet showActionSheet(Context context, String title, String[] items, String cancelText,
                                              ActionSheet.ActionSheetListener listener) {
        if (!canShow(context)) {
            return null;
        }
        // The null title and cancel text from the short overloads are passed straight into the
        // builder, and the sheet returned is the one show() gives back.
        return ActionSheet.createBuilder(context).setTitle(title).setOtherButtonTitles(items)
                .setCancelButtonTitle(cancelText).setListener(listener).show();
    }
}
