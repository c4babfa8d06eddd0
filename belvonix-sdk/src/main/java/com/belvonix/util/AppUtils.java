/*
 * Stateless helpers over PackageManager and ActivityManager. isAppAlive and getAppProcessName
 * share getRunningAppProcesses, which turns a null process list into an empty one. The meta-data
 * reader backs MetaDataHelper's fixed keys. A missing package or meta-data entry becomes false or
 * null, not an exception.
 */
package com.belvonix.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.Collections;
import java.util.List;

/**
 * Package, process and meta-data lookups for the SDK.
 */
public class AppUtils {

    /**
     * True when the package is installed.
     */
    public static boolean isAvailable(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra detail; only whether the lookup throws decides the answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when a running service has this class name.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE removes the cap on how many services come back; newer Android releases
        // list only the caller's own services here.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            // Each service's ComponentName is compared by its full class name, so className must
            // be fully qualified, e.g. "a.b.Service" rather than "Service".
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a process of the package runs: its main process or one named "package:suffix".
     */
    public static boolean isAppAlive(Context context, String packageName) {
        for (ActivityManager.RunningAppProcessInfo process : getRunningAppProcesses(context)) {
            // The colon keeps prefixes apart: for "com.a", the processes "com.a" and
            // "com.a:remote" match, but "com.ab" does not.
            if (process.processName.equals(packageName) || process.processName.startsWith(packageName + ":")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The integrating app's meta-data value for the key, or null when it has none.
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            // Without GET_META_DATA the returned ApplicationInfo carries a null metaData bundle.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // Values come back as text whatever their declared type, so an integer entry 1 is
            // returned as "1".
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The name of this process, or null when the system does not list it.
     */
    public static String getAppProcessName(Context context) {
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : getRunningAppProcesses(context)) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    private static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses may return null; the empty list lets both loops run without null
        // checks.
        return processes == null ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : processes;
    }
}
