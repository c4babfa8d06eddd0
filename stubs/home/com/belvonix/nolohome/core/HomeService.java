/*
 * A binder stub whose state sits in public fields, so a test can set answers before a call and
 * read back what was sent after it. Device types with no entry give 0, 0f, null for the
 * version-info strings, or a new empty pose or state object; exchange echoes its argument, and
 * inform and the C1 scan calls return 0. Listeners sit in maps keyed by package name or app key,
 * so a second register under one key replaces the first, and unregister removes by key whatever
 * listener is passed; raw-data listeners sit in a list instead, duplicates included. Each push
 * method calls every listener of one map or list in turn, and the first RemoteException stops the
 * rest. C1 connections are kept as BleBean entries matched by address, and getC1ConnectedDevice
 * returns a new list holding them.
 */
package com.belvonix.nolohome.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import com.belvonix.bean.BleBean;
import com.belvonix.bean.IAIDLDemo;
import com.belvonix.bean.IAuthentiListener;
import com.belvonix.bean.IC1ConnectStateChange;
import com.belvonix.bean.IC1ScanResult;
import com.belvonix.bean.ICallback;
import com.belvonix.bean.IExceptionListener;
import com.belvonix.bean.INControllerRefreshData;
import com.belvonix.bean.INoloDataListener;
import com.belvonix.bean.INoloParsedDataListener;
import com.belvonix.bean.NControllerData;
import com.belvonix.bean.NControllerState;
import com.belvonix.bean.NFullData;
import com.belvonix.bean.NQuaternion;
import com.belvonix.bean.NTrackedDevicePose;
import com.belvonix.bean.NVector3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in (stubs/) for the home service app's binder, which commands the tracking hardware and
 * can't be had here. Its getters answer from what it holds per device type, its setters keep what
 * they are given, its listeners are kept by key, and whoever plays the service pushes data to
 * them. authenticate always refuses. install() does the host's part under Robolectric.
 */
public class HomeService extends IAIDLDemo.Stub {
    public static final ComponentName COMPONENT = new ComponentName("com.belvonix.nolohome.core", "com.belvonix.nolohome.core.NoloService");

    /** authenticate's answer: anything but 200 refuses the app key. */
    public static final int AUTH_REFUSED = 403;

    public final Map<Integer, NTrackedDevicePose> poses = new HashMap<>();
    public final Map<Integer, NControllerState> states = new HashMap<>();
    public final Map<Integer, Integer> electricity = new HashMap<>();
    public final Map<Integer, Integer> electricityValues = new HashMap<>();
    public final Map<Integer, Integer> hardwareVersions = new HashMap<>();
    public final Map<Integer, Float> softwareVersions = new HashMap<>();
    public final Map<Integer, String> hardwareVersionInfos = new HashMap<>();
    public final Map<Integer, String> softwareVersionInfos = new HashMap<>();
    public final Map<Integer, Integer> hapticPulses = new HashMap<>();
    public int soVersion;
    public int dof;
    public int productType;
    public int isTurnAround;
    public int hmdType;
    public int predictionTime;
    public float realHeadYaw;
    public NQuaternion predictedHeadPose = new NQuaternion();
    public NVector3 trackingCenter = new NVector3();
    public NVector3 initializedPosition = new NVector3();
    public String lastExchange;
    public String lastInform;
    public final List<String> errorLogs = new ArrayList<>();
    public final List<String> gameConditions = new ArrayList<>();

    public final List<INoloDataListener> dataListeners = new ArrayList<>();
    public final Map<String, INoloParsedDataListener> parsedDataListeners = new HashMap<>();
    public final Map<String, INControllerRefreshData> leftListeners = new HashMap<>();
    public final Map<String, INControllerRefreshData> rightListeners = new HashMap<>();
    public final Map<String, INControllerRefreshData> baseStationListeners = new HashMap<>();
    public final Map<String, INControllerRefreshData> hmdListeners = new HashMap<>();
    public final Map<String, IAuthentiListener> authentiListeners = new HashMap<>();
    public final Map<String, ICallback> callbacks = new HashMap<>();
    public final Map<String, IExceptionListener> exceptionListeners = new HashMap<>();
    public final Map<String, IC1ScanResult> scanResultCallbacks = new HashMap<>();
    public final Map<String, IC1ConnectStateChange> connectStateCallbacks = new HashMap<>();

