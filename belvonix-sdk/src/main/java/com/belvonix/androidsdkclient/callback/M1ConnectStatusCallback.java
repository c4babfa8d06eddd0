/*
 * Reports a connection change as three ints: connection type, status and power.
 */
package com.belvonix.androidsdkclient.callback;

public interface M1ConnectStatusCallback {
    void onDevConnectedStatusChange(int contType, int status, int power);
}
