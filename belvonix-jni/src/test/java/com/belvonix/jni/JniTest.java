/*
 * Smoke test of the native bridge: initSo, one call to each native setter, finishSo, and then a
 * check of the identity string that whoami still returns after finishSo.
 */
package com.belvonix.jni;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** belvonix-jni's JNIBelvoNix (SDK 2.1.97) loads libBelvoNixClient and its natives take their calls. */
public class JniTest {

    @Test
    public void theNativesLoadAndTakeTheirCalls() {
        JNIBelvoNix.initSo();
        JNIBelvoNix.updateEnvConfig(6, 4, 0);
        JNIBelvoNix.setConnectedStatus(0);
        JNIBelvoNix.updateConneStatus(256, 0);
        JNIBelvoNix.updateLogConfig(0);
        JNIBelvoNix.finishSo();
        assertEquals("sdk-V2.1.97_20210524-100850", JNIBelvoNix.whoami());
    }
}
