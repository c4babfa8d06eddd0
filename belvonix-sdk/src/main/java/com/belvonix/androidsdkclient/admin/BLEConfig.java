/*
 * Intent action names and extra keys for BLE broadcasts, plus the event strings that describe scan
 * results and Bluetooth state. The two actions and the four keys at the top are non-final statics,
 * so any code can reassign them at run time.
 */
package com.belvonix.androidsdkclient.admin;

public class BLEConfig {
    public static String ACTION_DATA_RESOURCE_CONDITION = "com.belvonix.nolohome.ACTION_DATA_RESOURCE_CONDITION";
    public static String KEY_DATA = "KEY_DATA";
    public static String KEY_DATA_EXTRA = "KEY_DATA_EXTRA";
    public static String KEY_DATA_ERROR_EXTRA = "KEY_DATA_ERROR_EXTRA";
    public static String KEY_DATA_ADDRESS_EXTRA = "KEY_DATA_ADDRESS_EXTRA";

    public static String ACTION_BLE_SCAN_RESULT = "com.belvonix.nolohome.ACTION_BLE_SCAN_RESULT";
    public static String ACTION_BLE_CONNECT_CONDITION = "com.belvonix.nolohome.ACTION_BLE_CONNECT_CONDITION";
    /**
     * These event names are final compile-time constants, so they are inlined into code that uses
     * them, unlike the non-final fields above.
     */
    public static final String SCAN_OVER = "ScanOver";
    public static final String SCAN_FAILED = "ScanFailed";
    public static final String SCAN_RESULT = "ScanResult";
    public static final String BLE_STATE_TURN_ON = "BleStateTurnOn";
    public static final String BLE_STATE_TURN_OFF = "BleStateTurnOff";
    public static final String BLE_STATE_ON = "BleStateOn";
    public static final String BLE_STATE_OFF = "BleStateOff";
    public static final String BLE_STATE_CONNECTED = "BleStateConnected";
    public static final String BLE_STATE_DISCONNECTED = "BleStateDisConnected";
}
