/*
 * Passes the drawable straight to the ImageView without comparing it with the image already shown.
 */
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.support.annotation.RestrictTo;
import android.widget.ImageView;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ImageViewBindingAdapter {
    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
