package com.zenvivik.common.util;

import android.text.TextUtils;
import android.webkit.URLUtil;

public class UrlUtil {

    private UrlUtil() {
    }

    /**
     * True for an http:// or https:// url; null, empty or any other scheme gives false.
     */
    public static boolean checkUrl(String url) {
        return !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url);
    }
}
