/*
 * Computes lowercase hex digests of files and strings. It uses md5 by default, and encode accepts
 * any algorithm name MessageDigest supports. Every failure returns an empty string instead of
 * throwing.
 */
package com.zenvivik.common.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    private static final String MD5 = "md5";

    private MD5Util() {}

    public static String md5(File file) {
        InputStream inputStream = null;
        try {
            MessageDigest md = MessageDigest.getInstance(MD5);
            inputStream = new FileInputStream(file);
            // Reads the file in 8 KiB chunks, so large files are never loaded into memory at once.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHexString(md.digest());
        } catch (Exception e) {
            // A missing or unreadable file ends up here, and the method returns an empty string.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public static String toHexString(byte[] bytes) {
        // Each byte becomes two hex characters, high nibble first, so a 16-byte md5 digest turns
        // into 32 characters.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking before the shift stops sign extension. For byte 0xA5 (-91), this gives index
            // 10, 'a', then 5, producing "a5".
            sb.append(HEX_DIGITS[(b & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }

    public static String encode(String encoder, String string) {
        // Empty or null input returns an empty string, the same result as an unknown algorithm
        // name.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(encoder);
            // Uses the platform default charset, which is UTF-8 on Android.
            digest.update(string.getBytes());
            return toHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String md5(String string) {
        return encode(MD5, string);
    }
}
