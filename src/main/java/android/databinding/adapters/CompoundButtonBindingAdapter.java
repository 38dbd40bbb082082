/*
 * Sets a compound button's checked state only when it differs from the current one, so an
 * unchanged value causes no setChecked call.
 */
package android.databinding.adapters;

import android.support.annotation.RestrictTo;
import android.widget.CompoundButton;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CompoundButtonBindingAdapter {
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
