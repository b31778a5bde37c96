package com.zenvivik.common.base;

import android.app.Application;
import android.content.Context;

/**
 * Application callbacks handed on by BaseApplication to each module, in the order of
 * BaseApplication.lifecycles().
 */
public interface IAppLifecycle {

    void attachBaseContext(Context base);

    void onCreate(Application application);

    void onTerminate(Application application);
}
