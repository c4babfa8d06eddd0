/*
 * Device type codes: the CV1 variants and M1 run 1 to 4, the headset is 0x32 (50) and the
 * catch-all OTHER is 0x64 (100).
 */
package com.belvonix.androidsdkclient.admin;

public final class NOLODeviceType {

    public static final int NOLO_DEVICE_TYPE_CV1 = 0x01;
    public static final int NOLO_DEVICE_TYPE_CV1PRO = 0x02;
    public static final int NOLO_DEVICE_TYPE_CV1_AIR = 0x03;
    public static final int NOLO_DEVICE_TYPE_M1 = 0x04;
    public static final int NOLO_DEVICE_TYPE_OTHER = 0x64;
    public static final int NOLO_DEVICE_TYPE_HMD_NOLO_X1 = 0x32;


}
