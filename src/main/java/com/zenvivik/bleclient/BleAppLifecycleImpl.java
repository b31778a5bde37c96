package com.zenvivik.bleclient;

import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.zenvivik.bleclient.protocol.MouseConfig;
import com.zenvivik.common.base.IAppLifecycle;

/**
 * Holds the Application passed to onCreate for static access, and starts what the BLE client
 * needs before any screen opens: MMKV, then the stored mouse speeds. getApp returns null until
 * onCreate has run.
 */
public class BleAppLifecycleImpl implements IAppLifecycle {
    private static Application sApp;

    public static Application getApp() {
        return sApp;
    }

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onCreate(Application app) {
        sApp = app;
        // MMKV must be ready before BlecMMKV is first used, which MouseConfig.init does.
        MMKV.initialize(app);
        MouseConfig.getInstance().init();
    }

    @Override
    public void onTerminate(Application app) {
    }
}
