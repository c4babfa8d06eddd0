/*
 * Carries one scanned BLE device across processes as two strings, name then address, with a
 * no-argument constructor and setters for building one locally.
 */
package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable BLE device (a C1): its advertised name and its MAC address.
 */
public class BleBean implements Parcelable {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public BleBean() {
    }

    /**
     * The read order must match writeToParcel: name, then address.
     */
    protected BleBean(Parcel in) {
        // readString returns null for a null that writeString wrote, so an unnamed device stays
        // unnamed after the round trip.
        name = in.readString();
        address = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(address);
    }

    public static final Creator<BleBean> CREATOR = new Creator<BleBean>() {
        @Override
        public BleBean createFromParcel(Parcel in) {
            return new BleBean(in);
        }

        @Override
        public BleBean[] newArray(int size) {
            // Parcel uses this for typed arrays; the slots start as null.
            return new BleBean[size];
        }
    };
}
