/*
 * One call for each controller type change, carrying the new type code.
 */
package com.belvonix.androidsdkclient.callback;

/**
 * Told when the controller type changes: 1 for 3DoF, 2 for 6DoF, -1 for none.
 */
public interface ControllerChangeCallback {
    void onControllerChange(int controlType);
}
