/*
 * Shared constants for the client SDK: intent actions and extra keys for USB attach and detach,
 * integer codes for connection mode, activity lifecycle state, dialog failures and runtime
 * messages, and the package, service and activity names the client targets. It holds no logic.
 */
package com.belvonix.androidsdkclient.admin;

public class EnvConfig {

    public static final String MODULE_NAME = "BelvoNixClient";


    public static final String ACTION_ATTACHED_USB = "com.belvonix.attachedusb";
    public static final String ACTION_DETACHED_USB = "com.belvonix.detachedusb";
    public static final String ACTION_ATTACHED_USB_BEFORE_CREATE = "com.belvonix.nolohome.core.USB_BEFORE_CREATE";


    public static final String KEY_USB_DATA_DEVICE_TYPE = "device_type";
    public static final String KEY_USB_DATA_DEVICE_STATUS = "device_status";

    public static final String ACTION_NOLO_USB_DEVICE = "com.belvonix.nolohome.core.USB_DEVICE";

    /**
     * Connection modes are four consecutive codes, 100 to 103, so a value outside that range
     * matches none of them.
     */
    public static final int CONN_ONLY_USB = 100;
    public static final int CONN_ONLY_BLE = 101;
    public static final int CONN_USB_AND_BLE = 102;
    public static final int CONN_NOTHING = 103;


    public static final int BLE_DISABLE = -200;


    /**
     * Lifecycle states run 1 through 6 in the order an activity passes through them, with
     * ACTIVITY_OTHER as 7 for anything else.
     */
    public static final int ACTIVITY_CREATED = 1;
    public static final int ACTIVITY_STARTED = 2;
    public static final int ACTIVITY_RESUMED = 3;
    public static final int ACTIVITY_PAUSED = 4;
    public static final int ACTIVITY_STOPPED = 5;
    public static final int ACTIVITY_DESTROYED = 6;
    public static final int ACTIVITY_OTHER = 7;

    public static final String ACTIVITY_NAME = "com.belvonix.nolohome.core.funs.ForeverActivity";
    public static final String ACTIVITY_NAME_WARN = "com.belvonix.nolohome.core.WarnActivity";


    /**
     * Dialog failure flags are negative, like BLE_DISABLE, so they cannot collide with the
     * positive codes in this class.
     */
    public static final int DIALOG_FLAG_FAIL_NOLOHOME_NOT_ALIVE = -700;
    public static final int DIALOG_FLAG_FAIL_AUTH = -800;
    public static final String DIALOG_FLAG_KEY = "DIALOG_FLAG_KEY";

    public static final String SERVER_URL = "server_url";
    public static final String CONFIG_SDK_VERSION_CODE = "SDK_VERSION_CODE";
    public static final String CONFIG_SDK_VERSION_NAME = "SDK_VERSION_NAME";


    /**
     * PKG_NAME_SODARTRAQ and PKG_NAME_CORE hold the same string, so a check against either matches
     * the same package.
     */
    public static final String PKG_NAME_SODARTRAQ = "com.belvonix.nolohome.core";
    public static final String PKG_NAME_POLARTRAQ = "com.belvonix.nolohome.polartraq";
    public static final String PKG_NAME_HUAWEI = "com.belvonix.nolohome.huawei";
    public static final String PKG_NAME_CORE = "com.belvonix.nolohome.core";


    /**
     * Both service names are the same string.
     */
    public static final String SERVER_NAME_NOLO_HOME = "com.belvonix.nolohome.core.NoloService";
    public static final String SERVER_NAME_SODARTRAQ = "com.belvonix.nolohome.core.NoloService";


    public static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";


    public static final int RUNTIME_MSG_SERVER_NOT_INSTALL = 500;
    public static final int RUNTIME_MSG_SERVER_NOT_ALIVE = 501;
    public static final int RUNTIME_MSG_CLIENTAUTHFAIL = 502;
    public static final int RUNTIME_MSG_RUNTIME_EXCEPTION = 503;

}
