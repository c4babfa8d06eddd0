/*
 * Exposes C1 scanning, connecting a left and right device together, listing connected devices, and
 * per-package callback registration through one shared instance. Every method forwards unchanged
 * to the MultipleC1Context singleton fetched at construction, so return values, RemoteExceptions
 * and callback bookkeeping all come from there. Callbacks are keyed by package name, and each
 * unregister call takes the same package name and callback that were used to register.
 */
package com.belvonix.androidsdkclient.hair;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.belvonix.androidsdkclient.c1.MultipleC1Context;
import com.belvonix.androidsdkclient.callback.ServerBindCallback;
import com.belvonix.bean.BleBean;
import com.belvonix.bean.IC1ConnectStateChange;
import com.belvonix.bean.IC1ScanResult;

import java.util.List;

public final class HairContext {
    /**
     * LOG
     */
    private static final String TAG = "HairContext";

    private static HairContext instance;

    private Context mContext;
    /**
     * Fetched once in the constructor and used by every forwarding method below.
     */
    private final MultipleC1Context multipleC1Context;


    private HairContext(Context context) {
        this.mContext = context;
        multipleC1Context = MultipleC1Context.getInstance(context);
    }

    /**
     * The Context from the first call is kept for the life of the instance; contexts passed on
     * later calls are ignored.
     */
    public static HairContext getInstance(Context context) {
        Log.d(TAG, "getInstance:");
        if (instance == null) {
            instance = new HairContext(context);
        }
        return instance;
    }

    public void registServerBindCallback(String pkgName, ServerBindCallback serverBindCallback) {
        multipleC1Context.registServerBindCallback(pkgName, serverBindCallback);
    }

    public void unregistServerBindCallback(String pkgName, ServerBindCallback serverBindCallback) {
        multipleC1Context.unregistServerBindCallback(pkgName, serverBindCallback);
    }

    public int startScanC1() throws RemoteException {
        return multipleC1Context.startScanC1();
    }

    public int stopScanC1() throws RemoteException {
        return multipleC1Context.stopScanC1();
    }

    /**
     * Both devices go over in one call; the boolean result comes from MultipleC1Context.
     */
    public boolean connectMutiC1(BleBean left, BleBean right) throws RemoteException {
        return multipleC1Context.connectMutiC1(left, right);
    }

    public boolean disconnectMutiC1() throws RemoteException {
        return multipleC1Context.disconnectMutiC1();
    }

    public List<BleBean> getC1ConnectedDevices() throws RemoteException {
        return multipleC1Context.getC1ConnectedDevices();

    }

    public void registerScanC1ResultCallBack(String pkgName, IC1ScanResult callback) throws RemoteException {
        multipleC1Context.registerScanC1ResultCallBack(pkgName, callback);
    }

    public void unregisterScanC1ResultCallBack(String pkgName, IC1ScanResult callback) throws RemoteException {
        multipleC1Context.unregisterScanC1ResultCallBack(pkgName, callback);
    }

    public void registerC1ConnectStateChangeCallBack(String pkgName, IC1ConnectStateChange callback) throws RemoteException {
        multipleC1Context.registerC1ConnectStateChangeCallBack(pkgName, callback);
    }

    public void unregisterC1ConnectStateChangeCallBack(String pkgName, IC1ConnectStateChange callback) throws RemoteException {
        multipleC1Context.unregisterC1ConnectStateChangeCallBack(pkgName, callback);
    }


}
