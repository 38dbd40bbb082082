/*
 * Collects dialog settings into one GlobalPlayerDialogParams that the constructor creates, through
 * chained setters that each return the builder. Subclasses implement build to turn those params
 * into a concrete dialog. Successive addMenuItems calls fill the main menu list first, then the
 * extra one.
 */
package com.tortavio.module.globalplay.dialog;

import com.tortavio.module.globalplay.dialog.list.GlobalPlayerOptionMenuItem;

import java.util.List;

public abstract class GlobalPlayerBaseDialogBuilder {

    /**
     * 弹框参数
     */
    protected GlobalPlayerDialogParams params;

    public GlobalPlayerBaseDialogBuilder() {
        params = new GlobalPlayerDialogParams();
    }

    public GlobalPlayerBaseDialogBuilder setTheme(GlobalPlayerBaseDialog.DialogTheme theme) {
        params.theme = theme;
        return this;
    }

    public abstract GlobalPlayerBaseDialog build();

    public GlobalPlayerBaseDialogBuilder setTitle(String title) {
        params.title = title;
        return this;
    }

    public GlobalPlayerBaseDialogBuilder setTitleRes(int res) {
        params.titleRes = res;
        return this;
    }

    /**
     * 添加菜单列表数据
     * @param list 要添加的数据列表
     * @return builder返回
     */
    public GlobalPlayerBaseDialogBuilder addMenuItems(List<GlobalPlayerOptionMenuItem> list) {
        // Once both slots hold a list, further calls change nothing; passing null leaves that slot
        // open for the next call.
        if (null == params.menuItems) {
            params.menuItems = list;
        } else if (null == params.extraMenuItems) {
            params.extraMenuItems = list;
        }
        return this;
    }
}
