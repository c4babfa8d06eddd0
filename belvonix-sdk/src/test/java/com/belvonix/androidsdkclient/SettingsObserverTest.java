/*
 * Drives BelvoNix through three secure settings from Config.Settings: the log config, the health
 * value and the env flag. Each test writes with Settings.Secure, then runs posted work with idle,
 * or polls with await, before checking ClientManager, the bound services or SodarTraqEngine.
 */
package com.belvonix.androidsdkclient;

import android.content.ContentResolver;
import android.provider.Settings;

import com.belvonix.androidsdkclient.admin.ClientManager;
import com.belvonix.androidsdkclient.m1.Config;
import com.belvonix.androidsdkclient.m1.SodarTraqEngine;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The secure settings the SDK watches. */
public class SettingsObserverTest extends Host {
    final ContentResolver settings = app().getContentResolver();

    @Test
    public void theLogConfigSettingSwitchesTheLog() {
        BelvoNix.getInstance(app());
        // getInstance runs first so the write is observed. 2 opens the log and 0 closes it.
        Settings.Secure.putInt(settings, Config.Settings.URI_SDK_LOGCONFIG, 2);
        idle();
        assertTrue(ClientManager.openLog);
        Settings.Secure.putInt(settings, Config.Settings.URI_SDK_LOGCONFIG, 0);
        idle();
        assertFalse(ClientManager.openLog);
    }

    @Test
    public void aHealthChangeBindsTheHomeServiceAgain() {
        installHome();
        BelvoNix.getInstance(app());
        Settings.Secure.putFloat(settings, Config.Settings.URI_CORE_SODARTRAQ_HEALTH, 1f);
        idle();
        // installHome makes the home service bindable, so exactly one bound connection shows that
        // the health change caused a bind.
        assertEquals(1, shadowOf(app()).getBoundServiceConnections().size());
    }

    @Test
    public void theEnvSettingTurnsTheLocalEngineOnAndOff() throws Exception {
        // Written before getInstance, so start-up already sees env 1. The product type asserted
        // next is what this env yields.
        Settings.Secure.putInt(settings, Config.Settings.URI_SODARTRAQ_ENV, 1);
        BelvoNix nix = BelvoNix.getInstance(app());
        assertTrue(nix.isStartUpNoloHome());
        assertEquals(4, nix.getNoloProductType());

        Settings.Secure.putInt(settings, Config.Settings.URI_SODARTRAQ_ENV, 0);
        idle();
        // Waits until SodarTraqEngine itself reads 0, so the check below does not race the change.
        await(() -> SodarTraqEngine.getInstance(app()).readSodartraqEnv() == 0);
        assertFalse(nix.isStartUpNoloHome());
    }
}
