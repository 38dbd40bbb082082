/*
 * Inflates the generated binding for share_item_horizontal, binds a ShareItemViewModel and a click
 * handler, and checks the button text before and after the count changes. A second case calls
 * TextViewBindingAdapter.setTextWatcher twice on one view to show that only the last watcher
 * fires.
 */
package com.tortavio.databinding;

import static org.junit.Assert.assertEquals;

import android.databinding.DataBindingUtil;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.board.viewmodel.ShareItemViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The share button shows its view model's title and count and calls its click handler; the text
 * adapters keep one watcher per view.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareItemHorizontalBindingTest {
    private int clicks;

    @Test
    public void bindsTitleCountAndClick() {
        ShareItemHorizontalBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.share_item_horizontal, null, false);
        ShareItemViewModel model = new ShareItemViewModel();
        model.title.set("微信");
        model.count.set(12);
        binding.setViewModel(model);
        binding.setClickHandlers(view -> clicks++);
        // Bindings are applied later by default; this call forces them now so the text can be
        // read.
        binding.executePendingBindings();
        assertEquals("微信 12", binding.button.getText().toString());
        // Setting the observable count marks the binding dirty, and the next flush rewrites the
        // text.
        model.count.set(3);
        binding.executePendingBindings();
        assertEquals("微信 3", binding.button.getText().toString());
        binding.button.performClick();
        assertEquals(1, clicks);
    }

    @Test
    public void aNewWatcherReplacesTheOldOne() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        int[] changes = new int[2];
        // Only the on-changed callback is given, and the other slots are null.
        TextViewBindingAdapter.setTextWatcher(view, null, (s, a, b, c) -> changes[0]++, null, null);
        TextViewBindingAdapter.setTextWatcher(view, null, (s, a, b, c) -> changes[1]++, null, null);
        view.setText("x");
        // Zero, because the first watcher was taken off when the second was set.
        assertEquals(0, changes[0]);
        assertEquals(1, changes[1]);
    }
}
