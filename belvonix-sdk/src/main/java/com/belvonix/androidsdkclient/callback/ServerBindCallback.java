/*
 * Paired callbacks that follow the home service binding as it is gained and lost.
 */
package com.belvonix.androidsdkclient.callback;

/**
 * Told when the home service is bound and when the binding is lost.
 */
public interface ServerBindCallback {
    void onServiceConnected();

    void onServiceDisconnected();
}
