/*
 * Tests how BelvoNix starts, binds and unbinds the home service, and how it reports a missing or
 * unbindable one. Each test gathers env-check and bind events through game into one list. The
 * expected list then shows exactly what the app was told.
 */
package com.belvonix.androidsdkclient;

import android.app.Activity;
import android.content.ServiceConnection;

import com.belvonix.nolohome.core.HomeService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Connecting to the home service. */
public class ConnectTest extends Host {
    final List<String> events = new ArrayList<>();

    BelvoNix game(Activity activity) {
        BelvoNix nix = BelvoNix.getInstance(activity);
        nix.registServerEnvCheckCallback("game", envCheck(events));
        nix.registServerBindCallback("game", bindCheck(events));
        return nix;
    }

    @Test
    public void openServerStartsAndBindsHomeAndCloseServerUnbinds() throws Exception {
        HomeService home = installHome();
        BelvoNix nix = game(activity());
        nix.openServer();
        idle();

        // openServer also starts the service, so the first started intent names the home
        // component.
        assertEquals(Host.HOME_SERVICE, shadowOf(app()).getNextStartedService().getComponent());
        assertEquals(List.of("connected"), events);
        String pkg = app().getPackageName();
        // Exception and parsed-data listeners are keyed by the app's package name.
        assertTrue(home.exceptionListeners.containsKey(pkg));
        assertTrue(home.parsedDataListeners.containsKey(pkg));
        assertEquals(1, home.dataListeners.size());

        nix.closeServer();
        assertEquals(1, shadowOf(app()).getUnboundServiceConnections().size());
        // Closing removes the listeners registered on open, not only the binding.
        assertTrue(home.hmdListeners.isEmpty());
        assertTrue(home.exceptionListeners.isEmpty());
    }

    @Test
    public void aLostHomeServiceLeavesReadsEmptyAndItsRestartChecksTheKeyAgain() throws Exception {
        installHome();
        BelvoNix nix = openWithKey();
        nix.authentiListener.onResult(200);
        ServiceConnection connection = shadowOf(app()).getBoundServiceConnections().get(0);
        // Simulates the system dropping the service; reads then fall back to -1.
        connection.onServiceDisconnected(HOME_SERVICE);
        assertEquals(-1, nix.getNoloSoVersion());

        HomeService restarted = new HomeService();
        // Reconnecting to a new service instance sends the key again, so an earlier acceptance is
        // never carried over.
        connection.onServiceConnected(HOME_SERVICE, restarted);
        assertTrue(restarted.authentiListeners.containsKey("key"));
    }

    @Test
    public void homeNotInstalledIsReportedTo3DApps() {
        // With no appType entry, a missing service is reported as notInstall and no dialog
        // appears.
        assertFalse(game(activity()).isStallServer());
        assertEquals(List.of("notInstall"), events);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void homeNotInstalledShowsTheInstallDialogToOtherApps() {
        meta("com.belvonix.client.vr.appType", "2D");
        assertFalse(game(activity()).isStallServer());
        assertTrue(events.isEmpty());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void failedBindIsReportedNotAlive() {
        installHome();
        // Making the component unbindable makes bindService fail, which is reported as notAlive.
        shadowOf(app()).declareComponentUnbindable(Host.HOME_SERVICE);
        game(activity()).openServer();
        idle();
        assertEquals(List.of("notAlive"), events);
    }
}
