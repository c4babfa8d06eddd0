/*
 * Loads the native library when the class is first used and exposes static native hooks plus a
 * fixed identity string.
 */
package com.belvonix.jni;

public class JNIBelvoNix {

    static {
        // Runs once when the class initialises; a missing library throws UnsatisfiedLinkError.
        System.loadLibrary("BelvoNixClient");
    }
    /**
     * Builds a constant string in Java without calling native code.
     */
    public static String whoami(){
        return "sdk-V" + "2.1.99_20210728-144928";
    }
    public static native void initSo();
    public static native void finishSo();
    public static native void setConnectedStatus(int connected);
    public static native void updateEnvConfig(int envType, int envValue, int envFlag);
    public static native void updateConneStatus(int deviceId, int connected);
    public static native void updateLogConfig(int level);
}
