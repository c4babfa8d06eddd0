/*
 * Loads a native library when the class is first used, then passes it init, shutdown, connection,
 * environment and log settings through static native methods.
 */
package com.belvonix.jni;

public class JNIBelvoNix {
    static {
        // Runs once, at class initialization, so any load failure is thrown before a native method
        // can be called.
        System.loadLibrary("BelvoNixClient");
    }


    public static String whoami() {
        return "sdk-V2.1.97_20210524-100850";
    }

    public static native void initSo();

    public static native void finishSo();

    public static native void setConnectedStatus(int connectedStatus);

    public static native void updateEnvConfig(int envType, int envValue, int envFlag);

    public static native void updateConneStatus(int deviceType, int connected);

    public static native void updateLogConfig(int level);
}
