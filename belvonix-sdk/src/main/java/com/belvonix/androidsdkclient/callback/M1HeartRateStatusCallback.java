/*
 * Heart-rate listener; M1Context keeps one per package name in heartRateCallbackMap.
 */
package com.belvonix.androidsdkclient.callback;

public interface M1HeartRateStatusCallback {
    void onCallBack(String message);
}
