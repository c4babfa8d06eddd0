package com.belvonix.bean;

import com.belvonix.bean.BleBean;
import com.belvonix.bean.IAuthentiListener;
import com.belvonix.bean.IC1ConnectStateChange;
import com.belvonix.bean.IC1ScanResult;
import com.belvonix.bean.ICallback;
import com.belvonix.bean.IExceptionListener;
import com.belvonix.bean.INControllerRefreshData;
import com.belvonix.bean.INoloDataListener;
import com.belvonix.bean.INoloParsedDataListener;
import com.belvonix.bean.NControllerState;
import com.belvonix.bean.NQuaternion;
import com.belvonix.bean.NTrackedDevicePose;
import com.belvonix.bean.NVector3;

// The home service: the SDK binds to it and reads the tracking data through it.
interface IAIDLDemo {
    int getElectricityByDeviceType(int type);
    int getElectricityValueByDeviceType(int type);
    void SetHmdTrackingCenter(float x, float y, float z);
    NTrackedDevicePose getPoseByDeviceType(int type);
    NControllerState getControllerStatesByDeviceType(int type);
    void triggerHapticPulse(int deviceType, int intensity);
    int setPredictionTime(int predictionTime);
    int getNoloHardwareVersionByDeviceType(int type);
    float getNoloSoftwareVersionByDeviceType(int type);
    String getNoloHardwareVersionInfoByDeviceType(int type);
    String getNoloSoftwareVersionInfoByDeviceType(int type);
    int getNoloSoVersion();
    int getNoloDoF();
    int getNoloProductType();
    void setInitializedPosition(in NVector3 initedPos);
    NVector3 getInitializedPosition();
    int getIsTurnAround();
    NQuaternion getPredictedHeadPose(float predictedTimeMs);
    float getRealHeadYaw();
    String exchange(String paramJson);
    int inform(String parameterData);

    void registerNoloDataListener(INoloDataListener listener);
    void unregisterNoloDataListener(INoloDataListener listener);
    void registerNoloParsedDataListener(String pkgName, INoloParsedDataListener listener);
    void unregisterNoloParsedDataListener(String pkgName, INoloParsedDataListener listener);
    void registerLRefreshDataListener(String pkgName, INControllerRefreshData listener);
    void unregisterLRefreshDataListener(String pkgName, INControllerRefreshData listener);
    void registerRRefreshDataListener(String pkgName, INControllerRefreshData listener);
    void unregisterRRefreshDataListener(String pkgName, INControllerRefreshData listener);
    void registerBSRefreshDataListener(String pkgName, INControllerRefreshData listener);
    void unregisterBSRefreshDataListener(String pkgName, INControllerRefreshData listener);
    void registerHMDRefreshDataListener(String pkgName, INControllerRefreshData listener);
    void unregisterHMDRefreshDataListener(String pkgName, INControllerRefreshData listener);
    void registerAuthentiListener(String appKey, IAuthentiListener listener);
    void unregisterAuthentiListener(String appKey, IAuthentiListener listener);
    void registerCallback(String appKey, ICallback callback);
    void unregisterCallback(String appKey, ICallback callback);
    void registerExceptionListener(String pkgName, IExceptionListener listener);
    void unregisterExceptionListener(String pkgName, IExceptionListener listener);
    void authenticate(String appKey, String pkgName);

    int startScanC1();
    int stopScanC1();
    void connectC1(String macAddress);
    void disconnectC1(String macAddress);
    List<BleBean> getC1ConnectedDevice();
    boolean connectMutiC1(in BleBean leftC1Device, in BleBean rightC1Device);
    boolean disconnectMutiC1();
    void registerScanC1ResultCallBack(String pkgName, IC1ScanResult listener);
    void unregisterScanC1ResultCallBack(String pkgName, IC1ScanResult listener);
    void registerC1ConnectStateChangeCallBack(String pkgName, IC1ConnectStateChange listener);
    void unregisterC1ConnectStateChangeCallBack(String pkgName, IC1ConnectStateChange listener);

    void setHmdType(int hmdType);
    int add(int i, int j);
    void reportError(String errorLog);
    void reportGameCondition(int condition, String appKey, String processName);
}