    public boolean scanning;
    public final List<BleBean> connectedC1 = new ArrayList<>();

    /** Installs the home app on the Robolectric host and serves a new stand-in for its service. */
    public static HomeService install(Application app) {
        PackageInfo home = new PackageInfo();
        home.packageName = COMPONENT.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(home);
        HomeService service = new HomeService();
        shadowOf(app).setComponentNameAndServiceForBindService(COMPONENT, service);
        return service;
    }

    /** Pushes one device's data to the listeners of that device (leftListeners, hmdListeners ...). */
    public void push(Map<String, INControllerRefreshData> listeners, NControllerData data) throws RemoteException {
        for (INControllerRefreshData listener : listeners.values()) {
            listener.refreshNControllerData(data);
        }
    }

    public void pushFullData(NFullData data) throws RemoteException {
        for (INoloParsedDataListener listener : parsedDataListeners.values()) {
            listener.refreshFullData(data);
        }
    }

    public void pushRawData(byte[] data) throws RemoteException {
        for (INoloDataListener listener : dataListeners) {
            listener.onDataCallBack(data);
        }
    }

    @Override
    public int getElectricityByDeviceType(int type) {
        return electricity.getOrDefault(type, 0);
    }

    @Override
    public int getElectricityValueByDeviceType(int type) {
        return electricityValues.getOrDefault(type, 0);
    }

    @Override
    public void SetHmdTrackingCenter(float x, float y, float z) {
        trackingCenter = new NVector3();
        trackingCenter.setX(x);
        trackingCenter.setY(y);
        trackingCenter.setZ(z);
    }

    @Override
    public NTrackedDevicePose getPoseByDeviceType(int type) {
        return poses.getOrDefault(type, new NTrackedDevicePose());
    }

    @Override
    public NControllerState getControllerStatesByDeviceType(int type) {
        return states.getOrDefault(type, new NControllerState());
    }

    @Override
    public void triggerHapticPulse(int deviceType, int intensity) {
        hapticPulses.put(deviceType, intensity);
    }

    @Override
    public int setPredictionTime(int predictionTime) {
        this.predictionTime = predictionTime;
        return this.predictionTime;
    }

    @Override
    public int getNoloHardwareVersionByDeviceType(int type) {
        return hardwareVersions.getOrDefault(type, 0);
    }

    @Override
    public float getNoloSoftwareVersionByDeviceType(int type) {
        return softwareVersions.getOrDefault(type, 0f);
    }

    @Override
    public String getNoloHardwareVersionInfoByDeviceType(int type) {
        return hardwareVersionInfos.get(type);
    }

    @Override
    public String getNoloSoftwareVersionInfoByDeviceType(int type) {
        return softwareVersionInfos.get(type);
    }

    @Override
    public int getNoloSoVersion() {
        return soVersion;
    }

    @Override
    public int getNoloDoF() {
        return dof;
    }

    @Override
    public int getNoloProductType() {
        return productType;
    }

    @Override
    public void setInitializedPosition(NVector3 initedPos) {
        initializedPosition = initedPos;
    }

    @Override
    public NVector3 getInitializedPosition() {
        return initializedPosition;
    }

    @Override
    public int getIsTurnAround() {
        return isTurnAround;
    }

    @Override
    public NQuaternion getPredictedHeadPose(float predictedTimeMs) {
        return predictedHeadPose;
    }

    @Override
    public float getRealHeadYaw() {
        return realHeadYaw;
    }

    @Override
    public String exchange(String paramJson) {
        lastExchange = paramJson;
        return paramJson;
    }

    @Override
    public int inform(String parameterData) {
        lastInform = parameterData;
        return 0;
    }

    @Override
    public void registerNoloDataListener(INoloDataListener listener) {
        dataListeners.add(listener);
    }

    @Override
    public void unregisterNoloDataListener(INoloDataListener listener) {
        dataListeners.remove(listener);
    }

    @Override
    public void registerNoloParsedDataListener(String pkgName, INoloParsedDataListener listener) {
        parsedDataListeners.put(pkgName, listener);
    }

    @Override
    public void unregisterNoloParsedDataListener(String pkgName, INoloParsedDataListener listener) {
        parsedDataListeners.remove(pkgName);
    }

