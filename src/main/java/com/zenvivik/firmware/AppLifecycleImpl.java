/*
 * Application lifecycle hook that stores the Application in a static field during onCreate for
 * global access through getApp. getApp returns null until onCreate has run.
 */
package com.zenvivik.firmware;

import android.app.Application;
import android.content.Context;

import com.zenvivik.common.base.CommonConfig;
import com.zenvivik.common.base.IAppLifecycle;

public class AppLifecycleImpl implements IAppLifecycle {

    private static Application sApp;

    public static Application getApp() {
        return sApp;
    }

    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void onCreate(Application application) {
        sApp = application;
        CommonConfig.getInstance().isMainProcess();
    }

    @Override
    public void onTerminate(Application application) {
    }

}
