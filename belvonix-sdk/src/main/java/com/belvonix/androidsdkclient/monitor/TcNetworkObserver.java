/*
 * Watches connectivity broadcasts through TcObserver and reduces each one to connected or not. The
 * answer is judged from the active network at delivery time rather than from the intent's extras.
 */
package com.belvonix.androidsdkclient.monitor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener, on each connectivity change, whether a network is connected.
 */
public class TcNetworkObserver extends TcObserver {
    private final INetworkListener mListener;

    public TcNetworkObserver(Context context, INetworkListener listener) {
        super(context, ConnectivityManager.CONNECTIVITY_ACTION);
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, which is reported as unconnected, as is a
        // network that is still connecting.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            mListener.onNetworkConnected(context);
        } else {
            mListener.onNetworkUnConnected(context);
        }
    }

    public interface INetworkListener {
        void onNetworkConnected(Context context);

        void onNetworkUnConnected(Context context);
    }
}
