/*
 * Groups the string keys and values used by the M1 code as nested constant holders: setting names,
 * command names and argument keys, result keys, a default result, and firmware update states.
 * M1Context returns Default.RESULT_STATE when an action call throws or, for firmwareUpdate only,
 * when no engine is bound.
 */
package com.belvonix.androidsdkclient.m1;

public class Config {
    /**
     * These nested classes are inner, not static, yet their fields are compile-time constants, so
     * they are read as Config.Settings.X with no instance of any class.
     */
    public class Settings {
        public static final String URI_SODARTRAQ_ENV = "NOLO_SodarTraqEnv";
        public static final String URI_PRIMARY_HAND = "NOLO_Primaryhand";
        public static final String URI_CORE_SODARTRAQ_HEALTH = "NOLO_SodarTraqHealth";

        public static final String URI_BATTERY_CONFIG = "NOLO_Battery_config";

        public static final String URI_SDK_LOGCONFIG = "NOLO_SDK_LOGCONFIG";
    }

    /*************************Command**************************/
    public class Command {
        public static final String COMMAND_CHANGE_CHANNEL = "read_write_channel";
        public static final String COMMAND_PAIR_CONTROLLER = "pair_controller";

        public static final String COMMAND_IO_CONTROL = "io_control";

        public static final String COMMAND_DEVICE_VERSION = "device_version";

        public static final String COMMAND_HEART_RATE = "heart_rate";

        //CALORIE
        public static final String COMMAND_CALORIE = "calorie";

        public static final String COMMAND_DEVICE_STATE_CHANGED = "device_state_changed";

        public static final String COMMAND_UPDATE_FIRMWARE = "update_firmware";

        public static final String COMMAND_REALTIME_NOTIFY = "realtime_notify";

        public static final String COMMAND_NOTIFY_CHANGED = "notify_changed";

        public static final String COMMAND_KEY_TYPE = "type";
        /**
         * Holds the same literal as Result.COMMAND_DEVICE_TYPE, so either constant yields the
         * identical string "device_type".
         */
        public static final String COMMAND_DEVICE_TYPE = "device_type";
        public static final String COMMAND_KEY_COMMAND = "command";
        public static final String COMMAND_KEY_PATH = "path";

        /**
         * References must use the name as spelled here; the string it holds is "set_body_info".
         */
        public static final String COMMAND_KEY_SET_BOTY_INFO = "set_body_info";
        public static final String COMMAND_KEY_UNPAIRED = "Unpaired";
        public static final String COMMAND_KEY_CHANNEL = "channel";

        public static final String COMMAND_KEY_ADDRESS_HEAD = "address_head";
        public static final String COMMAND_KEY_ADDRESS = "address";

        public static final String COMMAND_KEY_TIME = "time";

        /**********************set_body_info**********************/
        public static final String ID = "ID";
        /**
         * These values mix cases exactly as written, and Java string comparison is case-sensitive,
         * so "Gender" and "gender" are different strings.
         */
        public static final String GENDER = "Gender";
        public static final String AGE = "Age";
        public static final String HEIGHT = "Height";
        public static final String WEIGHT = "Weight";
        public static final String DAMPINGCOEFF = "dampingCoeff";
        public static final String ROTATIONCOEFF = "rotationCoeff";

        public static final String COMMAND_REOPEN = "reopen";
        /**
         * Equal to UpdateState.STATE_START, so a bare "start" cannot tell by value which of the
         * two constants produced it.
         */
        public static final String COMMAND_VALUE_START = "start";
        public static final String COMMAND_VALUE_STOP = "stop";

        public static final String COMMAND_GET_CALORIE = "get_calorie";
        public static final String COMMAND_CLEAN_CALORIE = "clean_calorie";

    }

    /*************************Result**************************/
    public class Result {
        /**
         * Repeats Command.COMMAND_DEVICE_TYPE with the same value.
         */
        public static final String COMMAND_DEVICE_TYPE = "device_type";

        public static final String RESULT_CATION_RESULT = "action_result";

        public static final String RESULT_PERCENT = "percent";

        public static final String RESULT_SUCCESS = "success";
        public static final String RESULT_FAIL = "fail";

        public static final String RESULT_STATE = "state";

        public static final String RESULT_RESULT = "result";

        public static final String RESULT_SOFTWARE_VERSION = "software_version";

        public static final String RESULT_HARDWARE_VERSION = "hardware_version";

    }

    public class Default {
        /**
         * Shares the name RESULT_STATE with Result.RESULT_STATE but holds "unknown" rather than
         * "state", so always qualify which class is meant.
         */
        public static final String RESULT_STATE = "unknown";
    }

    public class UpdateState {

        /**
         * Same string as Command.COMMAND_VALUE_START.
         */
        public static final String STATE_START = "start";

        public static final String STATE_DTU = "dtu";

        //update firmware state
        public static final String STATE_PREPARING = "preparing";

        public static final String STATE_UPDATING = "updating";

        public static final String STATE_CHECKING = "checking";

        public static final String STATE_OVER = "over";


    }

    public static final String ACTION_KEY_EVENT = "com.belvonix.core.KeyEvent";

    public static final String VALUE_CONNECTED = "connected";
    public static final String VALUE_DISCONNECT = "disconnect";


    public static final String KEY_KEY_EVENT = "KeyEvent";
    public static final String KEY_ACCESSIBILITY_EVENT = "AccessibilityEvent";


}
