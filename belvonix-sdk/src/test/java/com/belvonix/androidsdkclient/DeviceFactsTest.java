/*
 * Checks that BelvoNix passes device facts and setting writes through to the bound HomeService on
 * the dataPush path, and that each call falls back to a fixed default when nothing is bound. The
 * first test seeds the service's public fields, then opens and binds, so every read sees the
 * seeded values. The second test never installs or opens anything, so only the defaults can
 * answer.
 */
package com.belvonix.androidsdkclient;

import com.belvonix.androidsdkclient.m1.M1Context;
import com.belvonix.bean.NVector3;
import com.belvonix.nolohome.core.HomeService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Device facts and settings on the home path. */
public class DeviceFactsTest extends Host {

    @Test
    public void factsAndSettingsPassThroughTheHomeService() throws Exception {
        // The SDK reads meta-data when it is created, so this must come before getInstance below.
        meta("datasource", "dataPush");
        // The service is seeded before openServer, so the values are in place by the time the
        // binding completes.
        HomeService home = installHome();
        home.hardwareVersions.put(1, 3);
        home.softwareVersions.put(1, 1.5f);
        home.hardwareVersionInfos.put(2, "HW-2");
        home.softwareVersionInfos.put(2, "SW-2");
        home.soVersion = 7;
        home.dof = 6;
        home.productType = 2;
        home.isTurnAround = 1;
        home.realHeadYaw = 90f;
        home.predictedHeadPose.setW(0.5f);
        BelvoNix nix = BelvoNix.getInstance(app());
        nix.openServer();
        // Running the main looper completes the service connection that openServer started;
        // without it the reads below would get the unbound defaults of the second test.
        idle();

        assertEquals(3, nix.getNoloHardwareVersionByDeviceType(1));
        assertEquals(1.5f, nix.getNoloSoftwareVersionByDeviceType(1), 0);
        assertEquals("HW-2", nix.getNoloHardwareVersionInfoByDeviceType(2));
        assertEquals("SW-2", nix.getNoloSoftwareVersionInfoByDeviceType(2));
        assertEquals(7, nix.getNoloSoVersion());
        assertEquals(6, nix.getNoloDoF());
        assertEquals(2, nix.getNoloProductType());
        assertEquals(1, nix.getIsTurnAround());
        assertEquals(90f, nix.getRealHeadYaw(), 0);
        // Only w was seeded, so only w is checked; the 20f prediction argument does not change
        // what comes back here.
        assertEquals(0.5f, nix.getPredictedHeadPose(20f).getW(), 0);

        NVector3 position = new NVector3();
        position.setY(1.7f);
        // The position is read back through the same SDK object rather than from the service.
        nix.setInitializedPosition(position);
        assertEquals(1.7f, nix.getInitializedPosition().getY(), 0);
        nix.setHmdTrackingCenter(1f, 2f, 3f);
        // The three coordinates land on the service's trackingCenter; z shows that the third
        // argument is the one that became 3f.
        assertEquals(3f, home.trackingCenter.getZ(), 0);
        // The home path echoes the prediction time it accepted, here 20; unbound, the same call
        // returns -1.
        assertEquals(20, nix.setPredictionTime(20));
        // exchange hands the JSON text back unchanged when the service is bound; unbound it
        // returns null.
        assertEquals("{\"a\":1}", nix.exchange("{\"a\":1}"));
        assertEquals(0, nix.inform("hello"));
        assertEquals("hello", home.lastInform);
        nix.triggerHapticPulse(1, 50);
        // The pulse is recorded per device type, so key 1 maps to the 50 passed as the second
        // argument.
        assertEquals(Integer.valueOf(50), home.hapticPulses.get(1));
    }

    @Test
    public void withNothingBoundEachCallAnswersItsDefault() throws Exception {
        // No installHome or openServer here, so every read below takes its unbound branch.
        BelvoNix nix = BelvoNix.getInstance(app());
        assertEquals(-1, nix.getNoloHardwareVersionByDeviceType(1));
        assertEquals("unknown", nix.getNoloHardwareVersionInfoByDeviceType(1));
        assertEquals(-1, nix.getNoloDoF());
        assertEquals(-1, nix.getNoloProductType());
        assertEquals(-1, nix.setPredictionTime(20));
        assertNull(nix.exchange("{}"));
        // Even unbound, getInitializedPosition gives a usable zero vector rather than null.
        assertEquals(0f, nix.getInitializedPosition().getX(), 0);
        // M1Context answers with fixed strings when neither engine is available.
        assertEquals("exception", M1Context.getInstance(app()).whoAmI());
        assertEquals("unknown", M1Context.getInstance(app()).firmwareUpdate("{}"));
    }
}
