/*
 * Registers one callback of each kind under a package name, triggers every event source, and
 * checks that each callback fires once. It then checks that none fires after unregistering. The
 * trigger runnable runs twice, so both halves use identical inputs.
 */
package com.belvonix.androidsdkclient;

import android.content.Intent;

import com.belvonix.androidsdkclient.callback.ControllerChangeCallback;
import com.belvonix.androidsdkclient.callback.ServerBindCallback;
import com.belvonix.androidsdkclient.callback.ServerEnvCheckCallback;
import com.belvonix.nolohome.core.HomeService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Callback registration on BelvoNix, one callback per package name. */
public class CallbacksTest extends Host {

    @Test
    public void eachCallbackHearsItsEventUntilItIsUnregistered() throws Exception {
        List<String> events = new ArrayList<>();
        HomeService home = installHome();
        BelvoNix nix = BelvoNix.getInstance(app());
        nix.registServerEnvCheckCallback("game", new ServerEnvCheckCallback() {
            public void onServerNotInstall() { }
            public void onServerNotAlive() { }
            public void onClientAuthFail() { }
            public void onRuntimeException(int code, String message) { events.add("runtime"); }
        });
        nix.registServerBindCallback("game", new ServerBindCallback() {
            public void onServiceConnected() { events.add("bound"); }
            public void onServiceDisconnected() { }
        });
        nix.registUSBConnectStatusCallback("game", (type, status) -> events.add("usb"));
        nix.registRawDataCallback("game", data -> events.add("raw"));
        ControllerChangeCallback controller = type -> events.add("controller");
        nix.registControllerChangeCallback("game", controller);
        // An empty package name is rejected, so "ignored" never appears among the events.
        nix.registRawDataCallback("", data -> events.add("ignored"));

        Runnable trigger = () -> {
            try {
                nix.openServer();
                idle();
                home.pushRawData(new byte[]{1});
                // A USB status broadcast for device type 1 drives the USB callback.
                app().sendBroadcast(new Intent("com.belvonix.nolohome.core.USB_DEVICE").putExtra("device_type", 1).putExtra("device_status", 1));
                // A scan result reading "ScanFailed" surfaces as a runtime exception on the
                // env-check callback.
                app().sendBroadcast(new Intent("com.belvonix.nolohome.ACTION_BLE_SCAN_RESULT").putExtra("KEY_DATA", "ScanFailed"));
                flush();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
        trigger.run();
        // The order is asserted too, so moving a step in the trigger changes the expected list.
        assertEquals(List.of("bound", "raw", "controller", "usb", "runtime"), events);

        nix.unregistServerEnvCheckCallback("game");
        nix.unregistServerBindCallback("game");
        nix.unregistUSBConnectStatusCallback("game");
        nix.unregistRawDataCallback("game");
        // The controller callback is removed by instance, the others by package name.
        nix.unregistControllerChangeCallback(controller);
        events.clear();
        trigger.run();
        // Nothing fires, not even the bind callback, although openServer runs again.
        assertEquals(List.of(), events);
    }
}
