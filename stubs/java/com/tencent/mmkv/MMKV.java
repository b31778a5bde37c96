// Stand-in for MMKV (its native binaries can't load on a JVM): key-value stores kept in SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * One store per id, each a SharedPreferences file of that name.
 */
public class MMKV {

    private static Context sContext;

    private final SharedPreferences mPreferences;

    private MMKV(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    /**
     * Must run before mmkvWithID. Returns the directory the stores are kept in.
     */
    public static String initialize(Context context) {
        sContext = context.getApplicationContext();
        return new File(sContext.getApplicationInfo().dataDir, "shared_prefs").getPath();
    }

    public static MMKV mmkvWithID(String id) {
        if (sContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(sContext.getSharedPreferences(id, Context.MODE_PRIVATE));
    }

    /**
     * Written to storage before it returns; false if that failed.
     */
    public boolean encode(String key, float value) {
        return mPreferences.edit().putFloat(key, value).commit();
    }

    public float decodeFloat(String key, float defaultValue) {
        return mPreferences.getFloat(key, defaultValue);
    }
}
