package com.zenvivik.common.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private StringUtil() {
    }

    /**
     * Joins all digits of the string into one number: "V1.0.12" gives 1012. No digits, null or a
     * number too long for a long gives 0.
     */
    public static long getNumberFromString(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        return str2Long(str.replaceAll("\\D", ""));
    }

    /**
     * The string as a decimal long, surrounding blanks ignored; 0 when it is not one.
     */
    public static long str2Long(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Compares two version strings by their runs of digits, one run after the other as numbers,
     * so "1.10" is above "1.9" and "V1.2" equals "1.2". A missing run counts as 0 ("1.0" equals
     * "1"); null counts as empty. Returns a negative number, 0 or a positive number as version1
     * is below, equal to or above version2.
     */
    public static int compare(String version1, String version2) {
        List<String> parts1 = numbers(version1);
        List<String> parts2 = numbers(version2);
        int size = Math.max(parts1.size(), parts2.size());
        for (int i = 0; i < size; i++) {
            String part1 = i < parts1.size() ? parts1.get(i) : "0";
            String part2 = i < parts2.size() ? parts2.get(i) : "0";
            // Without leading zeros, a longer run is the bigger number; equal lengths compare
            // digit by digit. No run can overflow this way.
            int result = Integer.compare(part1.length(), part2.length());
            if (result == 0) {
                result = part1.compareTo(part2);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static List<String> numbers(String version) {
        List<String> parts = new ArrayList<>();
        if (version != null) {
            Matcher matcher = NUMBER.matcher(version);
            while (matcher.find()) {
                String part = matcher.group().replaceFirst("^0+(?=.)", "");
                parts.add(part);
            }
        }
        return parts;
    }
}
