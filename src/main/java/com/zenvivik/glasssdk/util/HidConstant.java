/*
 * Holds values shared across the SDK: the vendor id used to recognise devices, the update type
 * keys and the key for the permission request extra.
 */
package com.zenvivik.glasssdk.util;

public class HidConstant {

    /**
     * eden mcu vid
     */
    public static final int USB_VID = 0x35CA;

    /**
     * type值
     */
    public static final String TYPE_MCU = "mcu";
    public static final String TYPE_DP = "dp";

    private HidConstant() {

    }

    public static final String EXTRA_KEY_HID_DEVICE = "key_hid_device";

    public static final int FD_UNAVAILABLE = -1;
}
