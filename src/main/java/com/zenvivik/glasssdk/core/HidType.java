/*
 * Lists the two recognised device modes, each with a numeric type code, a vendor id and a product
 * id, and looks them up by product id or by type code. It is written to a Parcel as its ordinal.
 */
package com.zenvivik.glasssdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvivik.glasssdk.util.HidConstant;

/**
 * @description mcu的类型
 */
public enum HidType implements Parcelable {
    /**
     * boot_loader
     * vid: 0x35CA
     * pid: 0x1010
     */
    BOOT(2, 0x35CA, 0x1010),

    /**
     * app
     * vid: 0x35CA
     * pid: 0x1011
     */
    APP(1, 0x35CA, 0x1011)
    ;

    /**
     * Reads back the ordinal that writeToParcel wrote, so writer and reader need the same constant
     * order. A value out of range throws ArrayIndexOutOfBoundsException.
     */
    public static final Creator<HidType> CREATOR = new Creator<HidType>() {
        @Override
        public HidType createFromParcel(Parcel parcel) {
            return HidType.values()[parcel.readInt()];
        }

        @Override
        public HidType[] newArray(int i) {
            return new HidType[i];
        }
    };

    /**
     * Checks the product id only: 0x1010 gives BOOT, 0x1011 gives APP, and anything else gives
     * null.
     */
    public static HidType mcuTypeByPid(int pid) {
        if (pid == HidType.BOOT.getPid()) {
            return HidType.BOOT;
        } else if (pid == HidType.APP.getPid()) {
            return HidType.APP;
        }
        return null;
    }

    /**
     * Maps the type code, not the ordinal: 1 gives APP, 2 gives BOOT, and anything else gives
     * null.
     */
    public static HidType mcuTypeByType(int type) {
        if (type == HidType.BOOT.getType()) {
            return HidType.BOOT;
        } else if (type == HidType.APP.getType()) {
            return HidType.APP;
        }
        return null;
    }

    private final int type;
    private final int vid;
    private final int pid;

    HidType(int type, int vid, int pid) {
        this.type = type;
        this.vid = vid;
        this.pid = pid;
    }

    public int getVid() {
        return vid;
    }

    public int getPid() {
        return pid;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.ordinal());
    }

    public static boolean isMcuDevice(int vid) {
        return vid == HidConstant.USB_VID;
    }
}
