/*
 * Base for the monitor watchers: a subclass passes its actions to the constructor and implements
 * onReceive, and callers pair start with stop on the same context.
 */
package com.belvonix.androidsdkclient.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * A system broadcast watcher: start() registers it for its actions, stop() unregisters it.
 */
abstract class TcObserver extends BroadcastReceiver {
    protected final Context mContext;
    private final String[] mActions;
    /**
     * Guards both ways: a second start does not register twice, and a stop before start does not
     * unregister a receiver that was never registered, which Android rejects with
     * IllegalArgumentException.
     */
    private boolean started;

    TcObserver(Context context, String... actions) {
        mContext = context;
        mActions = actions;
    }

    public void start() {
        if (started) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : mActions) {
            filter.addAction(action);
        }
        mContext.registerReceiver(this, filter);
        started = true;
    }

    public void stop() {
        if (started) {
            mContext.unregisterReceiver(this);
            started = false;
        }
    }
}
