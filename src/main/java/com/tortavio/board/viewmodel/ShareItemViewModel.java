package com.tortavio.board.viewmodel;

import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import com.tortavio.widget.AlphableButton;

/**
 * 分享项：标题和分享次数，次数大于 0 时显示在标题后
 */
public class ShareItemViewModel {
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableInt count = new ObservableInt();

    public interface ClickHandlers {
        void onClick(View view);
    }

    /**
     * Shows the count after the title, e.g. "微信 12"; a count of 0 shows the title alone.
     */
    public static void setCount(AlphableButton button, int count) {
        String text = button.getText().toString().replaceAll(" \\d+$", "");
        button.setText(count > 0 ? text + " " + count : text);
    }
}
