/*
 * Remembers one listener per view and id, so a caller can swap listeners and learn which old one
 * to remove. On API 14 and above the view's keyed tag holds the listener. Below that, a shared map
 * per id holds it under a lock, with weak references both to the view and to the listener.
 */
package android.databinding.adapters;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class ListenerUtil {
    private static final SparseArray<WeakHashMap<View, WeakReference<?>>> sListeners = new SparseArray();

    // Stores the listener for the view under the given id and returns the one it replaces.
    public static <T> T trackListener(View view, T listener, int id) {
        // View.setTag(int, Object) keeps the listener strongly on the view, so the old value is
        // never lost to collection.
        if (Build.VERSION.SDK_INT >= 14) {
            T oldListener = (T) view.getTag(id);
            view.setTag(id, listener);
            return oldListener;
        }
        T t;
        synchronized (sListeners) {
            WeakHashMap<View, WeakReference<?>> listeners = (WeakHashMap) sListeners.get(id);
            if (listeners == null) {
                listeners = new WeakHashMap();
                sListeners.put(id, listeners);
            }
            // A null listener removes the view's entry. Because the stored value is a weak
            // reference, the old listener may already have been collected, and then null is
            // returned.
            WeakReference<?> oldWeakListener = listener == null ? (WeakReference) listeners.remove(view) : (WeakReference) listeners.put(view, new WeakReference(listener));
            t = oldWeakListener == null ? null : (T) oldWeakListener.get();
        }
        return t;
    }
}
