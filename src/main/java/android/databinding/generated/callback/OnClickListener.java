/*
 * Click listener holding a Listener and an id. On each click it passes that id and the clicked
 * view to the Listener's method a.
 */
package android.databinding.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener a;
    final int b;
    public OnClickListener(Listener listener, int callbackId) {
        this.a = listener;
        this.b = callbackId;
    }
    @Override
    public void onClick(android.view.View view) {
        this.a.a(b, view);
    }
    public interface Listener {
        void a(int callbackId, android.view.View view);
    }
}
