/*
 * Tracking-type codes whose high byte groups the device kind (headset, controller, foot tracker)
 * and whose low byte separates left from right.
 */
package com.belvonix.androidsdkclient.admin;

public final class NOLOTrackType {
    public static final int TRACKING_TYPE_HMD = 0x0100;
    public static final int TRACKING_TYPE_LEFT_CONTROLLER = 0x0200;
    public static final int TRACKING_TYPE_RIGHT_CONTROLLER = 0x0201;
    public static final int TRACKING_TYPE_LEFT_FOOT_TRACKER = 0x0301;
    public static final int TRACKING_TYPE_RIGHT_FOOT_TRACKER = 0x0302;

}
