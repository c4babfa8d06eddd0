/*
 * Three floats, x, y and z, that cross a binder as a Parcelable; NTrackedDevicePose uses them for
 * its position and both velocities. The Parcel constructor must read in the order writeToParcel
 * writes, and CREATOR rebuilds the object for readParcelable.
 */
package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable three-component vector: a position or a velocity.
 */
public class NVector3 implements Parcelable {
    private float x;
    private float y;
    private float z;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    /**
     * All components start at 0, which is what a new NTrackedDevicePose holds until its setters or
     * a parcel fill it.
     */
    public NVector3() {
    }

    /**
     * The read order must match writeToParcel: x, y, z.
     */
    protected NVector3(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Twelve bytes of untagged floats; a reader that skipped one would shift every later field
        // of the enclosing pose.
        parcel.writeFloat(x);
        parcel.writeFloat(y);
        parcel.writeFloat(z);
    }

    public static final Creator<NVector3> CREATOR = new Creator<NVector3>() {
        @Override
        public NVector3 createFromParcel(Parcel in) {
            return new NVector3(in);
        }

        @Override
        public NVector3[] newArray(int size) {
            return new NVector3[size];
        }
    };
}
