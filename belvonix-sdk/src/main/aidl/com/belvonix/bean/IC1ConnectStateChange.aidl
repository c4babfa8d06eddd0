package com.belvonix.bean;

// Called by the home service when a C1 connects or disconnects; mac is the device's address.
interface IC1ConnectStateChange {
    void onBleStateConnected(String mac);
    void onBleStateDisConnected(String mac);
}
