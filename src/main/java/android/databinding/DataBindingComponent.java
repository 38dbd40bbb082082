package android.databinding;

/**
 * The app's binding component, which the data-binding compiler generates for each app. The app
 * binds through static adapters only, so it declares no adapter instances.
 */
public interface DataBindingComponent {
}
