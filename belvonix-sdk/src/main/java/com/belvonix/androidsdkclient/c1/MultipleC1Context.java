/*
 * Singleton C1Context for handling several C1 devices at once. It returns the full connected list,
 * connects a left and a right device as a pair, and registers scan and connect-state listeners
 * directly with the engine rather than in local maps. As in its parent, a null homeEngine yields
 * null or false, or a silent no-op.
 */
package com.belvonix.androidsdkclient.c1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.belvonix.bean.BleBean;
import com.belvonix.bean.IC1ConnectStateChange;
import com.belvonix.bean.IC1ScanResult;

import java.util.List;

public class MultipleC1Context extends C1Context {

    private static final String TAG = "ClientManager.MultipleC1Context";
    private Context mContext;
    private static MultipleC1Context instance;

    private MultipleC1Context(Context context) {
        super(context);
        mContext=context;
    }

    @SuppressLint("LongLogTag")
    public static MultipleC1Context getInstance(Context context) {
        Log.d(TAG, "MultipleC1Context getInstance:");
        // Locks on C1Context.class, the same lock C1Context.getInstance uses, but fills its own
        // instance field, so the two getInstance methods produce two separate objects.
        synchronized (C1Context.class) {
            if (instance == null) {
                instance = new MultipleC1Context(context);
            }
        }
        return instance;
    }

    /**
     * 获取
     *
     * @return
     * @throws RemoteException
     */
    public List<BleBean> getC1ConnectedDevices() throws RemoteException {

        // Unlike getC1ConnectedDevice, this returns the engine's list as is, which may be null or
        // empty.
        if (homeEngine == null) return null;
        return homeEngine.getC1ConnectedDevice();
    }

    /**
     * false here means there is no engine; otherwise the engine's result is returned.
     */
    public boolean connectMutiC1(BleBean leftC1Device,BleBean rightC1Device) throws RemoteException {
        if (homeEngine == null) return false;
        return homeEngine.connectMutiC1(leftC1Device,rightC1Device);
    }

    public boolean disconnectMutiC1() throws RemoteException {
        if (homeEngine == null) return false;
        return homeEngine.disconnectMutiC1();
    }

    /**
     * Registration reaches the engine only while bound; a call made before binding is dropped, not
     * kept for later.
     */
    public void registerScanC1ResultCallBack(String pkgName, IC1ScanResult listener) throws RemoteException {
        if (homeEngine == null) return;
        homeEngine.registerScanC1ResultCallBack(pkgName,listener);
    }

    public void unregisterScanC1ResultCallBack(String pkgName, IC1ScanResult listener) throws RemoteException {
        if (homeEngine == null) return;
        homeEngine.unregisterScanC1ResultCallBack(pkgName,listener);
    }

    public void registerC1ConnectStateChangeCallBack(String pkgName, IC1ConnectStateChange listener) throws RemoteException {
        if (homeEngine == null) return;
        homeEngine.registerC1ConnectStateChangeCallBack(pkgName,listener);
    }

    public void unregisterC1ConnectStateChangeCallBack(String pkgName, IC1ConnectStateChange listener) throws RemoteException {
        if (homeEngine == null) return;
        homeEngine.unregisterC1ConnectStateChangeCallBack(pkgName,listener);
    }


}
