/*
 * A bare Service whose onBind returns null, so clients can start it, but any bind attempt gets no
 * binder.
 */
package com.belvonix.androidsdkclient.monitor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's own background service, which bootMonitor starts; it is started, never bound.
 */
public class DefendService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
