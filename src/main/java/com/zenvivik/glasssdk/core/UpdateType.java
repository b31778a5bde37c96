/*
 * Maps the update kinds to their string keys in HidConstant and back.
 */
package com.zenvivik.glasssdk.core;

import android.text.TextUtils;

import com.zenvivik.glasssdk.util.HidConstant;

/**
 * @description 升级类型 mcu, dp
 */
public enum UpdateType {
    MCU(HidConstant.TYPE_MCU),
    DP(HidConstant.TYPE_DP);

    private final String type;

    UpdateType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Returns null for null, empty or unknown input. Matching is exact and case-sensitive, so
     * "MCU" gives null while "mcu" gives MCU.
     */
    public static UpdateType type(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        switch (type) {
            case HidConstant.TYPE_MCU:
                return MCU;
            case HidConstant.TYPE_DP:
                return DP;
            default:
                break;
        }
        return null;
    }
}
