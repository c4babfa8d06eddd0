/*
 * Gates Log.d and Log.i behind one process-wide static flag shared by every caller.
 */
package com.belvonix.util;

import android.util.Log;

/**
 * Debug logging that writes only while isDebug is true; initEnv sets it from the "log" meta-data.
 */
public class L {
    public static boolean isDebug = false;

    /**
     * The caller still builds the message string when isDebug is false; only the Log call is
     * skipped.
     */
    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }
}
