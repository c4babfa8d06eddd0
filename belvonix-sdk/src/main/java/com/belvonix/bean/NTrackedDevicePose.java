/*
 * Carries one tracked device's state across a binder as a Parcelable: a connected flag, an int
 * status, a position, a rotation, and linear and angular velocities. The no-argument constructor
 * fills every nested object, so a chain of getters on a fresh pose reads zeros instead of hitting
 * null. writeToParcel and the Parcel constructor must list the fields in the same order. CREATOR
 * is how Parcel readers rebuild the pose, including an enclosing bean's readParcelable call.
 */
package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pose of one tracked device: connected flag, status, position, rotation and both
 * velocities.
 */
public class NTrackedDevicePose implements Parcelable {
    private boolean bDeviceIsConnected;
    private int status;
    private NVector3 pos;
    private NQuaternion rot;
    private NVector3 vecVelocity;
    private NVector3 vecAngularVelocity;

    public boolean isbDeviceIsConnected() {
        return bDeviceIsConnected;
    }

    public void setbDeviceIsConnected(boolean bDeviceIsConnected) {
        this.bDeviceIsConnected = bDeviceIsConnected;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public NVector3 getPos() {
        return pos;
    }

    public void setPos(NVector3 pos) {
        this.pos = pos;
    }

    public NQuaternion getRot() {
        return rot;
    }

    public void setRot(NQuaternion rot) {
        this.rot = rot;
    }

    public NVector3 getVecVelocity() {
        return vecVelocity;
    }

    public void setVecVelocity(NVector3 vecVelocity) {
        this.vecVelocity = vecVelocity;
    }

    public NVector3 getVecAngularVelocity() {
        return vecAngularVelocity;
    }

    public void setVecAngularVelocity(NVector3 vecAngularVelocity) {
        this.vecAngularVelocity = vecAngularVelocity;
    }

    /**
     * Every vector starts non-null, so a new pose can be read at once.
     */
    public NTrackedDevicePose() {
        pos = new NVector3();
        rot = new NQuaternion();
        vecVelocity = new NVector3();
        vecAngularVelocity = new NVector3();
    }

    /**
     * The read order must match writeToParcel: connected, status, pos, rot, vecVelocity, then
     * vecAngularVelocity.
     */
    protected NTrackedDevicePose(Parcel in) {
        // Parcel has no boolean slot, so the flag travels as one byte, and any nonzero byte reads
        // as true.
        bDeviceIsConnected = in.readByte() != 0;
        status = in.readInt();
        // The class loader lets readParcelable resolve the class name that writeParcelable stored
        // ahead of the fields; a nested value written as null comes back as null, not as an empty
        // vector.
        pos = in.readParcelable(NVector3.class.getClassLoader());
        rot = in.readParcelable(NQuaternion.class.getClassLoader());
        vecVelocity = in.readParcelable(NVector3.class.getClassLoader());
        vecAngularVelocity = in.readParcelable(NVector3.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (bDeviceIsConnected ? 1 : 0));
        parcel.writeInt(status);
        // Each nested value is written with its class name and then its own writeToParcel, so
        // NVector3 and NQuaternion each own their part of the layout.
        parcel.writeParcelable(pos, i);
        parcel.writeParcelable(rot, i);
        parcel.writeParcelable(vecVelocity, i);
        parcel.writeParcelable(vecAngularVelocity, i);
    }

    public static final Creator<NTrackedDevicePose> CREATOR = new Creator<NTrackedDevicePose>() {
        @Override
        public NTrackedDevicePose createFromParcel(Parcel in) {
            return new NTrackedDevicePose(in);
        }

        @Override
        public NTrackedDevicePose[] newArray(int size) {
            return new NTrackedDevicePose[size];
        }
    };
}
