/*
 * Loads the native library with initSo, makes one call to each setter, calls finishSo, and then
 * checks that whoami still answers with the library's build string.
 */
package com.belvonix.jni;

import com.belvonix.androidsdkclient.Host;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** belvonix-sdk's JNIBelvoNix loads libBelvoNixClient and its natives take their calls. */
public class JniTest extends Host {

    @Test
    public void theNativesLoadAndTakeTheirCalls() {
        JNIBelvoNix.initSo();
        JNIBelvoNix.setConnectedStatus(1);
        JNIBelvoNix.updateEnvConfig(6, 4, 1);
        JNIBelvoNix.updateConneStatus(512, 1);
        JNIBelvoNix.updateLogConfig(2);
        JNIBelvoNix.finishSo();
        assertEquals("sdk-V2.1.99_20210728-144928", JNIBelvoNix.whoami());
    }
}
