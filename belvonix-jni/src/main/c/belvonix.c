/*
 * Native side of com.belvonix.jni.JNIBelvoNix. The Java code only hands values down; the library
 * keeps them in its own state: initialised or not, the connected status, the env config, each
 * device's connection status and the log level.
 */
#include <jni.h>

#define MAX_DEVICES 16

static struct {
    jboolean initialised;
    jint connectedStatus;
    jint envType;
    jint envValue;
    jint envFlag;
    jint deviceIds[MAX_DEVICES];
    jint deviceConnected[MAX_DEVICES];
    int deviceCount;
    jint logLevel;
} state;

JNIEXPORT void JNICALL Java_com_belvonix_jni_JNIBelvoNix_initSo(JNIEnv *env, jclass clazz) {
    state.initialised = JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_belvonix_jni_JNIBelvoNix_finishSo(JNIEnv *env, jclass clazz) {
    state.initialised = JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_belvonix_jni_JNIBelvoNix_setConnectedStatus(JNIEnv *env, jclass clazz, jint connected) {
    state.connectedStatus = connected;
}

JNIEXPORT void JNICALL Java_com_belvonix_jni_JNIBelvoNix_updateEnvConfig(JNIEnv *env, jclass clazz,
                                                                       jint envType, jint envValue, jint envFlag) {
    state.envType = envType;
    state.envValue = envValue;
    state.envFlag = envFlag;
}

JNIEXPORT void JNICALL Java_com_belvonix_jni_JNIBelvoNix_updateConneStatus(JNIEnv *env, jclass clazz,
                                                                         jint deviceId, jint connected) {
    int i;
    for (i = 0; i < state.deviceCount; i++) {
        if (state.deviceIds[i] == deviceId) {
            state.deviceConnected[i] = connected;
            return;
        }
    }
    if (state.deviceCount < MAX_DEVICES) {
        state.deviceIds[state.deviceCount] = deviceId;
        state.deviceConnected[state.deviceCount] = connected;
        state.deviceCount++;
    }
}

JNIEXPORT void JNICALL Java_com_belvonix_jni_JNIBelvoNix_updateLogConfig(JNIEnv *env, jclass clazz, jint level) {
    state.logLevel = level;
}
