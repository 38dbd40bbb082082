/*
 * Sets a seek bar's progress only when it differs from the current progress, avoiding redundant
 * setProgress calls.
 */
package android.databinding.adapters;

import android.support.annotation.RestrictTo;
import android.widget.SeekBar;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SeekBarBindingAdapter {
    public static void setProgress(SeekBar view, int progress) {
        if (progress != view.getProgress()) {
            view.setProgress(progress);
        }
    }
}
