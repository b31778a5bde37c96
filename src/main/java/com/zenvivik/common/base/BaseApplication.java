/*
 * Application base that records whether the current process is the main one and forwards its
 * lifecycle callbacks to the IAppLifecycle list returned by the subclass. attachBaseContext fills
 * that list once, so onCreate and onTerminate reach only the entries that lifecycles returned at
 * that point.
 */
package com.zenvivik.common.base;

import android.app.Application;
import android.content.Context;

import com.zenvivik.common.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends Application {

    private final List<IAppLifecycle> mAppLifecycles = new ArrayList<>();

    protected void attachBaseContext(Context base) {
        //set main process flag
        CommonConfig.getInstance().setMainProcess(PackageUtil.isMainProcess(base));
        super.attachBaseContext(base);

        mAppLifecycles.addAll(lifecycles());
        for (IAppLifecycle lifecycle : mAppLifecycles) {
            lifecycle.attachBaseContext(base);
        }
    }

    public void onCreate() {
        super.onCreate();

        // The subclass hook runs before the registered lifecycles' onCreate.
        dispatchCreate();

        for (IAppLifecycle lifecycle : mAppLifecycles) {
            lifecycle.onCreate(this);
        }
    }

    public void onTerminate() {
        super.onTerminate();

        dispatchTerminate();

        for (IAppLifecycle lifecycle : mAppLifecycles) {
            lifecycle.onTerminate(this);
        }
    }

    protected void dispatchCreate() {

    }

    protected void dispatchTerminate() {

    }

    protected abstract List<IAppLifecycle> lifecycles();
}
