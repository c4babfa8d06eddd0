/*
 * Firmware update listener: action responses, plus progress as state, message and percent.
 */
package com.belvonix.androidsdkclient.callback;

public interface M1FirmwareUpdateDataCallback {
    void onActionResponse(String s);

    void onUpdate(String state, String message, float percent);
}
