/*
 * Listener with four Bluetooth on/off notifications and connect or disconnect events that carry
 * the device MAC.
 */
package com.belvonix.androidsdkclient.callback;

public interface C1ConnectStatusCallback {
    void onBleStateTurnOn();

    void onBleStateTurnOff();

    void onBleStateOn();

    void onBleStateOff();

    void onBleStateConnected(String mac);

    void onBleStateDisConnected(String mac);

}
