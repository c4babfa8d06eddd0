/*
 * Carries version numbers for four units: hmd, left controller, right controller and base station.
 * Each unit has an int hardware version and a float software version. The default constructor
 * starts all eight at zero and the setters fill them in one at a time. writeToParcel and the
 * Parcel constructor move them in one fixed order, the four ints first and then the four floats,
 * so the copy read on the other side matches the one written.
 */
package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备硬件版本信息
 */
public class NDeviceInfoData implements Parcelable {

    /**
     * Hardware versions are ints and the software versions below are floats. A unit's two values
     * are independent, and no setter checks or updates the other one.
     */
    private int hmdNoloHardwareVersion;
    private int leftControllerNoloHardwareVersion;
    private int rightControllerNoloHardwareVersion;
    private int baseStationNoloHardwareVersion;
    private float hmdNoloSoftwareVersion;
    private float leftControllerNoloSoftwareVersion;
    private float rightControllerNoloSoftwareVersion;
    private float baseStationNoloSoftwareVersion;


    /**
     * Matches Java's own field defaults. An object built here reports 0 for every hardware version
     * and 0.0f for every software version until a setter runs; the int literal 0 widens to 0.0f
     * for the float fields.
     */
    public NDeviceInfoData() {
        hmdNoloHardwareVersion = 0;
        leftControllerNoloHardwareVersion = 0;
        rightControllerNoloHardwareVersion = 0;
        baseStationNoloHardwareVersion = 0;
        hmdNoloSoftwareVersion = 0;
        leftControllerNoloSoftwareVersion = 0;
        rightControllerNoloSoftwareVersion = 0;
        baseStationNoloSoftwareVersion = 0;
    }


    public int getHmdNoloHardwareVersion() {
        return hmdNoloHardwareVersion;
    }

    public void setHmdNoloHardwareVersion(int hmdNoloHardwareVersion) {
        this.hmdNoloHardwareVersion = hmdNoloHardwareVersion;
    }

    public int getLeftControllerNoloHardwareVersion() {
        return leftControllerNoloHardwareVersion;
    }

    public void setLeftControllerNoloHardwareVersion(int leftControllerNoloHardwareVersion) {
        this.leftControllerNoloHardwareVersion = leftControllerNoloHardwareVersion;
    }

    public int getRightControllerNoloHardwareVersion() {
        return rightControllerNoloHardwareVersion;
    }

    public void setRightControllerNoloHardwareVersion(int rightControllerNoloHardwareVersion) {
        this.rightControllerNoloHardwareVersion = rightControllerNoloHardwareVersion;
    }

    public int getBaseStationNoloHardwareVersion() {
        return baseStationNoloHardwareVersion;
    }

    public void setBaseStationNoloHardwareVersion(int baseStationNoloHardwareVersion) {
        this.baseStationNoloHardwareVersion = baseStationNoloHardwareVersion;
    }

    public float getHmdNoloSoftwareVersion() {
        return hmdNoloSoftwareVersion;
    }

    public void setHmdNoloSoftwareVersion(float hmdNoloSoftwareVersion) {
        this.hmdNoloSoftwareVersion = hmdNoloSoftwareVersion;
    }

    public float getLeftControllerNoloSoftwareVersion() {
        return leftControllerNoloSoftwareVersion;
    }

    public void setLeftControllerNoloSoftwareVersion(float leftControllerNoloSoftwareVersion) {
        this.leftControllerNoloSoftwareVersion = leftControllerNoloSoftwareVersion;
    }

    public float getRightControllerNoloSoftwareVersion() {
        return rightControllerNoloSoftwareVersion;
    }

    public void setRightControllerNoloSoftwareVersion(float rightControllerNoloSoftwareVersion) {
        this.rightControllerNoloSoftwareVersion = rightControllerNoloSoftwareVersion;
    }

    public float getBaseStationNoloSoftwareVersion() {
        return baseStationNoloSoftwareVersion;
    }

    public void setBaseStationNoloSoftwareVersion(float baseStationNoloSoftwareVersion) {
        this.baseStationNoloSoftwareVersion = baseStationNoloSoftwareVersion;
    }


    /**
     * Reads in exactly the order writeToParcel writes. For example, swapping the first two reads
     * would put the left controller's hardware version into the hmd field. Calling readFloat where
     * an int was written would reinterpret the same four bytes as a float instead of converting
     * the number.
     */
    protected NDeviceInfoData(Parcel in) {
        hmdNoloHardwareVersion = in.readInt();
        leftControllerNoloHardwareVersion = in.readInt();
        rightControllerNoloHardwareVersion = in.readInt();
        baseStationNoloHardwareVersion = in.readInt();
        hmdNoloSoftwareVersion = in.readFloat();
        leftControllerNoloSoftwareVersion = in.readFloat();
        rightControllerNoloSoftwareVersion = in.readFloat();
        baseStationNoloSoftwareVersion = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hmdNoloHardwareVersion);
        dest.writeInt(leftControllerNoloHardwareVersion);
        dest.writeInt(rightControllerNoloHardwareVersion);
        dest.writeInt(baseStationNoloHardwareVersion);
        dest.writeFloat(hmdNoloSoftwareVersion);
        dest.writeFloat(leftControllerNoloSoftwareVersion);
        dest.writeFloat(rightControllerNoloSoftwareVersion);
        dest.writeFloat(baseStationNoloSoftwareVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.readParcelable and Binder stubs look up this static CREATOR to rebuild instances.
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<NDeviceInfoData> CREATOR = new Creator<NDeviceInfoData>() {
        @Override
        public NDeviceInfoData createFromParcel(Parcel in) {
            return new NDeviceInfoData(in);
        }

        @Override
        public NDeviceInfoData[] newArray(int size) {
            return new NDeviceInfoData[size];
        }
    };
}
