/*
 * Holds the settings a builder gathers for a global-player dialog: title text or title resource
 * id, subtitle, theme, height limit and two menu lists. Fields are protected so builders in this
 * package write them directly, while the dialog side reads them through getters. getTheme and
 * getDialogTheme return the same field.
 */
package com.tortavio.module.globalplay.dialog;

import com.tortavio.module.globalplay.dialog.list.GlobalPlayerOptionMenuItem;

import java.util.List;

public class GlobalPlayerDialogParams {
    protected String title;
    protected String subtitle;
    protected GlobalPlayerBaseDialog.DialogTheme theme;
    protected int maxHeight;

    /**
     * Resource id for the title, 0 when unset, kept beside the text title so callers can give
     * either.
     */
    protected int titleRes;
    /**
     * 主要显示数据栏
     */
    protected List<GlobalPlayerOptionMenuItem> menuItems;

    /**
     * 同样为菜单列表，可自行决定规则处理
     */
    protected List<GlobalPlayerOptionMenuItem> extraMenuItems;

    /**
     * 获取dialog主题
     * @return theme
     */
    public GlobalPlayerBaseDialog.DialogTheme getTheme() {
        return theme;
    }

    /**
     * 获取title
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取副标题
     * @return subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * 获取theme
     * @return theme
     */
    public GlobalPlayerBaseDialog.DialogTheme getDialogTheme() {
        return theme;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public List<GlobalPlayerOptionMenuItem> getMenuItems() {
        return menuItems;
    }

    public List<GlobalPlayerOptionMenuItem> getExtraMenuItems() {
        return extraMenuItems;
    }


}
