/*
 * Gives callers a second name for the running-process check and hands the whole check to
 * AppUtils.isAppAlive, so both entry points follow the same matching rule.
 */
package com.belvonix.util;

import android.content.Context;

/**
 * Liveness checks of other apps.
 */
public class AliveUtils {

    /**
     * True when a process of the package runs; the same test as AppUtils.isAppAlive.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        return AppUtils.isAppAlive(context, packageName);
    }
}
