/*
 * Parcelable snapshot of one device's input: buttons and touches as bit masks, plus two NVector2
 * axes for the touchpad and rAxis1. Fields are written and read one by one in a fixed order. The
 * axes travel as nested Parcelables, so NVector2 must stay Parcelable.
 */
package com.belvonix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable button state of one device: button and touch bit masks, touchpad axis and trigger
 * axis.
 */
public class NControllerState implements Parcelable {
    /**
     * Bit mask of pressed buttons; a state whose buttons value is 4 has only the bit of value 4
     * set.
     */
    private int buttons;
    private int touches;
    private NVector2 touchpadAxis;
    private NVector2 rAxis1;

    public int getButtons() {
        return buttons;
    }

    public void setButtons(int buttons) {
        this.buttons = buttons;
    }

    public int getTouches() {
        return touches;
    }

    public void setTouches(int touches) {
        this.touches = touches;
    }

    public NVector2 getTouchpadAxis() {
        return touchpadAxis;
    }

    public void setTouchpadAxis(NVector2 touchpadAxis) {
        // Accepts null; such a state still parcels and comes back with a null axis.
        this.touchpadAxis = touchpadAxis;
    }

    public NVector2 getrAxis1() {
        return rAxis1;
    }

    public void setrAxis1(NVector2 rAxis1) {
        this.rAxis1 = rAxis1;
    }

    /**
     * Both axes start non-null, so a new state can be read at once.
     */
    public NControllerState() {
        touchpadAxis = new NVector2();
        rAxis1 = new NVector2();
    }

    /**
     * The read order must match writeToParcel: buttons, touches, touchpadAxis, then rAxis1.
     */
    protected NControllerState(Parcel in) {
        buttons = in.readInt();
        touches = in.readInt();
        // The NVector2 class loader lets readParcelable find NVector2's Creator when the parcel is
        // read in another process.
        touchpadAxis = in.readParcelable(NVector2.class.getClassLoader());
        rAxis1 = in.readParcelable(NVector2.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(buttons);
        parcel.writeInt(touches);
        // writeParcelable records the class name before the contents, and readParcelable uses that
        // name to pick the Creator.
        parcel.writeParcelable(touchpadAxis, i);
        parcel.writeParcelable(rAxis1, i);
    }

    public static final Creator<NControllerState> CREATOR = new Creator<NControllerState>() {
        @Override
        public NControllerState createFromParcel(Parcel in) {
            return new NControllerState(in);
        }

        @Override
        public NControllerState[] newArray(int size) {
            return new NControllerState[size];
        }
    };
}