    @Override
    public void registerLRefreshDataListener(String pkgName, INControllerRefreshData listener) {
        leftListeners.put(pkgName, listener);
    }

    @Override
    public void unregisterLRefreshDataListener(String pkgName, INControllerRefreshData listener) {
        leftListeners.remove(pkgName);
    }

    @Override
    public void registerRRefreshDataListener(String pkgName, INControllerRefreshData listener) {
        rightListeners.put(pkgName, listener);
    }

    @Override
    public void unregisterRRefreshDataListener(String pkgName, INControllerRefreshData listener) {
        rightListeners.remove(pkgName);
    }

    @Override
    public void registerBSRefreshDataListener(String pkgName, INControllerRefreshData listener) {
        baseStationListeners.put(pkgName, listener);
    }

    @Override
    public void unregisterBSRefreshDataListener(String pkgName, INControllerRefreshData listener) {
        baseStationListeners.remove(pkgName);
    }

    @Override
    public void registerHMDRefreshDataListener(String pkgName, INControllerRefreshData listener) {
        hmdListeners.put(pkgName, listener);
    }

    @Override
    public void unregisterHMDRefreshDataListener(String pkgName, INControllerRefreshData listener) {
        hmdListeners.remove(pkgName);
    }

    @Override
    public void registerAuthentiListener(String appKey, IAuthentiListener listener) {
        authentiListeners.put(appKey, listener);
    }

    @Override
    public void unregisterAuthentiListener(String appKey, IAuthentiListener listener) {
        authentiListeners.remove(appKey);
    }

    @Override
    public void registerCallback(String appKey, ICallback callback) {
        callbacks.put(appKey, callback);
    }

    @Override
    public void unregisterCallback(String appKey, ICallback callback) {
        callbacks.remove(appKey);
    }

    @Override
    public void registerExceptionListener(String pkgName, IExceptionListener listener) {
        exceptionListeners.put(pkgName, listener);
    }

    @Override
    public void unregisterExceptionListener(String pkgName, IExceptionListener listener) {
        exceptionListeners.remove(pkgName);
    }

    /** The app key check stays in force: every key is refused. */
    @Override
    public void authenticate(String appKey, String pkgName) throws RemoteException {
        IAuthentiListener listener = authentiListeners.get(appKey);
        if (listener != null) {
            listener.onResult(AUTH_REFUSED);
        }
    }

    @Override
    public int startScanC1() {
        scanning = true;
        return 0;
    }

    @Override
    public int stopScanC1() {
        scanning = false;
        return 0;
    }

    @Override
    public void connectC1(String macAddress) {
        BleBean device = new BleBean();
        device.setAddress(macAddress);
        connectedC1.add(device);
    }

    @Override
    public void disconnectC1(String macAddress) {
        connectedC1.removeIf(device -> macAddress.equals(device.getAddress()));
    }

    @Override
    public List<BleBean> getC1ConnectedDevice() {
        return new ArrayList<>(connectedC1);
    }

    @Override
    public boolean connectMutiC1(BleBean leftC1Device, BleBean rightC1Device) {
        connectedC1.add(leftC1Device);
        connectedC1.add(rightC1Device);
        return true;
    }

    @Override
    public boolean disconnectMutiC1() {
        connectedC1.clear();
        return true;
    }

    @Override
    public void registerScanC1ResultCallBack(String pkgName, IC1ScanResult listener) {
        scanResultCallbacks.put(pkgName, listener);
    }

    @Override
    public void unregisterScanC1ResultCallBack(String pkgName, IC1ScanResult listener) {
        scanResultCallbacks.remove(pkgName);
    }

    @Override
    public void registerC1ConnectStateChangeCallBack(String pkgName, IC1ConnectStateChange listener) {
        connectStateCallbacks.put(pkgName, listener);
    }

    @Override
    public void unregisterC1ConnectStateChangeCallBack(String pkgName, IC1ConnectStateChange listener) {
        connectStateCallbacks.remove(pkgName);
    }

    @Override
    public void setHmdType(int hmdType) {
        this.hmdType = hmdType;
    }

    @Override
    public int add(int i, int j) {
        return i + j;
    }

    @Override
    public void reportError(String errorLog) {
        errorLogs.add(errorLog);
    }

    @Override
    public void reportGameCondition(int condition, String appKey, String processName) {
        gameConditions.add(condition + "|" + appKey + "|" + processName);
    }
}
