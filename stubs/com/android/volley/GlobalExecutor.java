package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Stand-in for the Volley fork's GlobalExecutor: keeps the HTTP calls in flight by request tag so
 * that they can be cancelled with it, and runs work on the main thread.
 */
public class GlobalExecutor {
    private static final Map<Object, List<Call>> callsByTag = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Records a call in flight under tag (no-op for a null tag). */
    public static synchronized void track(Object tag, Call call) {
        if (tag == null) {
            return;
        }
        List<Call> calls = callsByTag.get(tag);
        if (calls == null) {
            calls = new ArrayList<>();
            callsByTag.put(tag, calls);
        }
        calls.add(call);
    }

    /** Forgets a finished call. */
    public static synchronized void untrack(Object tag, Call call) {
        List<Call> calls = tag == null ? null : callsByTag.get(tag);
        if (calls != null) {
            calls.remove(call);
            if (calls.isEmpty()) {
                callsByTag.remove(tag);
            }
        }
    }

    /** Cancels every call in flight under tag. */
    public static synchronized void cancel(Object tag) {
        List<Call> calls = callsByTag.remove(tag);
        if (calls != null) {
            for (Call call : calls) {
                call.cancel();
            }
        }
    }

    /** Runs the task on the main thread: at once when already there, else posted. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
