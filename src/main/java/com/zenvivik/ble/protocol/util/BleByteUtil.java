package com.zenvivik.ble.protocol.util;

import com.zenvivik.ble.protocol.event.touch.TouchEventValue;

import java.security.SecureRandom;

/**
 * byte 与其他类型的转换
 */
public class BleByteUtil {

    private BleByteUtil() {
    }

    /**
     * 将 int 转换成 byte
     * 注意无符号的时候，如果超出 byte 的范围时会发生截断
     *
     * @param signed true 表示有符号；false 表示无符号
     */
    public static byte intToByte(int i, boolean signed) {
        return signed ? intToByteSigned(i) : intToByteUnsigned(i);
    }

    /**
     * 将 byte 转换成 int
     *
     * @param signed true 表示有符号；false 表示无符号
     */
    public static int byteToInt(byte b, boolean signed) {
        return signed ? byteToIntSigned(b) : byteToIntUnsigned(b);
    }

    /**
     * 将 byte 转换成 int
     */
    public static int byteToIntUnsigned(byte b) {
        return Byte.toUnsignedInt(b);
    }

    /**
     * 将 int 转换成 2 位 byte 数组
     * 长度为 2 确保了转换成 byte 后不发生截断
     * 但“无符号”时有可能超出 2 个字节最大表示的值
     *
     * @param signed true 表示有符号；false 表示无符号
     */
    public static byte[] intToBytes2(int i, boolean signed) {
        return signed ? intToBytes2Signed(i) : intToBytes2Unsigned(i);
    }

    /**
     * 将 2 位 byte 数组转换成 int
     *
     * @param signed true 表示有符号；false 表示无符号
     */
    public static int bytes2ToInt(byte[] bytes, boolean signed) {
        return signed ? bytes2ToIntSigned(bytes) : bytes2ToIntUnsigned(bytes);
    }

    /**
     * 将 int 转换成 2 位 byte 数组
     * （无符号处理）
     */
    public static byte[] intToBytes2Unsigned(int i) {
        byte[] bytes = new byte[2];
        // 小端序列；左右立场：左边的字节放在低字节位置
        for (int j = 0; j < 2; j++) {
            // The low byte comes first. Bits above 16 are dropped, so 70000 is stored as 4464.
            bytes[j] = (byte) (i >> (j * 8));
        }
        return bytes;
    }

    /**
     * 将 2 位 byte 数组转换成 int
     * （无符号处理）
     */
    public static int bytes2ToIntUnsigned(byte[] bytes) {
        int integer = 0;
        // 小端序列；左右立场：左边的字节放在低字节位置
        for (int i = 0; i < 2; i++) {
            // Masking with 0xff stops sign extension, so the result is always 0..65535.
            integer |= (bytes[i] & 0xff) << (i * 8);
        }
        return integer;
    }

    /**
     * TODO 是否应该限定此时的长度，而不是主动生成 4 长度的？
     * 将 int 转换成 4 位 byte 数组
     */
    public static byte[] intToBytes(int i) {
        byte[] bytes = new byte[4];
        // 小端序列；左右立场：左边的字节放在低字节位置
        for (int j = 0; j < 4; j++) {
            bytes[j] = (byte) (i >> (j * 8));
        }
        return bytes;
    }

    /**
     * 将 4 位 byte 数组转换成 int
     */
    public static int bytesToInt(byte[] bytes) {
        int integer = 0;
        // 小端序列；左右立场：左边的字节放在低字节位置
        for (int i = 0; i < 4; i++) {
            // The high byte shifted by 24 can make the result negative. This gives an exact round
            // trip of intToBytes.
            integer |= Byte.toUnsignedInt(bytes[i]) << (i * 8);
        }
        return integer;
    }

    /**
     * 比较传递进来的两个 byte 数组是否相等
     */
    public static boolean equals(byte[] first, byte[] second) {
        // Null arrays throw rather than compare as equal.
        if (first.length == second.length) {
            for (int i = 0; i < first.length; i++) {
                if (first[i] != second[i]) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * 将  byte[] 转成 short 数组
     */
    public static short[] bytesToXY(byte[] xyBytes) {
        // A scale of 1 leaves the decoded values unchanged.
        return bytesToXY(xyBytes, 1, 1);
    }

    /**
     * 将  byte[] 转成 short 数组
     *
     * @param xyBytes
     * @param screenWidth  传递进来的时候，宽度如果比较小，说明用了一些缩放比例，那样缩放后的值和手机屏幕不是一一对应的，所以要进行处理
     * @param screenHeight 同宽度解释
     */
    public static short[] bytesToXY(byte[] xyBytes, float screenWidth, float screenHeight) {
        short[] xy = new short[2];
        // Both values are read as signed 16-bit, so 0xffff decodes to -1. Check isXYNone before
        // decoding, or None comes out as (-1, -1).
        short x = (short) ((xyBytes[0] & 0xFF) | ((xyBytes[1] & 0xFF) << 8));
        short y = (short) ((xyBytes[2] & 0xFF) | ((xyBytes[3] & 0xFF) << 8));
        // Scaling is applied after decoding, and the cast drops the fraction: 100 scaled by 1.5
        // gives 150.
        xy[0] = (short) (x * screenWidth);
        xy[1] = (short) (y * screenHeight);
        return xy;
    }

    /**
     * 是否是四个表示 None 的 byte 组成
     */
    public static boolean isXYNone(byte[] bytes) {
        return equals(bytes, TouchEventValue.XY_NONE_BYTES);
    }

    /**
     * 随机生成包 ID
     */
    public static int randomPackageId() {
        // nextInt(256) yields 0..255, which fits the single unsigned id byte written by
        // serPackageId.
        return new SecureRandom().nextInt(255 + 1);
    }

    /**
     * 将 X、Y 坐标转换成 4 位 byte 数组（小端序列），与 bytesToXY 互逆
     */
    public static byte[] XYToBytes(short x, short y) {
        // Shifting a short keeps its sign, and the mask keeps the byte. As a result, x = -1 and y
        // = -1 encode to the same four 0xff bytes as None.
        return new byte[]{(byte) (x & 0xFF), (byte) (x >> 8 & 0xFF), (byte) (y & 0xFF), (byte) (y >> 8 & 0xFF)};
    }

    /**
     * 将 byte 转换成 int
     */
    public static int byteToIntSigned(byte b) {
        return b;
    }

    /**
     * 将 int 转换成 byte
     */
    public static byte intToByteSigned(int i) {
        // This gives the same bits as the unsigned form. The two forms differ only when the byte
        // is read back.
        return (byte) i;
    }

    /**
     * 将 int 转换成 byte
     */
    public static byte intToByteUnsigned(int i) {
        // Only the low 8 bits are kept, so 300 is stored as 44.
        return (byte) (i & 0xFF);
    }

    /**
     * 将 int 转换成 2 位 byte 数组
     * 长度为 2 确保了转换成 byte 后不发生截断
     */
    public static byte[] intToBytes2Signed(int i) {
        // This gives the same bytes as intToBytes2Unsigned for any input.
        return new byte[]{(byte) (i & 0xFF), (byte) (i >> 8 & 0xFF)};
    }

    /**
     * 将 2 位 byte 数组转换成 int
     */
    public static int bytes2ToIntSigned(byte[] bytes) {
        int integer;
        integer = (0xff & bytes[0]);
        // The high byte is not masked, so its sign spreads upward. {0xff, 0xff} reads as -1, and
        // the range is -32768..32767.
        integer |= (((int) bytes[1]) << 8);
        return integer;
    }
}
