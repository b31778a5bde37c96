/*
 * Decides whether the code runs in the app's main process by comparing the current process name
 * with the package name. On Android P and later the name comes from Application.getProcessName; on
 * older versions it is found by searching the running processes for this process's pid.
 */
package com.zenvivik.common.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

public class PackageUtil {

    private PackageUtil() {
    }

    /**
     * The main process is the one named after the package. When the process name can't be found
     * the process counts as the main one.
     */
    public static boolean isMainProcess(Context context) {
        String processName = processName(context);
        return TextUtils.isEmpty(processName) || TextUtils.equals(processName, context.getPackageName());
    }

    private static String processName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager and a null process list both fall through to the null result.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Null here makes isMainProcess count the process as the main one.
        return null;
    }
}
