/*
 * Single-method listener that hands over received raw data as a byte array.
 */
package com.belvonix.androidsdkclient.callback;

public interface RawDataCallback {

    void onRawDataRev(byte[] msg);

}
