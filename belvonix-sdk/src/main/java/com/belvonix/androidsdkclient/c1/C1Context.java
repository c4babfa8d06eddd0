/*
 * Singleton DevContext for C1 devices. It forwards scan, connect, disconnect and connected-device
 * queries to the inherited homeEngine, and keeps per-package scan and connection-status callbacks
 * in inherited maps. When homeEngine is null, calls return -1 or null, or do nothing, instead of
 * reaching the engine. Its ServerListener relays a non-null connect to every registered
 * ServerBindCallback; the lifecycle hooks only log or do nothing.
 */
package com.belvonix.androidsdkclient.c1;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.belvonix.androidsdkclient.admin.DevContext;
import com.belvonix.androidsdkclient.callback.C1ConnectStatusCallback;
import com.belvonix.androidsdkclient.callback.C1ScanResultCallback;
import com.belvonix.bean.BleBean;
import com.belvonix.util.L;

import java.util.List;

public class C1Context extends DevContext {
    private static final String TAG = "ClientManager.C1Context";
    private static C1Context instance;

    protected C1Context(Context context) {
        super(context);
    }

    /**
     * Synchronizes on the class so that concurrent first calls build only one instance; contexts
     * passed by later calls are ignored.
     */
    public static C1Context getInstance(Context context) {
        L.d(TAG, "C1Context getInstance:");
        synchronized (C1Context.class) {
            if (instance == null) {
                instance = new C1Context(context);
            }
        }
        return instance;
    }

    @Override
    public ServerListener getServerListener() {
        return serverListener;
    }

    /**
     * A null engine object is not reported, and disconnects are only logged, so registered
     * ServerBindCallbacks hear about connections through this listener but never about
     * disconnections.
     */
    ServerListener serverListener = new ServerListener() {
        @Override
        public void onServiceConnected(Object obj) {
            Log.d(TAG, "serverListener onServiceConnected: ");
            if (obj != null) {
                messageDevCallback(true);
            }
        }

        @Override
        public void onServiceDisconnected() {
            Log.d(TAG, "serverListener onServiceDisconnected: ");
        }
    };

    /**
     * These lifecycle and config hooks required by ClientManager only log or are empty for C1.
     */
    @Override
    protected void dispatchStopServer(Context context) {
        Log.d(TAG, "dispatchStopServer: ");
    }

    @Override
    protected void dispatchStartServer(Context context) {
        Log.d(TAG, "dispatchStartServer: ");
    }

    @Override
    protected void dispatchOpenServer() {
        Log.d(TAG, "dispatchOpenServer: ");
    }

    @Override
    protected void dispatchOnException(String pkgName) {
        Log.d(TAG, "dispatchOnException: ");
    }

    @Override
    protected void updateEnvConfig() {

    }

    @Override
    protected void reset3DofData() {

    }

    @Override
    public void doOnLibraryChanged() {

    }


    /**
     * 开始扫描C1
     *
     * @return
     * @throws RemoteException
     */
    public int startScanC1() throws RemoteException {
        // -1 marks a missing engine connection; otherwise the engine's own code is passed through,
        // and remote failures surface as RemoteException.
        if (homeEngine == null) return -1;
        return homeEngine.startScanC1();
    }

    /**
     * 停止扫描C1
     *
     * @return
     * @throws RemoteException
     */
    public int stopScanC1() throws RemoteException {
        if (homeEngine == null) return -1;
        return homeEngine.stopScanC1();
    }

    /**
     * 连接C1
     *
     * @param macAddress
     * @throws RemoteException
     */
    public void connectC1(String macAddress) throws RemoteException {
        // Without an engine the request is dropped silently, with no result to tell the caller.
        if (homeEngine == null) return;
        homeEngine.connectC1(macAddress);
    }

    /**
     * 断开连接C1
     *
     * @param macAddress
     * @throws RemoteException
     */
    public void disconnectC1(String macAddress) throws RemoteException {
        if (homeEngine == null) return;
        homeEngine.disconnectC1(macAddress);
    }

    /**
     * 获取已经连接的C1
     *
     * @return 可能有一个或者多个，拿一个
     * @throws RemoteException
     */
    public BleBean getC1ConnectedDevice() throws RemoteException {

        // Returns the first element only; null covers a missing engine, a null list and an empty
        // list alike. For example, with two connected devices, the one at index 0 is returned.
        if (homeEngine == null) return null;
        List<BleBean> c1ConnectedDevice = homeEngine.getC1ConnectedDevice();
        if (c1ConnectedDevice != null && c1ConnectedDevice.size() > 0) {
            return c1ConnectedDevice.get(0);
        }
        return null;
    }


    /**
     * register c1ScanResult callback
     * @param pkgName
     * @param c1ScanResultCallback
     */
    public void registC1ScanResultCallback(String pkgName, C1ScanResultCallback c1ScanResultCallback) {
        // Keyed by package name: empty names and null callbacks are ignored, and registering a
        // package again replaces its earlier callback.
        if (TextUtils.isEmpty(pkgName) || c1ScanResultCallback == null) return;
        c1ScanResultCallbackMap.put(pkgName, c1ScanResultCallback);
    }

    /**
     * unregister c1ScanResult callback
     * @param pkgName
     */
    public void unregistC1ScanResultCallback(String pkgName) {
        // Unknown or empty names are a no-op.
        if (TextUtils.isEmpty(pkgName) || !c1ScanResultCallbackMap.containsKey(pkgName)) return;
        c1ScanResultCallbackMap.remove(pkgName);
    }

    /**
     * 注册连接状态回调
     * @param pkgName
     * @param c1ConnectStatusCallback
     */
    public void registC1ConnectStatusCallback(String pkgName, C1ConnectStatusCallback c1ConnectStatusCallback) {
        // Same rules as for scan callbacks: one status callback per package, and the latest
        // registration wins.
        if (TextUtils.isEmpty(pkgName) || c1ConnectStatusCallback == null) return;
        c1ConnectCallbackMap.put(pkgName, c1ConnectStatusCallback);
    }

    /**
     * 解注册连接状态回调
     * @param pkgName
     */
    public void unregistC1ConnectStatusCallback(String pkgName) {
        if (TextUtils.isEmpty(pkgName) || !c1ConnectCallbackMap.containsKey(pkgName)) return;
        c1ConnectCallbackMap.remove(pkgName);
    }

}
