/*
 * Channel-change listener; M1Context keeps one per package name in m1channelDataCallbackMap.
 */
package com.belvonix.androidsdkclient.callback;

public interface M1WirelessChannelChangeCallback {
    void onCallBack(String message);
}
