/*
 * Supplies a fixed access key and secret key to the inherited header interceptor through its ak
 * and sk overrides.
 */
package com.zenvivik.firmware.http;

import com.zenvivik.common.http.request.interceptor.BaseHeaderInterceptor;

public class FwHeaderInterceptor extends BaseHeaderInterceptor {
    private static final String AK = "YOUR_ACCESS_KEY";
    private static final String SK = "YOUR_SECRET_KEY";

    @Override
    protected String ak() {
        return AK;
    }

    @Override
    protected String sk() {
        return SK;
    }
}
