/*
 * Opens screens of this app by implicit action. Each intent is restricted to the calling app's
 * package, so only this app's activities that declare the action can match.
 */
package com.zenvivik.common.util;

import android.content.Context;
import android.content.Intent;

public class JumpUtil {
    public static final String ACTION_FIRMWARE_MAIN = "com.zenvivik.firmware.intent.action.MAIN";
    public static final String ACTION_BLE_DEVICE_LIST = "com.zenvivik.bleclient.intent.action.DEVICE_LIST";
    public static final String ACTION_BLE_CURSOR_SPEED = "com.zenvivik.bleclient.intent.action.CURSOR_SPEED";

    private JumpUtil(){}

    public static void toFirmware(Context context) {
        Intent intent = new Intent(ACTION_FIRMWARE_MAIN);
        // With no matching activity in the package, startActivity throws
        // ActivityNotFoundException.
        intent.setPackage(context.getPackageName());
        // No FLAG_ACTIVITY_NEW_TASK is added, so callers must pass an Activity context.
        context.startActivity(intent);
    }

    public static void toBleDeviceList(Context context) {
        Intent intent = new Intent(ACTION_BLE_DEVICE_LIST);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    public static void toBleCursorSpeed(Context context) {
        Intent intent = new Intent(ACTION_BLE_CURSOR_SPEED);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    public static void toVersion(Context context) {
    }

    public static void toHelp(Context context) {
    }

    public static void toLegal(Context context) {
    }
}
