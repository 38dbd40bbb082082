/*
 * Builds the whole menu view in code from the params a builder set, with no layout file. The theme
 * is read once and picks the background and text colors; without params the dialog shows only an
 * empty white panel. The title comes from a string resource when one is set, else from the plain
 * title, and each non-empty item list gets its own horizontal row under it.
 */
package com.tortavio.module.globalplay.dialog.concretedialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavio.module.globalplay.dialog.GlobalPlayerBaseDialog;
import com.tortavio.module.globalplay.dialog.list.GlobalPlayerOptionMenuItem;

import java.util.List;

/**
 * The global player's menu: the title, then the menu items and the extra items, each list in one
 * row that scrolls sideways. A click runs the item's listener and closes the dialog.
 */
public class GlobalPlayerPagerDialog extends GlobalPlayerBaseDialog {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // A null params counts as the light theme, so the empty panel returned just below is
        // white.
        boolean dark = params != null && params.getDialogTheme() == DialogTheme.dark;
        root.setBackgroundColor(dark ? Color.BLACK : Color.WHITE);
        if (params == null) {
            return root;
        }
        // A non-zero resource id wins over the plain title; an empty or null result adds no title
        // view.
        String title = params.getTitleRes() != 0 ? getString(params.getTitleRes()) : params.getTitle();
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(inflater.getContext());
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        addRow(root, params.getMenuItems(), dark);
        addRow(root, params.getExtraMenuItems(), dark);
        return root;
    }

    private void addRow(LinearLayout root, List<GlobalPlayerOptionMenuItem> items, boolean dark) {
        // An empty or absent list adds nothing, so no blank scroll row is left in the panel.
        if (items == null || items.isEmpty()) {
            return;
        }
        HorizontalScrollView scroll = new HorizontalScrollView(root.getContext());
        LinearLayout row = new LinearLayout(root.getContext());
        for (final GlobalPlayerOptionMenuItem item : items) {
            TextView view = new TextView(root.getContext());
            view.setText(item.getSubtitle());
            view.setTextColor(dark ? Color.WHITE : Color.BLACK);
            view.setGravity(Gravity.CENTER);
            // The item's icon sits above its subtitle; an icon id of 0 draws no icon.
            view.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getClickListener() != null) {
                        item.getClickListener().onClick(v);
                    }
                    // The dialog closes after every click, with or without a listener; state loss
                    // is allowed so a click after the activity saved its state does not throw.
                    dismissAllowingStateLoss();
                }
            });
            row.addView(view);
        }
        scroll.addView(row);
        root.addView(scroll);
    }
}
