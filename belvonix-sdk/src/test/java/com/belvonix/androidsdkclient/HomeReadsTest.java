/*
 * Checks how BelvoNix answers pose, controller-state and battery reads on the home path. In remote
 * mode the reads go to the service's per-type maps; with dataPush meta-data they come from caches
 * that the service's pushes fill. Every test authenticates through authentiListener.onResult(200)
 * after openWithKey. The last test traces the full order of fallbacks.
 */
package com.belvonix.androidsdkclient;

import android.content.Intent;
import android.os.Parcel;

import com.belvonix.bean.NControllerData;
import com.belvonix.bean.NControllerState;
import com.belvonix.bean.NFullData;
import com.belvonix.bean.NTrackedDevicePose;
import com.belvonix.nolohome.core.HomeService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Tracking reads on the home path, remote and pushed. */
public class HomeReadsTest extends Host {

    /**
     * Marks the pose connected and stamps x, so a test can tell which pose object came back.
     */
    static NTrackedDevicePose pose(float x) {
        NTrackedDevicePose pose = new NTrackedDevicePose();
        pose.setbDeviceIsConnected(true);
        pose.getPos().setX(x);
        return pose;
    }

    /**
     * Wraps a distinct pose with a battery level and value, so a pushed packet's fields can be
     * checked one by one.
     */
    static NControllerData controllerData(float x, int level, int value) {
        NControllerData data = new NControllerData();
        data.setnTrackedPose(pose(x));
        data.setnElectricityLevel(level);
        data.setnElectricityValue(value);
        return data;
    }

    /** A snapshot as the home service parcels it: battery levels and values, versions, poses, states. */
    static NFullData fullData(NTrackedDevicePose left) {
        // The writes must follow the read order of NFullData.CREATOR: 12 ints, 4 floats, 4 poses,
        // then 4 controller states.
        Parcel parcel = Parcel.obtain();
        // The ints are 0 to 11. Device type 1 later reads index 1 as its level (1) and index 5 as
        // its value (5), as the asserts after pushFullData show.
        for (int i = 0; i < 12; i++) {
            parcel.writeInt(i);
        }
        for (int i = 0; i < 4; i++) {
            parcel.writeFloat(i + 0.5f);
        }
        // Only slot 1 holds the caller's pose; the others carry x values of 0, 2 and 3.
        for (NTrackedDevicePose pose : new NTrackedDevicePose[]{pose(0), left, pose(2), pose(3)}) {
            parcel.writeParcelable(pose, 0);
        }
        for (int i = 0; i < 4; i++) {
            parcel.writeParcelable(new NControllerState(), 0);
        }
        // The parcel is rewound so the CREATOR reads from the first int.
        parcel.setDataPosition(0);
        NFullData data = NFullData.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after createFromParcel has read everything out of it.
        parcel.recycle();
        return data;
    }

    @Test
    public void remoteReadsAnswerPerDeviceType() throws Exception {
        HomeService home = installHome();
        home.poses.put(1, pose(1.5f));
        NControllerState right = new NControllerState();
        right.setButtons(5);
        home.states.put(2, right);
        home.electricity.put(0, 3);
        home.electricityValues.put(1, 80);
        BelvoNix nix = openWithKey();
        // A 200 result marks the client authenticated; before that, reads return defaults even
        // when bound (see the last test).
        nix.authentiListener.onResult(200);

        // With no dataPush meta-data, each read goes to the service map keyed by the same device
        // type.
        assertEquals(1.5f, nix.getPoseByDeviceType(1).getPos().getX(), 0);
        assertEquals(5, nix.getControllerStatesByDeviceType(2).getButtons());
        assertEquals(3, nix.getElectricityByDeviceType(0));
        assertEquals(80, nix.getElectricityValueByDeviceType(1));
    }

    @Test
    public void pushedDataFillsTheCachesTheReadsReturn() throws Exception {
        meta("datasource", "dataPush");
        HomeService home = installHome();
        BelvoNix nix = openWithKey();
        nix.authentiListener.onResult(200);
        List<byte[]> raw = new ArrayList<>();
        nix.registRawDataCallback("game", raw::add);

        NControllerData hmd = controllerData(2f, 2, 90);
        // The pushed object itself is cached, so assertSame holds; the same state is also
        // reachable under device type 256.
        home.push(home.hmdListeners, hmd);
        assertSame(hmd.getnTrackedPose(), nix.getPoseByDeviceType(0));
        assertSame(hmd.getnControllerState(), nix.getControllerStatesByDeviceType(256));
        assertEquals(2, nix.getElectricityByDeviceType(0));
        assertEquals(90, nix.getElectricityValueByDeviceType(0));

        home.pushFullData(fullData(pose(1f)));
        // The left pose from the full-data snapshot answers for device type 512, which is slot 1
        // in the parcel.
        assertEquals(1f, nix.getPoseByDeviceType(512).getPos().getX(), 0);
        assertEquals(5, nix.getElectricityValueByDeviceType(1));
        assertEquals(1, nix.getElectricityByDeviceType(1));

        // Raw bytes go straight to the callback registered under "game".
        home.pushRawData(new byte[]{1, 2});
        assertArrayEquals(new byte[]{1, 2}, raw.get(0));
    }

    @Test
    public void connectStatusZeroMarksTheCachedPosesDisconnected() throws Exception {
        meta("datasource", "dataPush");
        HomeService home = installHome();
        BelvoNix nix = openWithKey();
        nix.authentiListener.onResult(200);
        home.push(home.leftListeners, controllerData(1f, 1, 1));
        NTrackedDevicePose left = nix.getPoseByDeviceType(1);
        assertTrue(left.isbDeviceIsConnected());

        // The detach broadcast is handled on the SDK's pool thread, so flush is needed before the
        // asserts.
        app().sendBroadcast(new Intent("com.belvonix.detachedusb"));
        flush();
        assertFalse(nix.getPoseByDeviceType(0).isbDeviceIsConnected());
        // The reference taken before the broadcast now reads as disconnected too, so the flag is
        // cleared on the cached object itself rather than by swapping in a new one.
        assertFalse(left.isbDeviceIsConnected());
    }

    @Test
    public void readsFallBackInOrderUnboundThenUnauthenticatedThenPushThenRemote() throws Exception {
        meta("datasource", "dataPush");
        HomeService home = installHome();
        home.poses.put(7, pose(7f));
        home.poses.put(1, pose(1f));
        BelvoNix nix = BelvoNix.getInstance(app());
        // Before openServer, a pose read returns a disconnected default and a battery read returns
        // -1.
        assertFalse(nix.getPoseByDeviceType(7).isbDeviceIsConnected());
        assertEquals(-1, nix.getElectricityByDeviceType(0));

        nix.openServer();
        idle();
        nix.setAppKey("key");
        // Bound and keyed but not yet authenticated, the read still returns the default.
        assertFalse(nix.getPoseByDeviceType(7).isbDeviceIsConnected());

        nix.authentiListener.onResult(200);
        // After authentication, type 7 has no pushed cache and so reaches the service's pose.
        assertEquals(7f, nix.getPoseByDeviceType(7).getPos().getX(), 0);
        // Type 1 answers from its pushed cache, which nothing has filled, so the connected pose
        // seeded in the service for type 1 is never returned.
        assertFalse(nix.getPoseByDeviceType(1).isbDeviceIsConnected());
    }
}
