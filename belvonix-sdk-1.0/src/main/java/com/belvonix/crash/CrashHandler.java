/*
 * Builds a crash report from a stack trace followed by key=value lines of app info and Build
 * fields, logs it under one tag, and then chains to the default handler that came before.
 * newInstance gives one shared handler. init installs it and fills both maps, and it must run
 * before a crash if the report is to carry them. appendAppInfo and appendDeviceInfo let other code
 * add the same lines to any log.
 */
package com.belvonix.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Logs an uncaught exception with the app's and the device's info, then hands it on to the
 * handler that was installed before. reportError adds the same info to a game's log.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * The header reportError puts before a game's log.
     */
    public static final String TAG_GAME = "GAME";

    /**
     * Shared by every newInstance caller; it is created lazily under the class lock.
     */
    private static CrashHandler instance;
    /**
     * The handler that was the default before init, or null if there was none, in which case a
     * crash is only logged.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Insertion-ordered, so reports list packageName, versionName and versionCode in that order; a
     * second collectDeviceInfo overwrites the same keys rather than adding lines.
     */
    private final Map<String, String> appInfo = new LinkedHashMap<>();
    private final Map<String, String> deviceInfo = new LinkedHashMap<>();

    public static synchronized CrashHandler newInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Installs this handler as the default one; the previous handler is kept, unless it is this
     * one already.
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would store this handler as its own fallback, and
        // uncaughtException would then call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        collectDeviceInfo(context);
    }

    /**
     * Gathers the app's package and version and every Build field.
     */
    public void collectDeviceInfo(Context context) {
        appInfo.put("packageName", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appInfo.put("versionName", info.versionName);
            appInfo.put("versionCode", String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "collectDeviceInfo: ", e);
        }
        // Every declared field of Build is read statically through get(null). A field whose read
        // throws is logged and skipped while the rest are still collected, and a null value is
        // stored as the text null.
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), String.valueOf(field.get(null)));
            } catch (Exception e) {
                Log.e(TAG, "collectDeviceInfo: " + field.getName(), e);
            }
        }
    }

    public String appendAppInfo(String log) {
        return append(log, appInfo);
    }

    public String appendDeviceInfo(String log) {
        return append(log, deviceInfo);
    }

    private static String append(String log, Map<String, String> info) {
        // Each entry goes on a new line, so log boom with packageName=p gives
        // boom\r\npackageName=p; an empty map returns the log unchanged.
        StringBuilder sb = new StringBuilder(log);
        for (Map.Entry<String, String> entry : info.entrySet()) {
            sb.append("\r\n").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        // App info is appended before device info, so the trace comes first, then the app lines,
        // then the Build lines.
        Log.e(TAG, appendDeviceInfo(appendAppInfo(trace.toString())));
        if (mDefaultHandler != null) {
            // Chaining keeps the earlier handler's behaviour after the report has been logged.
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
