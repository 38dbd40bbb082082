/*
 * Long-click listener that passes its stored id and the view to the Listener's method b, and
 * returns that boolean as the long-click result.
 */
package android.databinding.generated.callback;

public final class OnLongClickListener implements android.view.View.OnLongClickListener {
    final Listener a;
    final int b;
    public OnLongClickListener(Listener listener, int callbackId) {
        this.a = listener;
        this.b = callbackId;
    }
    @Override
    public boolean onLongClick(android.view.View view) {
        return this.a.b(b, view);
    }
    public interface Listener {
        boolean b(int callbackId, android.view.View view);
    }
}
