/*
 * A lazily created singleton wrapping one MMKV store opened with the ID "BLEC". The Holder class
 * builds it once on first getInstance, and MMKV must already be initialized by then.
 */
package com.zenvivik.bleclient.util;

import com.tencent.mmkv.MMKV;

public class BlecMMKV {
    private static final String MMKV_ID = "BLEC";

    private final MMKV mMMKV = MMKV.mmkvWithID(MMKV_ID);

    private BlecMMKV() {
    }

    public static BlecMMKV getInstance() {
        return BlecMMKV.Holder.INSTANCE;
    }

    public MMKV getMMKV() {
        return mMMKV;
    }

    private static class Holder {
        private static final BlecMMKV INSTANCE = new BlecMMKV();
    }
}
