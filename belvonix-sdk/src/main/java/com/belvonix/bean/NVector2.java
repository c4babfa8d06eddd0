/*
 * Two floats that cross a binder as a Parcelable; the Parcel constructor reads them in the order
 * writeToParcel wrote them, and CREATOR rebuilds the object.
 */
package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable two-component vector, such as a touchpad axis.
 */
public class NVector2 implements Parcelable {
    private float x;
    private float y;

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

    /**
     * Declaring the Parcel constructor removes Java's implicit one, so this one allows plain
     * construction; both components start at 0.
     */
    public NVector2() {
    }

    /**
     * The read order must match writeToParcel: x, y.
     */
    protected NVector2(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Floats go in raw with no tag, so the vector takes two 4-byte slots and a swapped read
        // order would go unnoticed.
        parcel.writeFloat(x);
        parcel.writeFloat(y);
    }

    public static final Creator<NVector2> CREATOR = new Creator<NVector2>() {
        @Override
        public NVector2 createFromParcel(Parcel in) {
            return new NVector2(in);
        }

        @Override
        public NVector2[] newArray(int size) {
            return new NVector2[size];
        }
    };
}
