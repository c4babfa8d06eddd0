/*
 * Checks BelvoNix on a Robolectric host: the version it reports, what OK in the dialog from
 * isStallServer does, and how openLog, a command file on external storage and a log value set
 * ClientManager.openLog and L.isDebug. Both flags are static, so each assertion reads whatever the
 * most recent getInstance or openLog call left behind.
 */
package com.belvonix.androidsdkclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import com.belvonix.androidsdkclient.admin.ClientManager;
import com.belvonix.util.L;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's version, the install dialog, and the log switches. */
public class SdkInfoTest extends Host {

    @Test
    public void theSdkVersionComesFromTheShippedProperties() {
        BelvoNix nix = BelvoNix.getInstance(app());
        // The code and the name must be updated together whenever the SDK's reported version
        // changes.
        assertEquals(163, nix.getSdkCode());
        assertEquals("2.1.99", nix.getSdkName());
    }

    @Test
    public void theInstallDialogsOkOpensTheAppsServerUrlAndEndsTheProcess() {
        meta("com.belvonix.client.vr.appType", "2D");
        BelvoNix.getInstance(activity()).isStallServer();
        // getLatestDialog returns the most recent dialog Robolectric recorded, so any other dialog
        // raised after isStallServer would be tested instead.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The empty checkPermission lets everything through, including the later
        // setSecurityManager(null). checkExit throws instead, so an exit or halt call from the OK
        // handler surfaces as a SecurityException and the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, () -> {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // idle is inside the lambda so that work the click posts also runs before
                // assertThrows looks for the exception.
                idle();
            });
        } finally {
            // Removing the manager in finally stops later tests from having their exits turned
            // into exceptions.
            System.setSecurityManager(null);
        }
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://localhost/belvonix-home", web.getDataString());
        // Robolectric records the kill rather than performing it, so this shows the handler also
        // killed its own pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void openLogFollowsItsArgumentAndTheLogCommandFile() throws Exception {
        BelvoNix nix = BelvoNix.getInstance(app());
        nix.openLog(1);
        assertTrue(ClientManager.openLog);
        nix.openLog(0);
        assertFalse(ClientManager.openLog);

        // closeServer comes before getInstance so that the start-up which reads this file runs
        // again. The JSON turns openLog back on, even after the openLog(0) above.
        File command = new File(Environment.getExternalStorageDirectory(), "logCommandClient");
        Files.write(command.toPath(), "{\"monitorConfig\":{\"openLog\":true}}".getBytes(UTF_8));
        try {
            nix.closeServer();
            BelvoNix.getInstance(app());
            assertTrue(ClientManager.openLog);
        } finally {
            // Deleting the file in finally keeps it from turning the log on in later tests.
            command.delete();
        }
    }

    @Test
    public void theLogMetaDataTurnsDebugLoggingOnForOnOrYes() {
        // Both yes and on give true, and closeServer after each lets the next getInstance take the
        // new value. The final off needs no closeServer because nothing is asserted after it.
        meta("log", "yes");
        BelvoNix.getInstance(app()).closeServer();
        assertTrue(L.isDebug);
        meta("log", "on");
        BelvoNix.getInstance(app()).closeServer();
        assertTrue(L.isDebug);
        meta("log", "off");
        BelvoNix.getInstance(app());
        assertFalse(L.isDebug);
    }
}
