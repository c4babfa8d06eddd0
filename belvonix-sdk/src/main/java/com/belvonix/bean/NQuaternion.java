/*
 * Parcelable quaternion of four floats, written and read in x, y, z, w order, so each instance
 * adds 16 bytes of parcel payload.
 */
package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable rotation quaternion.
 */
public class NQuaternion implements Parcelable {
    private float x;
    private float y;
    private float z;
    private float w;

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

    public float getW() {
        return w;
    }

    public void setW(float w) {
        this.w = w;
    }

    /**
     * Leaves all four parts at 0, which is not the identity rotation (0, 0, 0, 1), so set w when
     * building one by hand.
     */
    public NQuaternion() {
    }

    /**
     * The read order must match writeToParcel: x, y, z, w.
     */
    protected NQuaternion(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
        w = in.readFloat();
    }

    @Override
    public int describeContents() {
        // 0 because only plain floats are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Must mirror the parcel constructor above; swapping two writes would silently exchange
        // those components on the reading side.
        parcel.writeFloat(x);
        parcel.writeFloat(y);
        parcel.writeFloat(z);
        parcel.writeFloat(w);
    }

    public static final Creator<NQuaternion> CREATOR = new Creator<NQuaternion>() {
        @Override
        public NQuaternion createFromParcel(Parcel in) {
            return new NQuaternion(in);
        }

        @Override
        public NQuaternion[] newArray(int size) {
            return new NQuaternion[size];
        }
    };
}
