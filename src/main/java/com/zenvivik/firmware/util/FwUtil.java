/*
 * Locates firmware images, copies a bundled image from assets to external storage, and decides
 * whether connected glasses need an update by comparing version strings. Images sit under the
 * "firmware" folder both in assets and in the app's external files directory. Each image is named
 * by a caller-supplied base name plus the .bin suffix. needUpdate combines a strict newer-than
 * test for the main version with a must-differ test for the 7911 version.
 */
package com.zenvivik.firmware.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenvivik.common.util.FileUtil;
import com.zenvivik.common.util.StringUtil;
import com.zenvivik.firmware.model.FwVersionEntity;

import java.io.File;

public class FwUtil {
    public static final String FIRMWARE_DIR_NAME = "firmware";
    public static final String FIRMWARE_JSON_NAME = "firmware.json";
    public static final String FIRMWARE_SUFFIX = ".bin";

    private static final String TAG = "FwUtil";

    private FwUtil() {
    }

    public static File firmwareDir(Context context) {
        // Android returns null here when shared storage is not available, and firmwareFile then
        // resolves against no parent directory.
        return context.getExternalFilesDir(FIRMWARE_DIR_NAME);
    }

    public static File firmwareFile(Context context, String name) {
        // For example, name "glass" gives <external files>/firmware/glass.bin.
        return new File(firmwareDir(context), name + FIRMWARE_SUFFIX);
    }

    public static boolean copyFirmware2SDCard(Context context, String name, File destFile) {
        // This is a path relative to the assets root, such as firmware/glass.bin, not a file on
        // disk.
        File from = new File(FIRMWARE_DIR_NAME, name + FIRMWARE_SUFFIX);
        return FileUtil.copyAssetsFile(context, from, destFile);
    }

    public static boolean needMcu(String newVersion, String oldVersion) {
        // Only a strictly greater new version triggers an update, so equal or older versions are
        // skipped.
        return StringUtil.compare(newVersion, oldVersion) > 0;
    }

    public static boolean needDp(String newVersion, String oldVersion) {
        if (TextUtils.isEmpty(newVersion)) {
            return false;
        }

        // Any difference triggers an update, a downgrade included, but an empty new version never
        // does.
        return StringUtil.compare(newVersion, oldVersion) != 0;
    }

    public static boolean needUpdate(FwVersionEntity newVersion, FwVersionEntity oldVersion) {
        Log.d(TAG, "needUpdate, newVersion: " + newVersion + ", oldVersion : " + oldVersion);

        // If there is no usable new version, there is never an update. A usable new version
        // against a missing or unavailable old one always updates. Otherwise either version test
        // may trigger the update.
        if (newVersion == null || !newVersion.isAvailable()) {
            return false;
        } else if (oldVersion == null || !oldVersion.isAvailable()) {
            return true;
        }

        return needMcu(newVersion.getVersion(), oldVersion.getVersion()) ||
                needDp(newVersion.getVersion7911(), oldVersion.getVersion7911());
    }

}
