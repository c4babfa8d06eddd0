/*
 * Holds one controller snapshot, made of two int battery fields, a tracked pose and a controller
 * state, and copies it through a Parcel. writeToParcel and the Parcel constructor must use the
 * same order, two ints then two nested Parcelables, because Parcel reads are positional.
 */
package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NControllerData implements Parcelable {
    //电池电量
    private int nElectricityLevel;
    private int nElectricityValue;
    private NTrackedDevicePose nTrackedPose;

    private NControllerState nControllerState;


    public NTrackedDevicePose getnTrackedPose() {
        return nTrackedPose;
    }

    public void setnTrackedPose(NTrackedDevicePose nTrackedPose) {
        this.nTrackedPose = nTrackedPose;
    }

    public NControllerState getnControllerState() {
        return nControllerState;
    }

    public void setnControllerState(NControllerState nControllerState) {
        this.nControllerState = nControllerState;
    }

    public int getnElectricityValue() {
        return nElectricityValue;
    }

    public void setnElectricityValue(int nElectricityValue) {
        this.nElectricityValue = nElectricityValue;
    }

    public int getnElectricityLevel() {
        return nElectricityLevel;
    }

    public void setnElectricityLevel(int nElectricityLevel) {
        this.nElectricityLevel = nElectricityLevel;
    }

    /**
     * The nested objects are created here so the getters never return null on a freshly built
     * instance. The Parcel constructor instead takes whatever readParcelable returns, and that is
     * null if null was written.
     */
    public NControllerData() {
        nElectricityLevel = 0;
        nElectricityValue = 0;
        nTrackedPose = new NTrackedDevicePose();
        nControllerState = new NControllerState();
    }

    protected NControllerData(Parcel in) {
        nElectricityLevel = in.readInt();
        nElectricityValue = in.readInt();
        // Passing each type's class loader lets readParcelable find that type's CREATOR.
        nTrackedPose = in.readParcelable(NTrackedDevicePose.class.getClassLoader());
        nControllerState = in.readParcelable(NControllerState.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(nElectricityLevel);
        parcel.writeInt(nElectricityValue);
        // The flags are passed through unchanged to both nested objects.
        parcel.writeParcelable(nTrackedPose, i);
        parcel.writeParcelable(nControllerState, i);
    }

    /**
     * Parcel.readParcelable and Binder stubs use this static CREATOR to rebuild instances, so it
     * must stay public, static and named CREATOR.
     */
    public static final Creator<NControllerData> CREATOR = new Creator<NControllerData>() {
        @Override
        public NControllerData createFromParcel(Parcel in) {
            return new NControllerData(in);
        }

        @Override
        public NControllerData[] newArray(int size) {
            return new NControllerData[size];
        }
    };
}
