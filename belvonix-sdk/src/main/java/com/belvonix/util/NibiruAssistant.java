/*
 * Reads and writes Android system properties through reflection on the hidden
 * android.os.SystemProperties class, and uses that to get and set the controller's primary hand
 * under the "nxr.ctrl.primaryhand" key. The static block resolves the class and its set and get
 * methods once, and every later call shares those cached fields. The primary-hand helpers sit on
 * top of set and get, converting the int value to and from the text that properties hold.
 */
package com.belvonix.util;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 尼比鲁功能助手
 */
public class NibiruAssistant {
    private static final String TAG = "NibiruAssistant";

    /**
     * Filled once when the class loads. If the lookup fails, the exception is only printed and the
     * fields stay null, which set and get check for before every use.
     */
    private static Class<?> mSystemPropertyClass;
    private static Method msetMethod;
    private static Method mgetMethod;

    static {
        try {
            mSystemPropertyClass = Class.forName("android.os.SystemProperties");
            if(mSystemPropertyClass == null){
                Log.i(TAG, "android.os.SystemProperties No such class");
            }
            msetMethod = mSystemPropertyClass.getMethod("set", String.class, String.class);
            mgetMethod = mSystemPropertyClass.getMethod("get", String.class, String.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static void set(String key,String value){
        // When reflection failed at load time, the write is skipped without any error reaching the
        // caller.
        if (msetMethod == null || mSystemPropertyClass == null) {
            return;
        }
        Log.i(TAG, key + "," + value);
        try {
            // set and get are static, so the receiver passed to invoke is ignored.
            msetMethod.invoke(mSystemPropertyClass,key,value);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static String get(String key,String defaultValue){
        String value = defaultValue;

        Log.d(TAG, "get: msetMethod=" + msetMethod);
        Log.d(TAG, "get: mgetMethod=" + mgetMethod);
        Log.d(TAG, "get: mSystemPropertyClass=" + mSystemPropertyClass);

        // Without a resolved get method, the caller's default comes back unchanged and no property
        // is read.
        if(mgetMethod == null || mSystemPropertyClass == null){
            return defaultValue;
        }

        // If the call throws, value still holds the default passed in.
        try {
            value = (String) mgetMethod.invoke(mSystemPropertyClass,key,defaultValue);
            Log.d(TAG, "key:" + value);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * A non-numeric property value yields 200, not the caller's default.
     */
    public static int getPrimaryhand(int defaultValue){
        int intPrimaryhand;
        String primaryhand = "nxr.ctrl.primaryhand";
        try {
            // The int default travels as text. For example, with default 1 and no property set,
            // get returns "1", which parses back to 1.
            intPrimaryhand = Integer.parseInt(get(primaryhand,defaultValue+""));
        } catch (NumberFormatException e) {
            intPrimaryhand = 200;
            e.printStackTrace();
        }
        return intPrimaryhand;
    }

    /**
     * 设置利手
     * @param parameter 0 或 1
     * @throws IllegalArgumentException 参数错误
     */
    public static void setPrimaryhand(int parameter) throws IllegalArgumentException{
        // Only 0 or 1 is written; any other value throws before the property is touched.
        if(parameter == 1 || parameter == 0){
            String primaryhand = "nxr.ctrl.primaryhand";
            set(primaryhand,parameter+"");
            Log.d(TAG, "setPrimaryhand: sucess");
        }else{
            Log.e(TAG, "setPrimaryhand: 设置参数异常");
            //参数异常
            throw new IllegalArgumentException("设置参数异常");
        }
    }
}
