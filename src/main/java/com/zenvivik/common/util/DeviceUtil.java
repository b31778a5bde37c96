/*
 * Reads device identity values: the device name from global settings, the serial number, the
 * model, the OS version and two fixed type strings. The serial is cached in a static field after
 * the first successful read, and a lock object guards the read.
 */
package com.zenvivik.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    private static String sSN = "";
    private static final int[] SN_LOCK = {};

    private DeviceUtil(){}

    public static String getDeviceName(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Returns null when the setting has not been set.
        return Settings.Global.getString(resolver, Settings.Global.DEVICE_NAME);
    }

    public static void observerDeviceName(Context context, ContentObserver observer,
                                          boolean immediate) {
        Uri uri = Settings.Global.getUriFor(Settings.Global.DEVICE_NAME);
        ContentResolver resolver = context.getContentResolver();
        // Also watches descendant URIs. The caller owns the observer and must unregister it
        // through the content resolver.
        resolver.registerContentObserver(uri, true, observer);
        if (immediate) {
            // With immediate set, the observer gets one change callback right away, so it can read
            // the current name without waiting for a real change.
            observer.dispatchChange(true, uri);
        }
    }

    public static String getSN() {
        // An empty cache means no read has succeeded yet. After a SecurityException the cache
        // stays empty, so the next call tries again.
        if (TextUtils.isEmpty(sSN)) {
            synchronized (SN_LOCK) {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        sSN = Build.SERIAL;
                    } else {
                        // From Android O the serial comes from getSerial, which throws
                        // SecurityException when the app lacks the required permission.
                        sSN = Build.getSerial();
                    }
                } catch (SecurityException e) {
                    Log.e(TAG, "getSN error: " + e.getMessage());
                }
            }
        }
        return sSN;
    }

    public static String getModel(){
        return Build.MODEL;
    }

    public static int getOsVersion(){
        return Build.VERSION.SDK_INT;
    }

    public static String getOsType() {
        return "android";
    }

    public static String getType(){
        return "mobile";
    }
}
