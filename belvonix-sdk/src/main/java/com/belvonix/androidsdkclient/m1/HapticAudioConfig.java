/*
 * Parcelable holder for three int haptic audio parameters, layout, format and sample rate, so they
 * can travel through a Parcel. The reading constructor and writeToParcel handle the fields in the
 * same order, and that shared order is what lets a parceled object come back intact.
 */
package com.belvonix.androidsdkclient.m1;

import android.os.Parcel;
import android.os.Parcelable;

public class HapticAudioConfig implements Parcelable {

    private int layout;
    private int format;
    private int sample_rate;


    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getSample_rate() {
        return sample_rate;
    }

    public void setSample_rate(int sample_rate) {
        this.sample_rate = sample_rate;
    }

    /**
     * Reads layout, format, then sample_rate; this order has to match writeToParcel, or each value
     * lands in the wrong field.
     */
    protected HapticAudioConfig(Parcel in) {
        layout = in.readInt();
        format = in.readInt();
        sample_rate = in.readInt();
    }

    /**
     * Only the protected constructor exists, so outside code gets instances from a Parcel through
     * CREATOR.
     */
    public static final Creator<HapticAudioConfig> CREATOR = new Creator<HapticAudioConfig>() {
        @Override
        public HapticAudioConfig createFromParcel(Parcel in) {
            return new HapticAudioConfig(in);
        }

        @Override
        public HapticAudioConfig[] newArray(int size) {
            return new HapticAudioConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(layout);
        parcel.writeInt(format);
        parcel.writeInt(sample_rate);
    }

    @Override
    public String toString() {
        return "HapticAudioConfig{" +
                "layout=" + layout +
                ", format=" + format +
                ", sample_rate=" + sample_rate +
                '}';
    }
}
