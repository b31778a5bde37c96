/*
 * Lifecycle hook that keeps the Application from onCreate in a static field, so getApp hands it to
 * the rest of the module; getApp returns null before onCreate has run.
 */
package com.zenvivik.firmware;

import android.app.Application;
import android.content.Context;

import com.zenvivik.common.base.CommonConfig;
import com.zenvivik.common.base.IAppLifecycle;

public class FwAppLifecycleImpl implements IAppLifecycle {
    private static Application sApp;

    public static Application getApp() {
        return sApp;
    }

    @Override
    public void onCreate(Application app) {
        sApp = app;
        CommonConfig.getInstance().isMainProcess();
    }

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onTerminate(Application app) {
    }
}
