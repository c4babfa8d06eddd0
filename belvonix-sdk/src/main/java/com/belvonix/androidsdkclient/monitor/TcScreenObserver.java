/*
 * Registers for screen-on and screen-off through TcObserver and routes each one to its own
 * listener method.
 */
package com.belvonix.androidsdkclient.monitor;

import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when the screen turns on or off.
 */
public class TcScreenObserver extends TcObserver {
    private final IScreenListener mListener;

    public TcScreenObserver(Context context, IScreenListener listener) {
        super(context, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            mListener.onScreenOn(context);
        } else {
            mListener.onScreenOff(context);
        }
    }

    public interface IScreenListener {
        void onScreenOn(Context context);

        void onScreenOff(Context context);
    }
}
