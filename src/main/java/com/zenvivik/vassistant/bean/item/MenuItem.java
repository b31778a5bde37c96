/*
 * Menu row model whose type is fixed at construction, while the icon and title are set afterwards;
 * until they are set, the icon is 0 and the title is null.
 */
package com.zenvivik.vassistant.bean.item;

import androidx.annotation.DrawableRes;

import com.zenvivik.common.base.BaseItem;

/**
 * One menu row: its type, icon and title.
 */
public class MenuItem extends BaseItem {

    private final MenuType menuType;
    @DrawableRes
    private int iconRes;
    private String title;

    public MenuItem(MenuType menuType) {
        this.menuType = menuType;
    }

    public MenuType getMenuType() {
        return menuType;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
