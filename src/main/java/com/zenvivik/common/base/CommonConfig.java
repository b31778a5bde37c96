/*
 * Process-wide settings singleton, created lazily by the holder class on the first getInstance
 * call. Most setters return the instance so calls can be chained; setMainProcess does not. The
 * debug flag turns on HTTP body logging in BaseHttpRepository, the auto-size pair drives density
 * conversion in BaseActivity, and BaseApplication sets the main-process flag.
 */
package com.zenvivik.common.base;

import android.app.Application;

public class CommonConfig {

    private boolean isDebug = false;
    private Application app;
    private boolean isMainProcess = true;
    /**
     * Zero by default, which leaves density conversion off in BaseActivity.
     */
    private int autoSizeInDp;
    /**
     * Passed through as the base-on-width argument of AutoSizeCompat.autoConvertDensity.
     */
    private boolean autoSizeBaseWidth = false;
    private boolean isLogDebug = false;
    private boolean isBoe = false;

    private CommonConfig() {

    }

    /**
     * The JVM initializes the holder only when getInstance first touches it, which gives one
     * instance without explicit locking.
     */
    private static class CommonConfigHolder {
        private static final CommonConfig INSTANCE = new CommonConfig();
    }

    public static CommonConfig getInstance() {
        return CommonConfigHolder.INSTANCE;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public CommonConfig setDebug(boolean debug) {
        this.isDebug = debug;
        return this;
    }

    public Application getApp() {
        return app;
    }

    public CommonConfig setApp(Application app) {
        this.app = app;
        return this;
    }

    public boolean isMainProcess() {
        return isMainProcess;
    }

    public void setMainProcess(boolean mainProcess) {
        isMainProcess = mainProcess;
    }

    public CommonConfig setAutoSize(int sizeInDp, boolean baseOnWidth) {
        this.autoSizeInDp = sizeInDp;
        this.autoSizeBaseWidth = baseOnWidth;
        return this;
    }

    public int getAutoSizeInDp() {
        return autoSizeInDp;
    }

    public boolean isAutoSizeBaseWidth() {
        return autoSizeBaseWidth;
    }

    public boolean isLogDebug() {
        return isLogDebug;
    }

    public CommonConfig setLogDebug(boolean logDebug) {
        isLogDebug = logDebug;
        return this;
    }

    public CommonConfig setBoe(boolean boe) {
        this.isBoe = boe;
        return this;
    }

    public boolean isBoe() {
        return this.isBoe;
    }
}
