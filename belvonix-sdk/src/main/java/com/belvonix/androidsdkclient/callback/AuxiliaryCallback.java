/*
 * Receives a numbered device's connection state with its MAC, plus raw text data.
 */
package com.belvonix.androidsdkclient.callback;

public interface AuxiliaryCallback {

    void onDeviceConnecteState(int device, String mac);

    void onRawData(String data);

}
