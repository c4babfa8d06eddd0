/*
 * onCreate registers both callbacks, then sets the app key and calls openServer, so events from
 * the connection's start reach log. onResume posts a single frame that queries device types 0 to
 * 2, and onDestroy calls closeServer. log is public so a caller can read it after the activity
 * ends.
 */
package com.belvonix.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.belvonix.androidsdkclient.BelvoNix;
import com.belvonix.androidsdkclient.callback.ServerBindCallback;
import com.belvonix.androidsdkclient.callback.ServerEnvCheckCallback;
import com.belvonix.bean.NTrackedDevicePose;
import com.belvonix.bean.NVector3;

import java.util.ArrayList;
import java.util.List;

/**
 * What a game does with the SDK: opens it with its app key, reads the headset and both controllers
 * each frame, and closes it when it ends. What it got is kept in log.
 */
public class GameActivity extends Activity {
    private static final String APP_KEY = "example-app-key";
    /**
     * Indexed by device type, because frame passes the array index as the type: the order must
     * match types 0, 1 and 2.
     */
    private static final String[] DEVICES = {"headset", "left controller", "right controller"};

    public final List<String> log = new ArrayList<>();
    private BelvoNix belvoNix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        belvoNix = BelvoNix.getInstance(this);
        belvoNix.registServerEnvCheckCallback(getPackageName(), new ServerEnvCheckCallback() {
            public void onServerNotInstall() { log.add("home service not installed"); }
            public void onServerNotAlive() { log.add("home service not running"); }
            public void onClientAuthFail() { log.add("app key refused"); }
            // Only the code is logged; the message is dropped.
            public void onRuntimeException(int code, String message) { log.add("runtime error " + code); }
        });
        belvoNix.registServerBindCallback(getPackageName(), new ServerBindCallback() {
            public void onServiceConnected() { log.add("home service bound"); }
            public void onServiceDisconnected() { log.add("home service lost"); }
        });
        belvoNix.setAppKey(APP_KEY);
        belvoNix.openServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The no-argument Handler takes the looper of the thread running onResume (the main one).
        // Each resume posts one frame, which adds three lines to log.
        new Handler().post(this::frame);
    }

    /** One frame: the pose, the buttons and the battery of each device (0, 1, 2). */
    private void frame() {
        for (int type = 0; type < DEVICES.length; type++) {
            try {
                // Each device has its own try, so a RemoteException logs that device's error and
                // the loop moves on to the next type.
                NTrackedDevicePose pose = belvoNix.getPoseByDeviceType(type);
                NVector3 pos = pose.getPos();
                log.add(DEVICES[type] + ": connected=" + pose.isbDeviceIsConnected()
                        + " position=(" + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + ")"
                        + " buttons=" + belvoNix.getControllerStatesByDeviceType(type).getButtons()
                        + " battery=" + belvoNix.getElectricityValueByDeviceType(type));
            } catch (RemoteException e) {
                log.add(DEVICES[type] + ": " + e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // closeServer runs before super.onDestroy, while the activity is still fully alive.
        belvoNix.closeServer();
        super.onDestroy();
    }
}
