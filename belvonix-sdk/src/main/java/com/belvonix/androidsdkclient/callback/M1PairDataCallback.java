/*
 * Pairing listener; M1Context keeps one per package name in m1PairDataCallbackMap.
 */
package com.belvonix.androidsdkclient.callback;

public interface M1PairDataCallback {
    void onCallBack(String message);
}
