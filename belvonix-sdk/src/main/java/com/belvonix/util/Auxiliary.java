/*
 * Reports loader support: true for device model "Sonic", otherwise decided by the engine's
 * environment config query.
 */
package com.belvonix.util;

import android.content.Context;
import android.os.Build;

import com.belvonix.androidsdkclient.m1.SodarTraqEngine;

public class Auxiliary {

    public static boolean supportLoader(Context context){
        boolean r = false;
        if ("Sonic".equals(Build.MODEL)) {
            r = true;
        } else {
            // Zero or negative config values leave support false.
            if (SodarTraqEngine.getInstance(context).querySodartraqEnvConfig() > 0){
                r = true;
            }
        }
        return r;
    }
}
