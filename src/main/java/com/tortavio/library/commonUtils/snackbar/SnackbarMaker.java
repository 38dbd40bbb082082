/*
 * Every public overload funnels into show, and they differ only in duration and in where the text
 * comes from: messages and successes use LENGTH_SHORT, errors and warnings LENGTH_LONG. The
 * resource-id variants first resolve the string through string, which falls back to the same
 * context as show. So that lookup runs on the caller's thread, before the empty-text check.
 */
package com.tortavio.library.commonUtils.snackbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortavio.library.commonUtils.context.CommonUtilsRuntimeContext;

/**
 * Shows short notices to the user as toasts. It may be called from any thread; the toast is shown
 * on the main thread. Empty text shows nothing. Without a context the app's context is used.
 */
public class SnackbarMaker {

    /**
     * Bound to the main looper when the class loads, so runnables posted to it run on the main
     * thread whatever thread posted them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showMessage(String text) {
        show(null, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(int resId) {
        show(null, string(null, resId), Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int resId) {
        show(context, string(context, resId), Toast.LENGTH_SHORT);
    }

    /**
     * Errors stay a little longer than plain messages.
     */
    public static void showError(String text) {
        show(null, text, Toast.LENGTH_LONG);
    }

    public static void showError(int resId) {
        show(null, string(null, resId), Toast.LENGTH_LONG);
    }

    public static void showError(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showError(Context context, int resId) {
        show(context, string(context, resId), Toast.LENGTH_LONG);
    }

    public static void showSuccess(String text) {
        show(null, text, Toast.LENGTH_SHORT);
    }

    public static void showSuccess(int resId) {
        show(null, string(null, resId), Toast.LENGTH_SHORT);
    }

    public static void showSuccess(Context context, int resId) {
        show(context, string(context, resId), Toast.LENGTH_SHORT);
    }

    public static void showWarning(int resId) {
        show(null, string(null, resId), Toast.LENGTH_LONG);
    }

    public static void showWarning(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    /**
     * An id that is not a string resource makes getString throw here, on the caller's thread,
     * before anything is posted.
     */
    private static String string(Context context, int resId) {
        return appContext(context).getString(resId);
    }

    private static Context appContext(Context context) {
        return context != null ? context : CommonUtilsRuntimeContext.getInstance().getContext();
    }

    private static void show(Context context, final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Resolved before posting, so the runnable captures one context and holds a reference to
        // it until the main thread runs it.
        final Context target = appContext(context);
        // On the main thread the toast is shown at once; from any other thread it waits in the
        // main queue behind work already posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(target, text, duration).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(target, text, duration).show();
                }
            });
        }
    }
}
