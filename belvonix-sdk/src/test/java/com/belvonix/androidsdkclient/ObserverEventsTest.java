/*
 * Checks that screen-on, connectivity-change and user-present broadcasts make the SDK's observer
 * start the home app's ForeverActivity and its service, that closeServer stops this, and that the
 * distribute meta-data starts only the service.
 */
package com.belvonix.androidsdkclient;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Screen on, network change and unlock bring the home app and its service up. */
public class ObserverEventsTest extends Host {

    @Test
    public void screenNetworkAndUnlockPullTheHomeAppAndStartItsServiceUntilClose() {
        installHome();
        BelvoNix nix = BelvoNix.getInstance(app());
        // Each of the three actions, once the main looper has run, starts both the activity and
        // the service; getNext consumes each one, so the next round starts from empty.
        for (String action : new String[]{Intent.ACTION_SCREEN_ON, ConnectivityManager.CONNECTIVITY_ACTION, Intent.ACTION_USER_PRESENT}) {
            app().sendBroadcast(new Intent(action));
            idle();
            assertEquals("com.belvonix.nolohome.core.funs.ForeverActivity",
                    shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
            assertEquals(Host.HOME_SERVICE, shadowOf(app()).getNextStartedService().getComponent());
        }
        // After closeServer, the same screen-on broadcast starts nothing.
        nix.closeServer();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void appsDistributedToBusinessesStartTheServiceWithoutTheHomeApp() {
        // With this distribute value, no activity is started, yet the service still is.
        meta("distribute", "Haier-store");
        installHome();
        BelvoNix.getInstance(app());
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(Host.HOME_SERVICE, shadowOf(app()).getNextStartedService().getComponent());
    }
}
