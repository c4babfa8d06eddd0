/*
 * A single callback that carries a device type and its new connection status as raw ints.
 */
package com.belvonix.androidsdkclient.callback;

/**
 * Reports the home service's USB device notices: the device type and its connection status.
 */
public interface USBConnectStatusCallback {
    void onUSBConnectedStatusChange(int deviceType, int status);
}
