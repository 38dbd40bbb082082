/*
 * Concrete builder that turns the inherited params into a GlobalPlayerPagerDialog. It also has
 * static factories for ready-made menu items that callers pass to addMenuItems. Each factory
 * creates a fresh item with a fixed subtitle, a drawable icon and the given click listener.
 */
package com.tortavio.module.globalplay.dialog.concretebuilder;

import android.view.View;

import com.tortavio.R;
import com.tortavio.module.globalplay.dialog.GlobalPlayerBaseDialog;
import com.tortavio.module.globalplay.dialog.GlobalPlayerBaseDialogBuilder;
import com.tortavio.module.globalplay.dialog.concretedialog.GlobalPlayerPagerDialog;
import com.tortavio.module.globalplay.dialog.list.GlobalPlayerOptionMenuItem;

public class GlobalPlayerPagerDialogBuilder extends GlobalPlayerBaseDialogBuilder{

    /**
     * Holds the dialog from the latest build call; each call replaces it.
     */
    private GlobalPlayerPagerDialog dialog;

    @Override
    public GlobalPlayerBaseDialog build() {
        // Every build creates a new dialog and hands it this builder's one params object rather
        // than a new one.
        dialog = new GlobalPlayerPagerDialog();
        dialog.setParams(params);
        return dialog;
    }

    public static GlobalPlayerOptionMenuItem createForwardItem(GlobalPlayerBaseDialog.DialogTheme theme, View.OnClickListener listener) {
        // Items are not cached; each call returns a separate instance that the caller can put in
        // any list.
        GlobalPlayerOptionMenuItem item = new GlobalPlayerOptionMenuItem();
        item.setSubtitle("转发");
        item.setIconRes(R.drawable.global_share_item);
        item.setClickListener(listener);
        return item;
    }

    public static GlobalPlayerOptionMenuItem createDislikeItem(GlobalPlayerBaseDialog.DialogTheme theme, View.OnClickListener listener) {
        GlobalPlayerOptionMenuItem item = new GlobalPlayerOptionMenuItem();
        item.setSubtitle("不喜欢");
        item.setIconRes(R.drawable.global_dislike_item);
        item.setClickListener(listener);
        return item;
    }

    public static GlobalPlayerOptionMenuItem createDeleteItem(GlobalPlayerBaseDialog.DialogTheme theme, View.OnClickListener listener) {
        GlobalPlayerOptionMenuItem item = new GlobalPlayerOptionMenuItem();
        item.setSubtitle("移除");
        item.setIconRes(R.drawable.global_delete_item);
        item.setClickListener(listener);
        return item;
    }
}
