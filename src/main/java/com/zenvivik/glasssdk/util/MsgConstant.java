/*
 * Groups the integer command keys under Key and the values those commands use under Value.
 */
package com.zenvivik.glasssdk.util;

public class MsgConstant {
    private MsgConstant() {

    }

    /**
     * The key codes are neither contiguous nor in order, so they cannot serve as array indices or
     * be walked as a range.
     */
    public static class Key {
        public static final int GET_FW_VERSION_FROM_DEVICE = 1;
        public static final int GET_FW_VERSION_7911_FROM_DEVICE = 22;
        public static final int GET_FW_VERSION_7911_FROM_BIN = 11;
        public static final int GET_2D_3D = 7;
        public static final int SET_2D_3D = 8;
        public static final int GET_BRIGHTNESS = 5;
        public static final int SET_BRIGHTNESS = 6;
        public static final int SET_FILM = 14;
        public static final int GET_SN = 16;
        public static final int SET_IMU = 21;
        public static final int SET_OLED = 263;
    }

    public static class Value {
        public static final int CLOSE = 0;
        public static final int OPEN = 1;
        public static final int DISPLAY_2D = 0x31;
        public static final int DISPLAY_3D = 0x32;
        /**
         * Brightness runs from 0x01 to 0x06 inclusive, which gives six levels.
         */
        public static final int BRIGHTNESS_MIN = 0x01;
        public static final int BRIGHTNESS_MAX = 0x06;
    }

}
