/*
 * Covers the USB device filter parsed by XmlTools, ByteUtils' binary conversion, the Parcelable
 * beans and the IC1ScanResult binder interface. roundTrip writes a bean into a Parcel and reads it
 * back through its CREATOR, the path a binder call takes. Every field assertion therefore checks
 * that writer and reader agree on order.
 */
package com.belvonix.androidsdkclient;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.belvonix.androidsdkclient.usb.bean.USBdevice;
import com.belvonix.bean.BleBean;
import com.belvonix.bean.IC1ScanResult;
import com.belvonix.bean.NControllerData;
import com.belvonix.bean.NFullData;
import com.belvonix.util.ByteUtils;
import com.belvonix.util.XmlTools;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The device filter, ByteUtils, and the beans and binder calls as they cross a parcel. */
public class BeansTest extends Host {

    static <T extends Parcelable> T roundTrip(T bean, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Writing leaves the position after the data; rewinding to 0 lets the creator read from
        // the start.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // Recycling returns the parcel to Android's pool; the copy no longer depends on it.
        parcel.recycle();
        return copy;
    }

    @Test
    public void theDeviceFilterIsReadFromTheAppsAssetsInHexOrDecimalElseFromTheShippedResource() {
        List<USBdevice> devices = XmlTools.parseXmlData(app());
        assertEquals(3, devices.size());
        // The expected IDs mix hex and decimal literals, e.g. 1155 and 0x0483 are the same vendor
        // ID, so both spellings must parse to equal ints.
        assertEquals(0x5750, devices.get(0).productId);
        assertEquals(1155, devices.get(0).vendorId);
        assertEquals(22337, devices.get(1).productId);
        assertEquals(0x0483, devices.get(1).vendorId);
        assertEquals(0x28de, devices.get(2).vendorId);

        // Pointing getAssets at the system assets hides the app's filter file; the parse then
        // yields an empty list instead of throwing.
        Context withoutAssets = new ContextWrapper(app()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        assertTrue(XmlTools.parseXmlData(withoutAssets).isEmpty());
    }

    @Test
    public void binaryToDecimalSpellsTheBitsInDecimalDigits() {
        // 99 is 64+32+2+1, binary 1100011, returned as the int whose decimal digits spell those
        // bits.
        assertEquals(1100011, ByteUtils.binaryToDecimal(99));
        assertEquals(0, ByteUtils.binaryToDecimal(0));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped to capture main's output and restored in finally, so later tests
        // print normally.
        System.setOut(new PrintStream(printed));
        try {
            ByteUtils.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("1100011", printed.toString().trim());
    }

    @Test
    public void beansComeBackFromAParcelFieldForField() {
        NControllerData data = HomeReadsTest.controllerData(1.5f, 2, 90);
        // These set fields at every nesting level, rotation, angular velocity, buttons and an
        // axis, so a misordered nested write shows up in the copy.
        data.getnTrackedPose().getRot().setW(0.5f);
        data.getnTrackedPose().getVecAngularVelocity().setZ(3f);
        data.getnControllerState().setButtons(3);
        data.getnControllerState().getrAxis1().setY(0.25f);
        NControllerData copy = roundTrip(data, NControllerData.CREATOR);
        assertEquals(2, copy.getnElectricityLevel());
        assertEquals(90, copy.getnElectricityValue());
        assertTrue(copy.getnTrackedPose().isbDeviceIsConnected());
        // A zero delta means exact equality, which holds because floats cross the parcel as raw
        // bits.
        assertEquals(1.5f, copy.getnTrackedPose().getPos().getX(), 0);
        assertEquals(0.5f, copy.getnTrackedPose().getRot().getW(), 0);
        assertEquals(3f, copy.getnTrackedPose().getVecAngularVelocity().getZ(), 0);
        assertEquals(3, copy.getnControllerState().getButtons());
        assertEquals(0.25f, copy.getnControllerState().getrAxis1().getY(), 0);

        // The expected values below come from HomeReadsTest.fullData, with 1f as the left
        // controller's x.
        NFullData full = roundTrip(HomeReadsTest.fullData(HomeReadsTest.pose(1f)), NFullData.CREATOR);
        assertEquals(0, full.getHmdElectricity());
        assertEquals(7, full.getBaseStationElectricityValue());
        assertEquals(11, full.getBaseStationNoloHardwareVersion());
        assertEquals(0.5f, full.getHmdNoloSoftwareVersion(), 0);
        assertEquals(3.5f, full.getBaseStationNoloSoftwareVersion(), 0);
        assertEquals(1f, full.getLeftControllerPose().getPos().getX(), 0);
        assertEquals(3f, full.getBaseStationPose().getPos().getX(), 0);

        BleBean device = C1Test.c1("AA:BB");
        device.setName("C1");
        BleBean deviceCopy = roundTrip(device, BleBean.CREATOR);
        assertEquals("C1", deviceCopy.getName());
        assertEquals("AA:BB", deviceCopy.getAddress());
    }

    @Test
    public void ic1ScanResultCarriesItsThreeCallsThroughTheBinder() throws Exception {
        List<String> calls = new ArrayList<>();
        IC1ScanResult.Stub stub = new IC1ScanResult.Stub() {
            public void onScanOver() { calls.add("over"); }
            public void onScanFailed(int errorCode) { calls.add("failed " + errorCode); }
            public void onScanResult(BleBean bean) { calls.add("result " + (bean == null ? null : bean.getAddress())); }
        };
        // A plain Binder has no local interface, so asInterface returns a proxy; each call is then
        // marshalled into a Parcel and dispatched through the stub's transact.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
        IC1ScanResult proxy = IC1ScanResult.Stub.asInterface(remote);
        proxy.onScanOver();
        proxy.onScanFailed(7);
        proxy.onScanResult(C1Test.c1("AA:BB"));
        // A null bean is sent as a null marker and reaches the stub as null.
        proxy.onScanResult(null);
        assertEquals(List.of("over", "failed 7", "result AA:BB", "result null"), calls);
        // Given the stub itself, asInterface finds the local interface and returns the same
        // object, with no proxy.
        assertSame(stub, IC1ScanResult.Stub.asInterface(stub));
    }
}
