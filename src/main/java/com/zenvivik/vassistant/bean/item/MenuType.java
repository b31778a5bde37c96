package com.zenvivik.vassistant.bean.item;

/**
 * What a menu entry opens; MenuModel.jump maps each type to its screen.
 */
public enum MenuType {
    FIRMWARE_UPDATE,
    HELP,
    LEGAL,
    VERSION,
    CURSOR_SPEED
}
