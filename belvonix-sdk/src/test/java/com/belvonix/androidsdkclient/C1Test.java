/*
 * Drives the C1 controller API through a fake home service: C1Context handles one device, and
 * HairContext a pair plus callback forwarding. Both report failure or empty results until BelvoNix
 * has bound the home service. Each test therefore opens the server and lets binding finish before
 * acting.
 */
package com.belvonix.androidsdkclient;

import com.belvonix.androidsdkclient.c1.C1Context;
import com.belvonix.androidsdkclient.callback.ServerBindCallback;
import com.belvonix.androidsdkclient.hair.HairContext;
import com.belvonix.bean.BleBean;
import com.belvonix.bean.IC1ConnectStateChange;
import com.belvonix.bean.IC1ScanResult;
import com.belvonix.nolohome.core.HomeService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** C1 devices through C1Context, MultipleC1Context and HairContext. */
public class C1Test extends Host {

    /**
     * A BleBean with only an address set; the name and other fields stay at their defaults.
     */
    static BleBean c1(String mac) {
        BleBean device = new BleBean();
        device.setAddress(mac);
        return device;
    }

    @Test
    public void c1ContextScansConnectsAndReadsTheConnectedDevice() throws Exception {
        HomeService home = installHome();
        C1Context c1 = C1Context.getInstance(app());
        // Before binding, scanning answers -1 and no device is connected.
        assertEquals(-1, c1.startScanC1());
        assertNull(c1.getC1ConnectedDevice());
        BelvoNix.getInstance(app()).openServer();
        idle();

        // Once bound, start and stop answer 0 and flip the fake service's scanning flag.
        assertEquals(0, c1.startScanC1());
        assertTrue(home.scanning);
        assertEquals(0, c1.stopScanC1());
        assertFalse(home.scanning);
        // Connecting by address makes that device the one reported as connected; disconnecting by
        // the same address clears it.
        c1.connectC1("AA:BB");
        assertEquals("AA:BB", c1.getC1ConnectedDevice().getAddress());
        c1.disconnectC1("AA:BB");
        assertNull(c1.getC1ConnectedDevice());
    }

    @Test
    public void hairContextConnectsTwoC1sAndRegistersWithTheHomeService() throws Exception {
        HomeService home = installHome();
        List<String> binds = new ArrayList<>();
        HairContext hair = HairContext.getInstance(app());
        ServerBindCallback bind = bindCheck(binds);
        // Registered before openServer, so the callback hears the first bind.
        hair.registServerBindCallback("game", bind);
        BelvoNix nix = BelvoNix.getInstance(app());
        nix.openServer();
        idle();
        assertEquals(List.of("connected"), binds);

        BleBean left = c1("AA:01");
        BleBean right = c1("AA:02");
        assertTrue(hair.connectMutiC1(left, right));
        // The pair comes back in the order it was passed, left then right.
        assertEquals(List.of(left, right), hair.getC1ConnectedDevices());
        assertTrue(hair.disconnectMutiC1());
        assertTrue(hair.getC1ConnectedDevices().isEmpty());

        IC1ScanResult scan = new IC1ScanResult.Default();
        IC1ConnectStateChange state = new IC1ConnectStateChange.Default();
        hair.registerScanC1ResultCallBack("game", scan);
        hair.registerC1ConnectStateChangeCallBack("game", state);
        // The same callback objects reach the home service, keyed by the package name given.
        assertSame(scan, home.scanResultCallbacks.get("game"));
        assertSame(state, home.connectStateCallbacks.get("game"));
        hair.unregisterScanC1ResultCallBack("game", scan);
        hair.unregisterC1ConnectStateChangeCallBack("game", state);
        assertTrue(home.scanResultCallbacks.isEmpty());
        assertTrue(home.connectStateCallbacks.isEmpty());

        hair.unregistServerBindCallback("game", bind);
        nix.closeServer();
        BelvoNix.getInstance(app()).openServer();
        idle();
        // Still one entry: after unregistering, the second bind is not reported.
        assertEquals(List.of("connected"), binds);
    }
}
