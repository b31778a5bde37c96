/*
 * Turns device byte data into text. Null input gives an empty string, and bad UTF-8 bytes become
 * replacement characters instead of raising an error.
 */
package com.zenvivik.glasssdk.util;

import java.nio.charset.StandardCharsets;

public class GlassUtil {

    private GlassUtil() {
    }

    public static String bytes2Str(byte[] data) {
        String version = "";
        if (data == null) {
            return version;
        }
        try {
            version = new String(data, StandardCharsets.UTF_8);
        } catch (UnsupportedOperationException exception) {
            exception.printStackTrace();
        }
        return version;
    }
}
