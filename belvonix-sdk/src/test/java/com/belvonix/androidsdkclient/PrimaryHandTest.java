/*
 * Checks where the primary hand is stored: in a secure setting on the home path, in a system
 * property for the X1 manufacturer, and read-only when nothing is bound.
 */
package com.belvonix.androidsdkclient;

import android.os.SystemProperties;
import android.provider.Settings;

import com.belvonix.androidsdkclient.m1.Config;
import com.belvonix.util.NibiruAssistant;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** The primary hand, in the secure setting or in system properties. */
public class PrimaryHandTest extends Host {

    static int setting() {
        // Returns -1 when the setting was never written.
        return Settings.Secure.getInt(app().getContentResolver(), Config.Settings.URI_PRIMARY_HAND, -1);
    }

    @Test
    public void withNothingBoundTheSettingIsReadAndAWriteDropped() throws Exception {
        Settings.Secure.putInt(app().getContentResolver(), Config.Settings.URI_PRIMARY_HAND, 1);
        BelvoNix nix = BelvoNix.getInstance(app());
        // Unbound, the read returns the stored setting, 1.
        assertEquals(1, nix.getPrimaryhand(0));
        nix.setPrimaryhand(0);
        // The write of 0 was dropped, so 1 remains.
        assertEquals(1, setting());
    }

    @Test
    public void onTheHomePathTheSecureSettingHoldsIt() throws Exception {
        installHome();
        BelvoNix nix = BelvoNix.getInstance(app());
        nix.openServer();
        idle();
        nix.setPrimaryhand(1);
        assertEquals(1, setting());
        assertEquals(1, nix.getPrimaryhand(0));
    }

    @Test
    public void theX1ManufacturerKeepsItInSystemPropertiesAsZeroOrOne() throws Exception {
        // The manufacturer is set before the SDK is created.
        ShadowBuild.setManufacturer("NOLO-X1");
        installHome();
        BelvoNix nix = BelvoNix.getInstance(app());
        nix.openServer();
        idle();
        nix.setPrimaryhand(1);
        assertEquals("1", SystemProperties.get("nxr.ctrl.primaryhand"));
        // The secure setting stays unwritten on this path.
        assertEquals(-1, setting());
        assertEquals(1, nix.getPrimaryhand(0));

        // Only 0 or 1 is accepted here; 2 throws.
        assertThrows(IllegalArgumentException.class, () -> nix.setPrimaryhand(2));
        SystemProperties.set("nxr.ctrl.primaryhand", "left");
        // A property value that is not a number makes the read answer 200.
        assertEquals(200, NibiruAssistant.getPrimaryhand(0));
    }
}
