/*
 * Registers for ACTION_USER_PRESENT through TcObserver's start and passes every delivery to the
 * listener with the receiving context; stop ends the deliveries.
 */
package com.belvonix.androidsdkclient.monitor;

import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when the user unlocks the screen.
 */
public class TcKeyguardObserver extends TcObserver {
    private final IKeyguardListener mListener;

    public TcKeyguardObserver(Context context, IKeyguardListener listener) {
        super(context, Intent.ACTION_USER_PRESENT);
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Receivers registered without a Handler run on the main thread, so the listener should
        // return quickly.
        mListener.onKeyguardGone(context);
    }

    public interface IKeyguardListener {
        void onKeyguardGone(Context context);
    }
}
