/*
 * Parcelable container that carries one snapshot of readings for four device slots (hmd, left
 * controller, right controller, base station) across a Parcel, each slot having two int
 * electricity values, an int hardware version, a float software version, a pose and a state.
 * Instances come only from CREATOR, which hands the Parcel to the protected constructor, and are
 * then adjusted through plain setters. writeToParcel and the Parcel constructor must list the 24
 * fields in the same order and with the same types, because a Parcel stores values by position and
 * not by name.
 */
package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NFullData implements Parcelable {
    /**
     * Each slot has two separate int electricity fields; the code attaches no unit or range to
     * either, so any int is stored and sent unchanged.
     */
    private int hmdElectricity;
    private int leftControllerElectricity;
    private int rightControllerElectricity;
    private int baseStationElectricity;
    private int hmdElectricityValue;
    private int leftControllerElectricityValue;
    private int rightControllerElectricityValue;
    private int baseStationElectricityValue;
    /**
     * Hardware versions are sent as ints and software versions as floats; the read calls must use
     * the matching readInt or readFloat or every later value shifts.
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
     * Poses and states are nested Parcelables and may be null; Parcel.writeParcelable writes a
     * null marker and readParcelable then gives back null.
     */
    private NTrackedDevicePose hmdPose;
    private NTrackedDevicePose leftControllerPose;
    private NTrackedDevicePose rightControllerPose;
    private NTrackedDevicePose baseStationPose;
    private NControllerState hmdState;
    private NControllerState leftControllerState;
    private NControllerState rightControllerState;
    private NControllerState baseStationState;

    /**
     * Reads 12 ints, then 4 floats, then 4 poses, then 4 states, in the same order that
     * writeToParcel writes them. For example, swapping the hmd and left controller reads would
     * silently give each device the other's value, since both are ints.
     */
    protected NFullData(Parcel in) {
        hmdElectricity = in.readInt();
        leftControllerElectricity = in.readInt();
        rightControllerElectricity = in.readInt();
        baseStationElectricity = in.readInt();
        hmdElectricityValue = in.readInt();
        leftControllerElectricityValue = in.readInt();
        rightControllerElectricityValue = in.readInt();
        baseStationElectricityValue = in.readInt();
        hmdNoloHardwareVersion = in.readInt();
        leftControllerNoloHardwareVersion = in.readInt();
        rightControllerNoloHardwareVersion = in.readInt();
        baseStationNoloHardwareVersion = in.readInt();
        hmdNoloSoftwareVersion = in.readFloat();
        leftControllerNoloSoftwareVersion = in.readFloat();
        rightControllerNoloSoftwareVersion = in.readFloat();
        baseStationNoloSoftwareVersion = in.readFloat();
        // The class loader of each nested type lets readParcelable find that type's own CREATOR
        // when it rebuilds the pose objects.
        hmdPose = in.readParcelable(NTrackedDevicePose.class.getClassLoader());
        leftControllerPose = in.readParcelable(NTrackedDevicePose.class.getClassLoader());
        rightControllerPose = in.readParcelable(NTrackedDevicePose.class.getClassLoader());
        baseStationPose = in.readParcelable(NTrackedDevicePose.class.getClassLoader());
        // The four state reads come after all four poses, matching the write order at the end of
        // writeToParcel.
        hmdState = in.readParcelable(NControllerState.class.getClassLoader());
        leftControllerState = in.readParcelable(NControllerState.class.getClassLoader());
        rightControllerState = in.readParcelable(NControllerState.class.getClassLoader());
        baseStationState = in.readParcelable(NControllerState.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild objects, so it must
     * keep that name and modifiers.
     */
    public static final Creator<NFullData> CREATOR = new Creator<NFullData>() {
        @Override
        public NFullData createFromParcel(Parcel in) {
            return new NFullData(in);
        }

        @Override
        public NFullData[] newArray(int size) {
            // Returns an array of the given length with every element null; the framework fills it
            // afterwards.
            return new NFullData[size];
        }
    };

    public int getHmdElectricity() {
        return hmdElectricity;
    }

    public void setHmdElectricity(int hmdElectricity) {
        this.hmdElectricity = hmdElectricity;
    }

    public int getLeftControllerElectricity() {
        return leftControllerElectricity;
    }

    public void setLeftControllerElectricity(int leftControllerElectricity) {
        this.leftControllerElectricity = leftControllerElectricity;
    }

    public int getRightControllerElectricity() {
        return rightControllerElectricity;
    }

    public void setRightControllerElectricity(int rightControllerElectricity) {
        this.rightControllerElectricity = rightControllerElectricity;
    }

    public int getBaseStationElectricity() {
        return baseStationElectricity;
    }

    public void setBaseStationElectricity(int baseStationElectricity) {
        this.baseStationElectricity = baseStationElectricity;
    }

    public int getHmdElectricityValue() {
        return hmdElectricityValue;
    }

    public void setHmdElectricityValue(int hmdElectricityValue) {
        this.hmdElectricityValue = hmdElectricityValue;
    }

    public int getLeftControllerElectricityValue() {
        return leftControllerElectricityValue;
    }

    public void setLeftControllerElectricityValue(int leftControllerElectricityValue) {
        this.leftControllerElectricityValue = leftControllerElectricityValue;
    }

    public int getRightControllerElectricityValue() {
        return rightControllerElectricityValue;
    }

    public void setRightControllerElectricityValue(int rightControllerElectricityValue) {
        this.rightControllerElectricityValue = rightControllerElectricityValue;
    }

    public int getBaseStationElectricityValue() {
        return baseStationElectricityValue;
    }

    public void setBaseStationElectricityValue(int baseStationElectricityValue) {
        this.baseStationElectricityValue = baseStationElectricityValue;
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
     * Returns the stored reference, so changes made through it are seen by this object as well.
     */
    public NTrackedDevicePose getHmdPose() {
        return hmdPose;
    }

    /**
     * Stores the given reference without copying it, and null is accepted.
     */
    public void setHmdPose(NTrackedDevicePose hmdPose) {
        this.hmdPose = hmdPose;
    }

    public NTrackedDevicePose getLeftControllerPose() {
        return leftControllerPose;
    }

    public void setLeftControllerPose(NTrackedDevicePose leftControllerPose) {
        this.leftControllerPose = leftControllerPose;
    }

    public NTrackedDevicePose getRightControllerPose() {
        return rightControllerPose;
    }

    public void setRightControllerPose(NTrackedDevicePose rightControllerPose) {
        this.rightControllerPose = rightControllerPose;
    }

    public NTrackedDevicePose getBaseStationPose() {
        return baseStationPose;
    }

    public void setBaseStationPose(NTrackedDevicePose baseStationPose) {
        this.baseStationPose = baseStationPose;
    }

    /**
     * Like the poses, the returned state object is shared with this instance and is not copied.
     */
    public NControllerState getHmdState() {
        return hmdState;
    }

    public void setHmdState(NControllerState hmdState) {
        this.hmdState = hmdState;
    }

    public NControllerState getLeftControllerState() {
        return leftControllerState;
    }

    public void setLeftControllerState(NControllerState leftControllerState) {
        this.leftControllerState = leftControllerState;
    }

    public NControllerState getRightControllerState() {
        return rightControllerState;
    }

    public void setRightControllerState(NControllerState rightControllerState) {
        this.rightControllerState = rightControllerState;
    }

    public NControllerState getBaseStationState() {
        return baseStationState;
    }

    public void setBaseStationState(NControllerState baseStationState) {
        this.baseStationState = baseStationState;
    }

    /**
     * Returns 0, meaning the flattened data is marked as holding no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(hmdElectricity);
        parcel.writeInt(leftControllerElectricity);
        parcel.writeInt(rightControllerElectricity);
        parcel.writeInt(baseStationElectricity);
        parcel.writeInt(hmdElectricityValue);
        parcel.writeInt(leftControllerElectricityValue);
        parcel.writeInt(rightControllerElectricityValue);
        parcel.writeInt(baseStationElectricityValue);
        parcel.writeInt(hmdNoloHardwareVersion);
        parcel.writeInt(leftControllerNoloHardwareVersion);
        parcel.writeInt(rightControllerNoloHardwareVersion);
        parcel.writeInt(baseStationNoloHardwareVersion);
        // Floats come after all twelve ints, so adding a field in the middle means changing the
        // constructor at the same position too.
        parcel.writeFloat(hmdNoloSoftwareVersion);
        parcel.writeFloat(leftControllerNoloSoftwareVersion);
        parcel.writeFloat(rightControllerNoloSoftwareVersion);
        parcel.writeFloat(baseStationNoloSoftwareVersion);
        // Poses are written before states, hmd first and base station last, matching the
        // constructor's reads one for one.
        parcel.writeParcelable(hmdPose,i);
        parcel.writeParcelable(leftControllerPose,i);
        parcel.writeParcelable(rightControllerPose,i);
        parcel.writeParcelable(baseStationPose,i);
        parcel.writeParcelable(hmdState,i);
        parcel.writeParcelable(leftControllerState,i);
        parcel.writeParcelable(rightControllerState,i);
        parcel.writeParcelable(baseStationState,i);
    }
}
