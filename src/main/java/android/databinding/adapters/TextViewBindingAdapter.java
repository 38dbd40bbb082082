/*
 * Binding adapters that push values into a TextView only when something changes and keep at most
 * one managed text watcher per view. setText compares the new text with the current text before
 * calling the view. The drawable setters size a drawable to its intrinsic bounds and replace one
 * side of the compound drawables. setTextWatcher builds a watcher from up to three callbacks plus
 * an inverse-binding listener, and uses ListenerUtil to swap out the watcher an earlier call
 * installed.
 */
package android.databinding.adapters;

import android.databinding.InverseBindingListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.RestrictTo;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.TextView;

import com.android.databinding.library.baseAdapters.R;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        // The same reference, or null onto empty text, means there is nothing to change. Null onto
        // non-empty text falls through: haveContentsChanged(null, old) is true, so setText(null)
        // runs.
        if ((text == oldText || (text == null && oldText.length() == 0))) {
            return;
        }
        // Spanned values are compared with equals. Other sequences are compared by characters
        // only, so a String "abc" matches an Editable holding "abc", although String.equals would
        // call them unequal.
        if (text instanceof Spanned) {
            if (text.equals(oldText)) {
                return;
            }
        } else if (!haveContentsChanged(text, oldText)) {
            return;
        }
        view.setText(text);
    }

    /**
     * setCompoundDrawables draws with the drawable's current bounds, so they are first set to its
     * intrinsic width and height. A null drawable is skipped.
     */
    private static void fixDrawableSize(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    public static void setDrawableRight(TextView view, Drawable right) {
        fixDrawableSize(right);
        // getCompoundDrawables returns left, top, right and bottom in that order, and the three
        // other sides are passed back unchanged.
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    public static void setDrawableTop(TextView view, Drawable top) {
        fixDrawableSize(top);
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawables(drawables[0], top, drawables[2], drawables[3]);
    }

    // True when the sequences differ in nullness, length or any character.
    private static boolean haveContentsChanged(CharSequence oldText, CharSequence newText) {
        boolean different = false;
        // Both null counts as unchanged and exactly one null counts as changed. The test is
        // symmetric, so the (new, old) order used by setText gives the same answer. Example: "abc"
        // and "abd" both have length 3 and differ at index 2, so the result is true.
        if ((oldText == null) != (newText == null)) {
            return true;
        }
        if (oldText == null) {
            return false;
        }
        int length = oldText.length();
        if (length != newText.length()) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (oldText.charAt(i) != newText.charAt(i)) {
                different = true;
                break;
            }
        }
        return different;
    }

    public static void setTextWatcher(TextView view, BeforeTextChanged before, OnTextChanged on, AfterTextChanged after, final InverseBindingListener textAttrChanged) {
        TextWatcher textWatcher;
        // With no callbacks at all the watcher is null, so the swap below removes the old watcher
        // and adds none.
        if (before == null && after == null && on == null && textAttrChanged == null) {
            textWatcher = null;
        } else {
            // Copies under new names are needed because the watcher's own int parameters named
            // after and before would shadow the outer callbacks.
            final BeforeTextChanged beforeTextChanged = before;
            final OnTextChanged onTextChanged = on;
            final InverseBindingListener inverseBindingListener = textAttrChanged;
            final AfterTextChanged afterTextChanged = after;
            textWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (beforeTextChanged != null) {
                        beforeTextChanged.beforeTextChanged(s, start, count, after);
                    }
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (onTextChanged != null) {
                        onTextChanged.onTextChanged(s, start, before, count);
                    }
                    // The inverse listener fires after the user's onTextChanged callback, on every
                    // text change.
                    if (inverseBindingListener != null) {
                        inverseBindingListener.onChange();
                    }
                }

                public void afterTextChanged(Editable s) {
                    if (afterTextChanged != null) {
                        afterTextChanged.afterTextChanged(s);
                    }
                }
            };
        }
        // Stores the new watcher in the view's slot and gets back the previous one. Each call
        // therefore replaces the watcher the last call installed instead of stacking another.
        TextWatcher oldValue = (TextWatcher) ListenerUtil.trackListener(view, textWatcher, R.id.textWatcher);
        if (oldValue != null) {
            view.removeTextChangedListener(oldValue);
        }
        if (textWatcher != null) {
            view.addTextChangedListener(textWatcher);
        }
    }

    public interface OnTextChanged {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public interface BeforeTextChanged {
        void beforeTextChanged(CharSequence s, int start, int count, int after);
    }

    public interface AfterTextChanged {
        void afterTextChanged(Editable s);
    }
}
