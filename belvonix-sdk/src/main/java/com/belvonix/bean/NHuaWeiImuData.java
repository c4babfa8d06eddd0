/*
 * Parcelable holder for three NVector3 readings, acc, gyro and mag, that are written and read as
 * nested Parcelables in that fixed order.
 */
package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NHuaWeiImuData implements Parcelable {
    private NVector3 acc;
    private NVector3 gyro;
    private NVector3 mag;

    /**
     * Creates all three vectors up front, so a new instance never returns null from its getters
     * until a setter stores null.
     */
    public NHuaWeiImuData(){
        acc = new NVector3();
        gyro = new NVector3();
        mag = new NVector3();
    }

    /**
     * Unlike the public constructor, this one can leave fields null if nulls were written to the
     * Parcel.
     */
    protected NHuaWeiImuData(Parcel in) {
        acc = in.readParcelable(NVector3.class.getClassLoader());
        gyro = in.readParcelable(NVector3.class.getClassLoader());
        mag = in.readParcelable(NVector3.class.getClassLoader());
    }

    public static final Creator<NHuaWeiImuData> CREATOR = new Creator<NHuaWeiImuData>() {
        @Override
        public NHuaWeiImuData createFromParcel(Parcel in) {
            return new NHuaWeiImuData(in);
        }

        @Override
        public NHuaWeiImuData[] newArray(int size) {
            return new NHuaWeiImuData[size];
        }
    };

    public NVector3 getAcc() {
        return acc;
    }

    public void setAcc(NVector3 acc) {
        this.acc = acc;
    }

    public NVector3 getGyro() {
        return gyro;
    }

    public void setGyro(NVector3 gyro) {
        this.gyro = gyro;
    }

    public NVector3 getMag() {
        return mag;
    }

    public void setMag(NVector3 mag) {
        this.mag = mag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order acc, gyro, mag must match the reads in the Parcel constructor.
        parcel.writeParcelable(acc,i);
        parcel.writeParcelable(gyro,i);
        parcel.writeParcelable(mag,i);
    }
}
