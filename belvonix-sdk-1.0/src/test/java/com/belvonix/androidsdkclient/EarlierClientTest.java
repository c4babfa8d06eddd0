/*
 * Robolectric tests that drive BelvoNix the way a game would, then check its effects on the
 * HomeService that install registers for the app. They cover binding, key authentication,
 * heartbeat answers, gated reads, error and lifecycle reports, and USB-triggered binding. Each
 * test starts from a reset singleton and binds through bound. It calls idle after any broadcast or
 * bind so that the main looper delivers the event before the assertions run.
 */
package com.belvonix.androidsdkclient;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.belvonix.bean.NControllerState;
import com.belvonix.bean.NTrackedDevicePose;
import com.belvonix.crash.CrashHandler;
import com.belvonix.nolohome.core.HomeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The earlier client's own BelvoNix, as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class EarlierClientTest {
    /**
     * Robolectric's application; all broadcasts, bindings and started components are observed
     * through its shadow.
     */
    final Application app = RuntimeEnvironment.getApplication();
    HomeService home;

    /**
     * Runs everything queued on the main looper; broadcasts, service connections and activity
     * callbacks are not delivered until this is called.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The arguments are the product id first, then the vendor id, which is the reverse of the
     * Builder's own order.
     */
    static UsbDevice usb(int productId, int vendorId) {
        return new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    public String getSerial(String packageName) {
                        return "";
                    }
                });
    }

    @Before
    public void freshClient() throws Exception {
        // BelvoNix keeps its singleton and its authentication flag in static fields, so without
        // this reset one test's client, binding and accepted key would leak into the next test.
        for (String name : new String[]{"instance", "authSuccess"}) {
            Field field = BelvoNix.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("instance") ? null : false);
        }
        BelvoNix.statusTest = 0;
        // A new HomeService for each test, so its maps and lists start empty.
        home = HomeService.install(app);
    }

    BelvoNix bound() {
        BelvoNix nix = BelvoNix.getInstance(app);
        nix.setAppKey("key");
        nix.openServer();
        // openServer binds asynchronously; idling lets onServiceConnected run, after which the
        // key's authentication listener is registered with home.
        idle();
        return nix;
    }

    int binds() {
        // The number of service connections the shadow records as bound.
        return shadowOf(app).getBoundServiceConnections().size();
    }

    @Test
    public void getInstanceInstallsTheCrashHandlerAndWatchesTheScreenWhileInTheForeground() {
        // Just getting the instance installs the crash handler and the screen watch, before any
        // key is set or any server is opened.
        BelvoNix.getInstance(app);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        // With no activity yet the app is not in the foreground, so screen-on starts nothing.
        assertNull(shadowOf(app).getNextStartedService());

        // Setting up an activity puts the app in the foreground; the same broadcast now starts the
        // home service and then an activity.
        Robolectric.buildActivity(Activity.class).setup();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals(HomeService.COMPONENT, shadowOf(app).getNextStartedService().getComponent());
        assertEquals("com.belvonix.nolohome.core.funs.ForeverActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openServerAuthenticatesOnConnectAnswersTheKeysHeartbeatAndCloseServerUnbinds() {
        BelvoNix nix = bound();
        assertTrue(home.authentiListeners.containsKey("key"));
        assertTrue(nix.isStartUpNoloHome());

        // The heartbeat action ends with the app key, so only a client holding key answers it.
        app.sendBroadcast(new Intent("com.belvonix.nolohome.HEART_BEAT_key"));
        idle();
        Intent feedback = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.belvonix.nolohome.HEART_BEAT_FEEDBACK".equals(i.getAction())).findFirst().get();
        // The answer is restricted to the home package and carries the key and this app's package.
        assertEquals("com.belvonix.nolohome.core", feedback.getPackage());
        assertEquals("key", feedback.getStringExtra("key_feedback_appKey"));
        assertEquals(app.getPackageName(), feedback.getStringExtra("key_feedback_pkg"));

        // closeServer both removes the key's listener and unbinds exactly once, and the started
        // flag turns false.
        nix.closeServer();
        assertTrue(home.authentiListeners.isEmpty());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertFalse(nix.isStartUpNoloHome());
    }

    @Test
    public void readsWaitForAnAcceptedKeyAndCallsPassThrough() throws Exception {
        NTrackedDevicePose pose = new NTrackedDevicePose();
        pose.setbDeviceIsConnected(true);
        home.poses.put(1, pose);
        NControllerState state = new NControllerState();
        state.setButtons(4);
        home.states.put(1, state);
        home.electricity.put(1, 2);
        home.electricityValues.put(1, 60);
        home.hardwareVersions.put(1, 3);
        home.softwareVersions.put(1, 1.5f);
        home.soVersion = 9;
        // Home already holds data before binding, yet the reads below still return defaults:
        // connected is false and buttons is 0.
        BelvoNix nix = bound();
        assertFalse(nix.getPoseByDeviceType(1).isbDeviceIsConnected());
        assertEquals(0, nix.getControllerStatesByDeviceType(1).getButtons());

        // Code 200 marks the key as accepted; from here every read returns home's values and every
        // setter reaches home.
        nix.authentiListener.onResult(200);
        assertTrue(nix.getPoseByDeviceType(1).isbDeviceIsConnected());
        assertEquals(4, nix.getControllerStatesByDeviceType(1).getButtons());
        assertEquals(2, nix.getElectricityByDeviceType(1));
        assertEquals(60, nix.getElectricityValueByDeviceType(1));
        assertEquals(3, nix.getNoloHardwareVersionByDeviceType(1));
        assertEquals(1.5f, nix.getNoloSoftwareVersionByDeviceType(1), 0);
        assertEquals(9, nix.getNoloSoVersion());
        assertEquals(5, nix.add(2, 3));
        nix.setHmdType(2);
        assertEquals(2, home.hmdType);
        nix.setHmdTrackingCenter(1f, 2f, 3f);
        assertEquals(2f, home.trackingCenter.getY(), 0);
        nix.triggerHapticPulse(1, 40);
        assertEquals(Integer.valueOf(40), home.hapticPulses.get(1));
        // setPredictionTime echoes its argument here: 30 in, 30 out.
        assertEquals(30, nix.setPredictionTime(30));
        assertEquals(163, nix.getSdkCode());
        assertEquals("2.1.99", nix.getSdkName());
        assertEquals(0, nix.getStatusTest());
        assertEquals(6, nix.Test());
    }

    @Test
    public void reportErrorAddsAppAndDeviceInfoToAGamesLogAndPassesAnSdkLog() throws Exception {
        BelvoNix nix = bound();
        // The first log is decorated; the second, which starts with SDK, reaches home unchanged.
        nix.reportError("boom");
        nix.reportError("SDK fine");
        String game = home.errorLogs.get(0);
        // A game log becomes GAME: and a line break, then the log, then packageName and the other
        // app lines, then Build lines such as MODEL.
        assertTrue(game.startsWith(CrashHandler.TAG_GAME + ":\r\nboom\r\npackageName=" + app.getPackageName()));
        assertTrue(game.contains("\r\nMODEL="));
        assertEquals("SDK fine", home.errorLogs.get(1));
    }

    @Test
    public void activityLifecycleIsReportedAndTracked() {
        BelvoNix nix = bound();
        // setup runs create through resume, so the app counts as visible and in the foreground
        // while the client is bound.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(nix.isApplicationVisible());
        assertTrue(nix.isApplicationInForeground());
        activity.pause().stop();
        assertFalse(nix.isApplicationVisible());
        assertFalse(nix.isApplicationInForeground());
        String tail = "|key|" + app.getPackageName();
        // Setup followed by pause and stop gives five reports, numbered 1 to 5 in order, each
        // formatted as number|appKey|package, for example 3|key| followed by the package.
        assertEquals(List.of("1" + tail, "2" + tail, "3" + tail, "4" + tail, "5" + tail), home.gameConditions);
    }

    /** The host's part: the system tells the client that the home service's process died. */
    void homeServiceDies() {
        List<ServiceConnection> connections = shadowOf(app).getBoundServiceConnections();
        // Only the most recently bound connection is notified; older entries in the list are left
        // alone.
        connections.get(connections.size() - 1).onServiceDisconnected(HomeService.COMPONENT);
    }

    @Test
    public void resumeReconnectsALostBindingOnlyAfterAnAcceptedKey() throws Exception {
        BelvoNix nix = bound();
        homeServiceDies();
        // A resume after the loss does not rebind while the key is still unaccepted, so the count
        // stays at the first binding.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, binds());

        nix.authentiListener.onResult(200);
        homeServiceDies();
        // A new install gives the rebind a service whose listener map starts empty, so finding the
        // key there shows that authentication was redone.
        HomeService restarted = HomeService.install(app);
        Robolectric.buildActivity(Activity.class).setup();
        idle();
        assertEquals(2, binds());
        assertTrue(restarted.authentiListeners.containsKey("key"));
    }

    @Test
    public void usbEventsSetTheNativeStatusAndBindOnlyForListedDevices() {
        BelvoNix nix = BelvoNix.getInstance(app);
        app.sendBroadcast(new Intent("com.belvonix.attachedusb"));
        idle();
        // The custom attach and detach broadcasts set the native status to 1 and then 2, and
        // neither one binds.
        assertEquals(1, nix.getStatusTest());
        app.sendBroadcast(new Intent("com.belvonix.detachedusb"));
        idle();
        assertEquals(2, nix.getStatusTest());

        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usb(1, 2)));
        idle();
        // Vendor 2 with product 1 is not listed, so attaching it binds nothing.
        assertEquals(0, binds());
        UsbDevice listed = usb(22337, 0x0483);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, listed));
        idle();
        // Vendor 0x0483 with product 22337 is listed; attaching it binds once, and detaching the
        // same device unbinds once.
        assertEquals(1, binds());
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, listed));
        idle();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
