/*
 * Produces request authentication headers: a Date header in HTTP date format and an Authorization
 * header made of a prefix, the access key and an HMAC-SHA1 signature. The signature covers the
 * method, the path, the MD5 of the body, the date and the parameters sorted by key. It is keyed
 * with the secret key and written out as hex.
 */
package com.zenvivik.common.http.request;

import com.zenvivik.common.util.MD5Util;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.RequestBody;
import okhttp3.internal.http.HttpDate;

import okio.Buffer;

public class Signature {
    private static final String TAG = "Signature";
    private static final String HMAC_SHA1 = "HmacSHA1";
    private static final String SIGN_PREFIX = "EXAMPLE";

    /**
     * Plain String ordering by character code, so uppercase keys sort before lowercase ones.
     */
    private static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }

    public static Map<String, String> headers(String ak, String sk, String method, String path, RequestBody requestBody, Map<String, ?> params) {
        return headers(ak, sk, method, path, requestBody2String(requestBody), params);
    }

    public static Map<String, String> headers(String ak, String sk, String method, String path, String requestBody, Map<String, ?> params) {
        // The same date string is both signed and sent, so the header matches what was signed.
        String date = HttpDate.format(new Date());
        String signature = String.format(SIGN_PREFIX + " %s %s", ak, sign(sk, method, path, requestBody, date, params));

        Map<String, String> headers = new HashMap<>();
        headers.put("Date", date);
        headers.put("Authorization", signature);

        return headers;
    }

    public static String sign(String sk, String method, String path, String requestBody, String date, Map<String, ?> params) {
        try {
            String requestBodyHash = MD5Util.md5(requestBody);
            String paramString = "";

            if (params != null && !params.isEmpty()) {
                Map<String, Object> map = sortMapByKey(params);
                StringBuilder paramBuilder = new StringBuilder();
                Set<Map.Entry<String, Object>> set = map.entrySet();
                // last counts the separators still to write, so '&' goes between entries but not
                // after the final one; for example {b=2, a=1} gives "a=1&b=2".
                int last = set.size() - 1;
                for (Map.Entry<String, Object> entry : set) {
                    // Values are joined through their toString with no URL encoding.
                    String paramStr = entry.getKey() + "=" + entry.getValue();
                    paramBuilder.append(paramStr);
                    if (last-- > 0) {
                        paramBuilder.append('&');
                    }
                }
                paramString = paramBuilder.toString();
            }

            // The parts are joined by newlines in a fixed order; with no parameters the last line
            // is empty.
            String stringToSign = method + "\n" + path + "\n" + requestBodyHash + "\n" + date + "\n" + paramString;
            SecretKeySpec signingKey = new SecretKeySpec(sk.getBytes(), HMAC_SHA1);
            Mac mac = Mac.getInstance(HMAC_SHA1);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(stringToSign.getBytes());
            return MD5Util.toHexString(rawHmac);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }

        // Reached only when HMAC setup throws, in which case callers get an empty signature.
        return "";
    }

    public static Map<String, Object> sortMapByKey(Map<String, ?> map) {
        Map<String, Object> sortMap = new TreeMap<>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8; a null body gives null, and
     * if writing fails, whatever had been written is returned.
     */
    public static String requestBody2String(RequestBody requestBody) {
        if (null == requestBody) {
            return null;
        }

        Buffer buffer = new Buffer();
        try {
            requestBody.writeTo(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buffer.readUtf8();
    }
}
