/*
 * Builds the entries of the settings menu and routes a tapped entry to its screen. Each factory
 * method makes a MenuItem from a MenuType, an icon, a title read through the given Context, and a
 * position type that MenuItemBinder turns into a row background. MenuFragment shows the list from
 * menuItems and passes the tapped item to jump.
 */
package com.zenvivik.vassistant.model;

import android.content.Context;

import com.zenvivik.common.base.BaseItem;
import com.zenvivik.common.util.JumpUtil;
import com.zenvivik.vassistant.R;
import com.zenvivik.vassistant.bean.item.MenuItem;
import com.zenvivik.vassistant.bean.item.MenuType;

import java.util.ArrayList;
import java.util.List;

public class MenuModel {
    /**
     * Returns a new list on each call, with the firmware entry first and the cursor speed entry
     * second. This order matches their TOP and BOTTOM position types, so the first row gets the
     * top background and the last row gets the bottom one.
     */
    public static List<MenuItem> menuItems(Context context) {
        List<MenuItem> list = new ArrayList<>();
        list.add(fwItem(context));
        list.add(cursorSpeedItem(context));
        return list;
    }

    public static MenuItem fwItem(Context context) {
        MenuItem fwItem = new MenuItem(MenuType.FIRMWARE_UPDATE);
        fwItem.setIconRes(R.drawable.ic_menu_fw);
        fwItem.setTitle(context.getString(R.string.menu_fw));
        fwItem.setPositionType(BaseItem.PositionType.TOP);
        return fwItem;
    }

    public static MenuItem helpItem(Context context) {
        MenuItem helpItem = new MenuItem(MenuType.HELP);
        helpItem.setIconRes(R.drawable.ic_menu_help);
        helpItem.setTitle(context.getString(R.string.menu_help));
        // MID is the position type for rows that sit between a TOP row and a BOTTOM row.
        helpItem.setPositionType(BaseItem.PositionType.MID);
        return helpItem;
    }

    public static MenuItem legalItem(Context context) {
        MenuItem legalItem = new MenuItem(MenuType.LEGAL);
        legalItem.setIconRes(R.drawable.ic_menu_legal);
        legalItem.setTitle(context.getString(R.string.menu_legal));
        legalItem.setPositionType(BaseItem.PositionType.MID);
        return legalItem;
    }

    public static MenuItem versionItem(Context context) {
        MenuItem vItem = new MenuItem(MenuType.VERSION);
        vItem.setIconRes(R.drawable.ic_menu_version);
        vItem.setTitle(context.getString(R.string.menu_version));
        vItem.setPositionType(BaseItem.PositionType.MID);
        return vItem;
    }

    public static MenuItem cursorSpeedItem(Context context) {
        MenuItem cursorSpeedItem = new MenuItem(MenuType.CURSOR_SPEED);
        cursorSpeedItem.setIconRes(R.drawable.ic_menu_cursor_speed);
        cursorSpeedItem.setTitle(context.getString(R.string.menu_cursor_speed));
        cursorSpeedItem.setPositionType(BaseItem.PositionType.BOTTOM);
        return cursorSpeedItem;
    }

    public static void jump(Context context, MenuItem item) {
        // Switches on the item's menu type. A type with no case here falls to default, and the tap
        // does nothing. The Context is passed unchanged to the matching JumpUtil method.
        switch (item.getMenuType()) {
            case FIRMWARE_UPDATE:
                JumpUtil.toFirmware(context);
                break;
            case LEGAL:
                JumpUtil.toLegal(context);
                break;
            case HELP:
                JumpUtil.toHelp(context);
                break;
            case VERSION:
                JumpUtil.toVersion(context);
                break;
            case CURSOR_SPEED:
                JumpUtil.toBleCursorSpeed(context);
                break;
            default:
                break;
        }
    }
}
