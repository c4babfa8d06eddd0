/*
 * Sends broadcasts to ClientManager's receiver and checks the callbacks and binds that follow.
 * @Before registers recording callbacks under "game" for USB, controller change, environment
 * check, BLE scan and BLE connect. send waits for the pool and the main looper, so the asserts see
 * everything the receiver did.
 */
package com.belvonix.androidsdkclient;

import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.belvonix.androidsdkclient.admin.BLEConfig;
import com.belvonix.androidsdkclient.admin.ClientManager;
import com.belvonix.androidsdkclient.c1.C1Context;
import com.belvonix.androidsdkclient.callback.C1ConnectStatusCallback;
import com.belvonix.androidsdkclient.callback.C1ScanResultCallback;
import com.belvonix.bean.BleBean;
import com.belvonix.nolohome.core.HomeService;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Broadcasts to ClientManager's receiver. */
public class ReceiverTest extends Host {
    /**
     * Notices from every callback, in arrival order.
     */
    final List<String> events = new ArrayList<>();
    HomeService home;

    /**
     * Builds a USB device with the given vendor and product ids; only those ids matter to the
     * filter checks below.
     */
    static UsbDevice usb(int productId, int vendorId) {
        return new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    public String getSerial(String packageName) {
                        return "";
                    }
                });
    }

    static Intent ble(String action, String condition) {
        // The condition travels in KEY_DATA; some tests add more extras to the result.
        return new Intent(action).putExtra(BLEConfig.KEY_DATA, condition);
    }

    @Before
    public void game() {
        home = installHome();
        BelvoNix nix = BelvoNix.getInstance(app());
        nix.registUSBConnectStatusCallback("game", (type, status) -> events.add("usb " + type + " " + status));
        nix.registControllerChangeCallback("game", type -> events.add("controller " + type));
        nix.registServerEnvCheckCallback("game", envCheck(events));
        C1Context c1 = C1Context.getInstance(app());
        c1.registC1ScanResultCallback("game", new C1ScanResultCallback() {
            public void onScanFailed() { events.add("scanFailed"); }
            public void onScanResult(ArrayList<BleBean> devices) { events.add("found " + devices.get(0).getAddress()); }
        });
        c1.registC1ConnectStatusCallback("game", new C1ConnectStatusCallback() {
            public void onBleStateTurnOn() { events.add("turnOn"); }
            public void onBleStateTurnOff() { events.add("turnOff"); }
            public void onBleStateOn() { events.add("on"); }
            public void onBleStateOff() { events.add("off"); }
            public void onBleStateConnected(String mac) { events.add("connected " + mac); }
            public void onBleStateDisConnected(String mac) { events.add("disconnected " + mac); }
        });
    }

    /**
     * The receiver's work runs on the pool, so flush must follow each broadcast.
     */
    void send(Intent intent) throws Exception {
        app().sendBroadcast(intent);
        flush();
    }

    int binds() {
        return shadowOf(app()).getBoundServiceConnections().size();
    }

    @Test
    public void customUsbActionsSetTheConnectedStatusAndAttachBinds() throws Exception {
        // The custom attach sets statusTest to 1, binds once and adds one data listener to the
        // service.
        send(new Intent("com.belvonix.attachedusb"));
        assertEquals(1, ClientManager.statusTest);
        assertEquals(1, binds());
        assertEquals(1, home.dataListeners.size());
        send(new Intent("com.belvonix.detachedusb"));
        // The custom detach sets statusTest to 2.
        assertEquals(2, ClientManager.statusTest);
    }

    @Test
    public void systemUsbAttachBindsOnlyForADeviceInTheFilter() throws Exception {
        send(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usb(1, 2)));
        // Vendor 2 with product 1 does not match the filter, so there is no bind.
        assertEquals(0, binds());
        send(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usb(0x5750, 1155)));
        assertEquals(1, binds());
        // Both attaches report controller type 2, whether or not they bind.
        assertEquals(List.of("controller 2", "controller 2"), events);
    }

    @Test
    public void homeUsbNoticesReachTheUsbAndControllerCallbacks() throws Exception {
        send(new Intent("com.belvonix.nolohome.core.USB_DEVICE").putExtra("device_type", 1).putExtra("device_status", 1));
        send(new Intent("com.belvonix.nolohome.core.USB_BEFORE_CREATE").putExtra("device_type", 2).putExtra("device_status", 0));
        // Without device_status this notice produces no callbacks.
        send(new Intent("com.belvonix.nolohome.core.USB_DEVICE").putExtra("device_type", 1));
        // Each full notice produces a controller change to 2 before its usb callback.
        assertEquals(List.of("controller 2", "usb 1 1", "controller 2", "usb 2 0"), events);
    }

    @Test
    public void dataResourceConditionsSetTheControllerTypeAndBindForAController() throws Exception {
        for (int condition = 100; condition <= 103; condition++) {
            send(new Intent(BLEConfig.ACTION_DATA_RESOURCE_CONDITION).putExtra(BLEConfig.KEY_DATA, condition));
        }
        // Conditions 100 to 103 give controller types 2, 1, 2 and -1.
        assertEquals(List.of("controller 2", "controller 1", "controller 2", "controller -1"), events);
        // Three binds, one for each condition that gave a controller type rather than -1.
        assertEquals(3, binds());
    }

    @Test
    public void bleScanResultsAndFailuresReachTheScanCallbacks() throws Exception {
        BleBean c1 = new BleBean();
        c1.setName("C1");
        c1.setAddress("AA:BB");
        ArrayList<BleBean> found = new ArrayList<>(List.of(c1));
        send(ble(BLEConfig.ACTION_BLE_SCAN_RESULT, BLEConfig.SCAN_RESULT).putParcelableArrayListExtra(BLEConfig.KEY_DATA_EXTRA, found));
        send(ble(BLEConfig.ACTION_BLE_SCAN_RESULT, BLEConfig.SCAN_FAILED).putExtra(BLEConfig.KEY_DATA_ERROR_EXTRA, 7));
        // Error 7 reaches onRuntimeException as 4007, before onScanFailed.
        assertEquals(List.of("found AA:BB", "runtime 4007", "scanFailed"), events);
    }

    @Test
    public void bleConnectConditionsReachTheConnectCallbacks() throws Exception {
        // The service starts out scanning, so the connected condition below has something to stop.
        home.scanning = true;
        for (String condition : new String[]{BLEConfig.BLE_STATE_TURN_ON, BLEConfig.BLE_STATE_TURN_OFF,
                BLEConfig.BLE_STATE_ON, BLEConfig.BLE_STATE_OFF}) {
            send(ble(BLEConfig.ACTION_BLE_CONNECT_CONDITION, condition));
        }
        // The attach is sent before the connected condition, which then clears home.scanning.
        send(new Intent("com.belvonix.attachedusb"));
        send(ble(BLEConfig.ACTION_BLE_CONNECT_CONDITION, BLEConfig.BLE_STATE_CONNECTED).putExtra(BLEConfig.KEY_DATA_ADDRESS_EXTRA, "AA:BB"));
        assertFalse(home.scanning);
        send(ble(BLEConfig.ACTION_BLE_CONNECT_CONDITION, BLEConfig.BLE_STATE_DISCONNECTED).putExtra(BLEConfig.KEY_DATA_ADDRESS_EXTRA, "AA:BB"));
        assertEquals(List.of("turnOn", "turnOff", "on", "off", "connected AA:BB", "disconnected AA:BB"), events);
    }
}
