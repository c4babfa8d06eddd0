package com.belvonix.androidsdkclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.nolo.libdevicesuit.DeviceSuitCallBack;
import com.nolo.libdevicesuit.bean.DeviceRealTimeInfo;
import com.belvonix.androidsdkclient.admin.ClientManager;
import com.belvonix.androidsdkclient.admin.EnvConfig;
import com.belvonix.androidsdkclient.admin.NOLOTrackType;
import com.belvonix.androidsdkclient.admin.Observer;
import com.belvonix.androidsdkclient.callback.AuxiliaryCallback;
import com.belvonix.androidsdkclient.callback.CalorieCallback;
import com.belvonix.androidsdkclient.callback.M1CommandResponseCallback;
import com.belvonix.androidsdkclient.callback.M1ConnectStatusCallback;
import com.belvonix.androidsdkclient.callback.M1FirmwareUpdateDataCallback;
import com.belvonix.androidsdkclient.callback.M1HeartRateStatusCallback;
import com.belvonix.androidsdkclient.callback.M1PairDataCallback;
import com.belvonix.androidsdkclient.callback.M1WirelessChannelChangeCallback;
import com.belvonix.androidsdkclient.callback.RawDataCallback;
import com.belvonix.androidsdkclient.callback.ServerBindCallback;
import com.belvonix.androidsdkclient.callback.ServerEnvCheckCallback;
import com.belvonix.androidsdkclient.callback.USBConnectStatusCallback;
import com.belvonix.androidsdkclient.m1.M1Context;
import com.belvonix.androidsdkclient.m1.SodarTraqEngine;
import com.belvonix.bean.IAIDLDemo;
import com.belvonix.bean.IAuthentiListener;
import com.belvonix.bean.ICallback;
import com.belvonix.bean.INControllerRefreshData;
import com.belvonix.bean.INoloDataListener;
import com.belvonix.bean.INoloParsedDataListener;
import com.belvonix.bean.NControllerData;
import com.belvonix.bean.NControllerState;
import com.belvonix.bean.NFullData;
import com.belvonix.bean.NQuaternion;
import com.belvonix.bean.NTrackedDevicePose;
import com.belvonix.bean.NVector2;
import com.belvonix.bean.NVector3;
import com.belvonix.core.sodartraq.IRemoteDevDataListener;
import com.belvonix.core.sodartraq.ISodarTraqEngine;
import com.belvonix.jni.JNIBelvoNix;
import com.belvonix.util.AppUtils;
import com.belvonix.util.Auxiliary;
import com.belvonix.util.L;
import com.belvonix.util.NibiruAssistant;
import com.belvonix.util.SPUtils;
import com.belvonix.util.XmlTools;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client-side singleton that routes each call to one backend: the local SodarTraqEngine, a bound
 * IAIDLDemo held in homeEngine, or a bound ISodarTraqEngine held in javaServerEngine. The getters
 * serve the static caches below when usePushData is set.
 */
public class BelvoNix extends ClientManager {
    /**
     * The singleton. getInstance creates it under the class lock, closeServer sets it back to
     * null, and getInstanceToSo reads it without ever creating one.
     */
    private static BelvoNix instance;
    public static final boolean debug = false;
    public static int statusTest;
    private boolean isRegist = false;
    private static final int M1_STATUS_0 = 0;
    private static final int M1_STATUS_1 = 1;

    /**
     * Runs once per singleton lifetime, from getInstance. It registers serverListener under the
     * key "BelvoNix" before this class starts any bind, since binding only begins in openServer
     * after construction. The local engine receives deviceSuitCallBack only when the loader is
     * supported, so without loader support this constructor wires no engine callback. openObserver
     * here is paired with the closeObserver call in closeServer.
     */
    protected BelvoNix(Context context) {
        super(context);
        Log.d(TAG, "BelvoNix: sdk info ========sdk-V2.1.99_20210728-144928");
        addServerListener(BelvoNix.class.getSimpleName(), serverListener);
        usbDevices = XmlTools.parseXmlData(context);
        if (Auxiliary.supportLoader(context)) {
            SodarTraqEngine.getInstance(mContext).setRawDataCallback(deviceSuitCallBack);
        }
        openObserver();
    }

    /**
     * The context from the first call is kept. Later calls ignore theirs until closeServer sets
     * instance back to null.
     */
    public static BelvoNix getInstance(Context context) {
        L.d(TAG, "BelvoNix getInstance: " + context.getPackageManager());
        // Only creation is locked. Two threads racing on the first call still end up with one
        // instance, and the context of the thread that wins the lock is the one passed to the
        // constructor.
        synchronized (BelvoNix.class) {
            if (null == instance) {
                instance = new BelvoNix(context);
            }
        }
        return instance;
    }

    /**
     * Never creates an instance. Returns null before the first getInstance call and after
     * closeServer.
     */
    private static BelvoNix getInstanceToSo() {
        if (null == instance) {
            return null;
        }
        return instance;
    }

    /**
     * config goes unchanged to the native layer. Java-side logging is on for any positive value
     * and off for zero or negative.
     */
    public void openLog(int config) {
        // The native layer receives config before the Java flag changes. Example: openLog(2) sends
        // 2 down and turns openLog on, while openLog(0) or openLog(-1) sends its value down and
        // turns it off.
        JNIBelvoNix.updateLogConfig(config);
        if (config > 0) {
            openLog = true;
        } else {
            openLog = false;
        }
        Log.d(TAG, "exec openLog: openLog=" + openLog);
    }

    /**
     * When the loader is supported, the home package counts as installed without asking the
     * package manager.
     */
    public boolean isInstallNoloHome() {
        if (Auxiliary.supportLoader(mContext)) {
            return true;
        }
        return AppUtils.isAvailable(mContext, PKG_NAME);
    }

    /**
     * True when the local engine reports an environment value above 0, or when PKG_NAME is
     * installed and a backend is bound.
     */
    public boolean isStartUpNoloHome() {
        L.d(TAG, "isStartUpNoloHome: ----------------------------------------");
        // The engine environment is read first. On a device where it is above 0, this returns true
        // with no backend bound and without checking whether PKG_NAME is installed.
        if (SodarTraqEngine.getInstance(mContext).readSodartraqEnv() > 0) {
            return true;
        }
        // Installation alone is not enough. Until serverListener has stored an engine,
        // getAidlEngine is null and the method returns false.
        if (AppUtils.isAvailable(mContext, PKG_NAME) && null != getAidlEngine()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper. Inside the core package this method must
     * run on a thread that has one, or the constructor throws. The start is then delayed by 2000
     * ms.
     */
    public void openServer() {
        Log.d(TAG, "openServer:");
        // The delay applies only when the running app is the core package itself. Every other
        // package opens the server at once on the calling thread, with no Looper needed.
        if (mContext.getPackageName().equals("com.belvonix.nolohome.core")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doOpenServer();
                }
            }, 2000);
        } else {
            doOpenServer();
        }
    }

    /**
     * The local path needs an environment value above 0 and loader support. It returns early, so
     * the home service is never started or bound on that path. An exception on the local path
     * falls through to the service path.
     */
    private void doOpenServer() {
        try {
            Log.d(TAG, "doOpenServer: 0");
            // The environment value is checked before loader support, so a value of 0 or below
            // sends even a loader-capable build straight to the service path below.
            if (SodarTraqEngine.getInstance(mContext).readSodartraqEnv() > 0) {
                if (Auxiliary.supportLoader(mContext)) {
                    // 6 and 4 are the values getNoloDoF and getNoloProductType return for the
                    // SodarTraq engines. The third argument is 1 here and 0 in updateEnvConfig().
                    JNIBelvoNix.updateEnvConfig(6, 4, 1);
                    // currentControlType 2 is the same value serverListener sets. The order here
                    // is config, connected status 1, initSo, then the version queries, so the
                    // native layer has received DoF 6 and product type 4 before initSo is called.
                    currentControlType = 2;
                    updateConnectedStatus(1);
                    JNIBelvoNix.initSo();
                    // Runs on the pool thread; the version replies reach the caches through
                    // dispatchAction.
                    doQuery();
                    Log.d(TAG, "doOpenServer: sucess !! exec config sucess ");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "doOpenServer: 1");
        pullNolo(mContext);
        // startServer only starts the service; binding is a separate step. doBind's boolean then
        // decides between the success log and the error handling below.
        startServer(mContext);
        if (doBind()) {
            Log.d(TAG, "doOpenServer: doBind() sucess");
        } else {
            // The failure branch calls pullNolo a second time, with the same mContext as the first
            // call, before it reports anything.
            pullNolo(mContext);
            // An empty appTypeMetaData or "3D" gets no dialog, only messageRuntimeInfo(RUNTIME_MSG_SERVER_NOT_ALIVE, -1).
            if (TextUtils.isEmpty(appTypeMetaData) || appTypeMetaData.equals("3D")) {
                Log.e(TAG, "openServer: 请先启动NOLO HOME后再运行游戏。(Please run NOLO HOME before start a game.)");
                messageRuntimeInfo(EnvConfig.RUNTIME_MSG_SERVER_NOT_ALIVE, -1);
            } else {
                // Any other non-empty app type sees a dialog with the same message instead of the
                // runtime message, and the runtime message is not sent on this branch.
                showNormalDialog("请先启动NOLO HOME后再运行游戏。(Please run NOLO HOME before start a game.)", false, false);
            }
        }
    }

    /**
     * Uses the DoF and product type of whichever backend is bound. Each getter returns -1 when
     * none is bound, and that -1 is passed to the native layer.
     */
    @Override
    protected void updateEnvConfig() {
        try {
            JNIBelvoNix.updateEnvConfig(getNoloDoF(), getNoloProductType(), 0);
            // The log calls both getters again. With IAIDLDemo bound, this method therefore makes
            // at least four remote calls: two for the config and two for the log, plus one more
            // when openLog is set.
            Log.d(TAG, "updateEnvConfig: g_noloDof" + getNoloDoF() + "---g_productType" + getNoloProductType());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the pool runnable and dispatchAction can call it. Sends a device_version action
     * for devType to the local engine and dispatches the reply. Exceptions are only printed.
     */
    private static void doQueryDevVersion(int devType) {
        try {
            JSONObject cmdJson = new JSONObject();
            cmdJson.put("type", "device_version");
            cmdJson.put("device_type", devType);
            // SodarTraqEngine.getInstance is called directly, so this query always goes to the
            // local engine, even when a remote ISodarTraqEngine is the bound backend. A
            // JSONException from the put calls, or any failure in action, lands in the catch
            // below.
            String retAction = SodarTraqEngine.getInstance(mContext).action(cmdJson.toString());
            Log.d(TAG, "doQueryDevVersion: retAction=" + retAction);
            // Passing the reply through dispatchAction is what fills the version strings and the
            // connected flag for devType. Nothing is returned to the caller, so the caches are the
            // only result.
            dispatchAction(retAction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the three devices 500 ms apart. The first exception, such as an interrupt during a
     * sleep, skips the queries that remain.
     */
    private void doQuery() {
        // Running on mThreadPool keeps doOpenServer from blocking on the two 500 ms sleeps, about
        // 1000 ms in total before the right controller is queried.
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The order is HMD, left controller, right controller. Each reply is
                    // dispatched synchronously before the next sleep starts, so the HMD caches are
                    // filled first.
                    doQueryDevVersion(NOLOTrackType.TRACKING_TYPE_HMD);
                    Thread.sleep(500);
                    doQueryDevVersion(NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER);
                    Thread.sleep(500);
                    doQueryDevVersion(NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears auth and the singleton after release(). The next getInstance builds a new object and
     * runs the constructor again, but the static caches carry over.
     */
    public void closeServer() {
        Log.d(TAG, "closeServer: ");
        // Clearing the flag first makes the IAIDLDemo getters return empty results while release
        // runs. It also makes the next bind authenticate again instead of stopping at the
        // authSuccess check.
        authSuccess = false;
        // Pairs with openObserver in the constructor; the next getInstance opens it again.
        closeObserver();
        release();
        instance = null;
    }

    /**
     * The key is stored before authenticating, so onServiceConnected can still authenticate with
     * it if no backend is bound yet. Failures are logged and swallowed.
     */
    public void setAppKey(String appKey) {
        L.d(TAG, "setAppKey: ");
        this.appKey = appKey;
        try {
            // With an engine already bound, this authenticates now. With nothing bound,
            // authenticate does nothing, and onServiceConnected uses the stored key later.
            authenticate();
        } catch (Exception e) {
            Log.e(TAG, "setAppKey: 挂了");
        }
    }

    /**
     * Returns -1 when nothing is bound. Push data covers only the index codes 0 to 3; every other
     * type, and every type without push data, goes to homeEngine.
     */
    public int getElectricityByDeviceType(int type) throws RemoteException {
        // The bound check comes before the push check, so cached levels are not returned until
        // some engine has connected, even if the caches already hold values.
        if (null == getAidlEngine()) {
            return -1;
        }
        // With push data on, only the index codes 0 to 3 are served from the caches. Device codes
        // such as 256 fall through to the remote call, unlike the pose and state getters, whose
        // switches accept both kinds of code.
        if (usePushData) {
            switch (type) {
                case 0:
                    return cacheHmdElectricity;
                case 1:
                    return cacheLeftControllerElectricity;
                case 2:
                    return cacheRightControllerElectricity;
                case 3:
                    return cacheBaseStationElectricity;
            }
        }
        // homeEngine is the IAIDLDemo reference stored by onServiceConnected. The type is passed
        // unchanged, so index codes and device codes both reach the remote as given.
        return homeEngine.getElectricityByDeviceType(type);
    }

    /**
     * Forwards the centre unchanged to homeEngine once an engine is bound; with nothing bound the
     * call returns silently.
     */
    public void setHmdTrackingCenter(float x, float y, float z) throws RemoteException {
        if (null == getAidlEngine()) {
            return;
        }
        homeEngine.SetHmdTrackingCenter(x, y, z);
    }

    /**
     * Backend order matters. The local SodarTraqEngine is checked first and skips both the auth
     * check and the push cache. The IAIDLDemo path needs authSuccess, and returns an empty pose
     * when it is false.
     */
    public NTrackedDevicePose getPoseByDeviceType(int type) throws RemoteException {
        // Only this local branch remaps the type. The push switch and the remote call below see
        // the caller's value unchanged, which is why the switch lists index codes and device codes
        // side by side.
        if (null != getAidlEngine() && getAidlEngine() instanceof SodarTraqEngine) {
            // rebuildDevType maps 0 to 256, 1 to 512, 2 to 513 and also 3 to 256, so the
            // base-station index reads the 256 sample here.
            type = rebuildDevType(type);
            // readData runs synchronously on the caller's thread. buildPose then writes the sample
            // into the static pose cache and returns that same cached object.
            DeviceRealTimeInfo deviceRealTimeInfo = SodarTraqEngine.getInstance(mContext).readData(type);
            return buildPose(deviceRealTimeInfo);
        }
        if (null == getAidlEngine()) {
            Log.d(TAG, "getPoseByDeviceType: iaidlDemo == null");
            // A new empty pose is made for each call, so nothing a caller does to it reaches the
            // caches.
            return new NTrackedDevicePose();
        }
        if (!authSuccess) {
            Log.d(TAG, "getPoseByDeviceType: authSuccess=" + authSuccess);
            return new NTrackedDevicePose();
        }
        // With push data, both index codes 0 to 3 and device codes 256, 512 and 513 are accepted.
        // Any other type falls through to the remote call below.
        if (usePushData) {
            // With connect status 0, all four cached poses are marked disconnected in place before
            // one is returned, so earlier references also show the change.
            if (currentConnectStatus == 0) {
                if (openLog) {
                    Log.d(TAG, "getPoseByDeviceType: currentConnectStatus modify ......");
                }
                cacheHmdPose.setStatus(0);
                cacheHmdPose.setbDeviceIsConnected(false);
                cacheLeftControllerPose.setStatus(0);
                cacheLeftControllerPose.setbDeviceIsConnected(false);
                cacheRightControllerPose.setStatus(0);
                cacheRightControllerPose.setbDeviceIsConnected(false);
                cacheBaseStationPose.setStatus(0);
                cacheBaseStationPose.setbDeviceIsConnected(false);
            }
            // Type 3 has only its index-code case. There is no device-code case for the base
            // station, so other codes go on to the remote path.
            switch (type) {
                case 0:
                case NOLOTrackType.TRACKING_TYPE_HMD:
                    // The HMD and left controller logs are gated by printLog, while the right
                    // controller log below uses openLog.
                    if (printLog) {
                        float xpo = cacheHmdPose.getPos().getX();
                        float ypo = cacheHmdPose.getPos().getY();
                        float zpo = cacheHmdPose.getPos().getZ();

                        float xro = cacheHmdPose.getRot().getX();
                        float yro = cacheHmdPose.getRot().getY();
                        float zro = cacheHmdPose.getRot().getZ();
                        float wro = cacheHmdPose.getRot().getW();
                        String dataStrCacheHmdPose = "pos  [" + xpo + "-" + ypo + "-" + zpo + "]";
                        String dataStrCacheHmdRot = "rot  [" + xro + "-" + yro + "-" + zro + "-" + wro + "]";
                        Log.d(TAG_SODARTRAQ, type + " JavaSDK_SODARTRAQ|getPoseByDeviceType: " + cacheHmdPose.isbDeviceIsConnected() + "| hmd =>" + dataStrCacheHmdPose + dataStrCacheHmdRot);
                    }
                    return cacheHmdPose;
                case 1:
                case NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER:
                    if (printLog) {
                        float xpo = cacheLeftControllerPose.getPos().getX();
                        float ypo = cacheLeftControllerPose.getPos().getY();
                        float zpo = cacheLeftControllerPose.getPos().getZ();
                        float xro = cacheLeftControllerPose.getRot().getX();
                        float yro = cacheLeftControllerPose.getRot().getY();
                        float zro = cacheLeftControllerPose.getRot().getZ();
                        float wro = cacheLeftControllerPose.getRot().getW();
                        String dataStrCacheLeftControllerPose = "pos x y z [" + xpo + "-" + ypo + "-" + zpo + "]";
                        String dataStrCacheLeftControllerRot = "rot x y z w [" + xro + "-" + yro + "-" + zro + "-" + wro + "]";
                        Log.d(TAG_SODARTRAQ, type + " JavaSDK_SODARTRAQ|getPoseByDeviceType: " + cacheLeftControllerPose.isbDeviceIsConnected() + "| left =>" + dataStrCacheLeftControllerPose + dataStrCacheLeftControllerRot);
                    }
                    return cacheLeftControllerPose;
                case 2:
                case NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER:
                    if (openLog) {
                        float x = cacheRightControllerPose.getPos().getX();
                        float y = cacheRightControllerPose.getPos().getY();
                        float z = cacheRightControllerPose.getPos().getZ();
                        String dataStrCacheRightControllerPose = "|" + x + "-" + y + "-" + z;
                        Log.d(TAG, type + " |getPoseByDeviceType: " + cacheRightControllerPose.isbDeviceIsConnected() + dataStrCacheRightControllerPose);
                    }
                    return cacheRightControllerPose;
                case 3:
                    return cacheBaseStationPose;
            }
        } else {
            // Without push data, every type, including the index codes, goes to the remote path
            // below.
            Log.d(TAG, "getPoseByDeviceType: usePushData =" + usePushData);
        }
        // Reaching the remote path moves the connect status from 0 to 1 even before the remote
        // call answers.
        if (currentConnectStatus == 0) {
            updateConnectedStatus(1);
        }
        // When homeEngine is null, the result is a fresh empty pose rather than a remote call.
        if (null != homeEngine) {
            return homeEngine.getPoseByDeviceType(type);
        }
        return new NTrackedDevicePose();
    }

    /**
     * Same backend order as getPoseByDeviceType: local engine first, then the bound check, then
     * auth, then the push cache. Types not in the switch go to homeEngine.
     */
    public NControllerState getControllerStatesByDeviceType(int type) throws RemoteException {
        if (null != getAidlEngine() && getAidlEngine() instanceof SodarTraqEngine) {
            type = rebuildDevType(type);
            DeviceRealTimeInfo deviceRealTimeInfo = SodarTraqEngine.getInstance(mContext).readData(type);
            // buildControllerState returns a new empty state for 256. Index codes 0 and 3, which
            // both remap to 256, therefore report no buttons or axes on this path.
            return buildControllerState(deviceRealTimeInfo);
        }
        if (null == getAidlEngine()) {
            return new NControllerState();
        }
        if (!authSuccess) {
            return new NControllerState();
        }
        // Unlike getPoseByDeviceType, this branch neither checks the connect status nor marks
        // anything disconnected, and reaching the remote call does not update the status.
        if (usePushData) {
            switch (type) {
                case 0:
                case NOLOTrackType.TRACKING_TYPE_HMD:
                    // The HMD and base-station states are returned without logging; only the
                    // controller branches log their touchpad axis.
                    return cacheHmdStatus;
                case 1:
                case NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER:
                    if (openLog) {
                        Log.d(TAG, "getControllerStatesByDeviceType: =L=>" + cacheLeftControllerStatus.getTouchpadAxis().getX() + "----" + cacheLeftControllerStatus.getTouchpadAxis().getY());
                    }
                    return cacheLeftControllerStatus;
                case 2:
                case NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER:
                    if (openLog) {
                        Log.d(TAG, "getControllerStatesByDeviceType: =R=>" + cacheRightControllerStatus.getTouchpadAxis().getX() + "----" + cacheRightControllerStatus.getTouchpadAxis().getY());
                    }
                    return cacheRightControllerStatus;
                case 3:
                    return cacheBaseStationStatus;
            }
        }
        return homeEngine.getControllerStatesByDeviceType(type);
    }

    public boolean stopHaptic(int channel_number) {
        // This method and the six below go straight to M1Context with the caller's arguments and
        // return its boolean as is. None of them checks which engine is bound or whether
        // authentication succeeded.
        return M1Context.getInstance(mContext).stopHaptic(channel_number);
    }

    public boolean m1Write(byte[] data) {
        return M1Context.getInstance(mContext).write(data);
    }

    public boolean hapticWithAudioFile(String path, int channel_number) {
        return M1Context.getInstance(mContext).hapticWithAudioFile(path, channel_number);
    }

    public boolean hapticWithAudioFileLoop(String path, int channel_number, int loopCount) {
        return M1Context.getInstance(mContext).hapticWithAudioFileLoop(path, channel_number, loopCount);
    }

    public boolean hapticWithConfig(float strength, int filtering, int channel_number) {
        return M1Context.getInstance(mContext).hapticWithConfig(strength, filtering, channel_number);
    }

    public boolean setHapticAudioConfig(int layout, int format, int sample_rate, int channel_number) {
        return M1Context.getInstance(mContext).setHapticAudioConfig(layout, format, sample_rate, channel_number);
    }

    public boolean hapticWithAudioBuffer(byte[] buffer, int nb_samples, int channel_number) {
        return M1Context.getInstance(mContext).hapticWithAudioBuffer(buffer, nb_samples, channel_number);
    }

    /**
     * The type is remapped before dispatch. With IAIDLDemo or no engine bound, the call does
     * nothing.
     */
    public void hapticWithArg(int deviceType, float duration, float frequency, float amplitude) throws RemoteException {
        deviceType = rebuildDevType(deviceType);
        // The remote SodarTraq engine is tried before the local one; javaServerEngine is the
        // reference stored when that engine connected. Example: deviceType 2 arrives at either
        // engine as 513.
        if (null != getAidlEngine() && getAidlEngine() instanceof ISodarTraqEngine) {
            javaServerEngine.hapticWithArg(deviceType, duration, frequency, amplitude);
        } else if (null != getAidlEngine() && getAidlEngine() instanceof SodarTraqEngine) {
            SodarTraqEngine.getInstance(mContext).hapticWithArg(deviceType, duration, frequency, amplitude);
        }
    }

    /**
     * Unlike hapticWithArg, deviceType is not remapped and the call goes to homeEngine, so index
     * codes reach the remote as 0 to 3.
     */
    public void triggerHapticPulse(int deviceType, int intensity) throws RemoteException {
        if (null == getAidlEngine()) {
            return;
        }
        homeEngine.triggerHapticPulse(deviceType, intensity);
    }

    /**
     * With ISodarTraqEngine the outgoing request, not the reply, is passed to dispatchAction
     * before sending, and the reply is returned without dispatch. The local engine's reply is also
     * returned without dispatch. Returns "unknown" when neither engine is bound.
     */
    public String action(String paramJson) throws RemoteException {
        Log.d(TAG, "action: =" + paramJson);
        if (null != getAidlEngine() && getAidlEngine() instanceof ISodarTraqEngine) {
            dispatchAction(paramJson);
            return javaServerEngine.action(paramJson);
        } else if (null != getAidlEngine() && getAidlEngine() instanceof SodarTraqEngine) {
            // The local reply goes back to the caller without dispatch. The version getters pass
            // the reply to dispatchAction themselves.
            return SodarTraqEngine.getInstance(mContext).action(paramJson);
        }
        return "unknown";
    }

    /**
     * Only ISodarTraqEngine receives the bytes; with any other backend the data is dropped.
     */
    public void command(byte[] paramData) throws RemoteException {
        if (null != getAidlEngine() && getAidlEngine() instanceof ISodarTraqEngine) {
            javaServerEngine.writeData(paramData);
        } else if (null != getAidlEngine() && getAidlEngine() instanceof SodarTraqEngine) {

        }
    }

    /**
     * Returns -1 with nothing bound; otherwise homeEngine's own return value is passed back
     * unchanged.
     */
    public int setPredictionTime(int predictionTime) throws RemoteException {
        if (null == getAidlEngine()) {
            return -1;
        }
        return homeEngine.setPredictionTime(predictionTime);
    }

    /**
     * On the local path the 256 type, which 0 and 3 also map to, reports the phone battery and
     * caches it. Other types read the engine sample, and getElecAtOnce gives 0 for anything but
     * 512 and 513. On the push path, 256 reads the phone battery while 0 returns the cached HMD
     * value.
     */
    public int getElectricityValueByDeviceType(int type) throws RemoteException {
        if (null == getAidlEngine()) {
            return -1;
        }
        if (null != getAidlEngine() && getAidlEngine() instanceof SodarTraqEngine) {
            type = rebuildDevType(type);
            if (type == NOLOTrackType.TRACKING_TYPE_HMD) {
                return cacheHmdElectricityNumber = getBattery(mContext);
            }
            // For 512 and 513, getElecAtOnce reads power from this sample and stores it in the
            // matching cache. Any other type returns 0 and touches no cache.
            DeviceRealTimeInfo deviceRealTimeInfo = SodarTraqEngine.getInstance(mContext).readData(type);
            return getElecAtOnce(deviceRealTimeInfo);
        }
        // An ISodarTraqEngine also takes this branch when usePushData is set, because only the
        // local engine returned above. Example: type 1 and type 512 both return the left
        // controller's cached number.
        if (usePushData) {
            switch (type) {
                case 0:
                    return cacheHmdElectricityNumber;
                case 1:
                case NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER:
                    return cacheLeftControllerElectricityNumber;
                case 2:
                case NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER:
                    return cacheRightControllerElectricityNumber;
                case 3:
                    return cacheBaseStationControllerElectricityNumber;
                case NOLOTrackType.TRACKING_TYPE_HMD:
                    return getBattery(mContext);
            }
        }
        return homeEngine.getElectricityValueByDeviceType(type);
    }

    /**
     * -999 means the bound engine is not IAIDLDemo; -1 means none is bound.
     */
    public int getNoloHardwareVersionByDeviceType(int type) throws RemoteException {
        // Example: with an ISodarTraqEngine bound, this returns -999 without any remote call; with
        // nothing bound it returns -1.
        if (null == getAidlEngine()) {
            return -1;
        }
        if (getAidlEngine() instanceof IAIDLDemo) {
            return homeEngine.getNoloHardwareVersionByDeviceType(type);
        }
        return -999;
    }


    /**
     * The int results widen to float, so the caller sees -1.0f with nothing bound and -999.0f for
     * an engine that is not IAIDLDemo.
     */
    public float getNoloSoftwareVersionByDeviceType(int type) throws RemoteException {
        if (null == getAidlEngine()) {
            return -1;
        }
        if (getAidlEngine() instanceof IAIDLDemo) {
            return homeEngine.getNoloSoftwareVersionByDeviceType(type);
        }
        return -999;
    }

    /**
     * Index codes go straight to homeEngine on the IAIDLDemo path and are remapped only on the
     * SodarTraq paths. Returns "unknown" when nothing is bound or the type has no cached string.
     */
    public String getNoloHardwareVersionInfoByDeviceType(int type) throws RemoteException {
        if (null == getAidlEngine()) {
            return "unknown";
        } else if (getAidlEngine() instanceof IAIDLDemo) {
            return homeEngine.getNoloHardwareVersionInfoByDeviceType(type);
        } else if (getAidlEngine() instanceof ISodarTraqEngine || getAidlEngine() instanceof SodarTraqEngine) {
            // Example: index 1 becomes 512 here. The left controller test below can then match,
            // and the switch returns the left string.
            type = rebuildDevType(type);
            // && binds tighter than ||, so each line is one device's own test. A device's version
            // is queried only when it is the requested type, is marked connected, and its cached
            // string is empty, null or the literal "null".
            if ((TextUtils.isEmpty(cacheHmdNoloHardwareVersionString) || "null".equals(cacheHmdNoloHardwareVersionString)) && type == NOLOTrackType.TRACKING_TYPE_HMD && cacheHmdConnected
                    || (TextUtils.isEmpty(cacheLeftControllerNoloHardwareVersionString) || "null".equals(cacheLeftControllerNoloHardwareVersionString)) && type == NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER && cacheLeftControllerConnected
                    || (TextUtils.isEmpty(cacheRightControllerNoloHardwareVersionString) || "null".equals(cacheRightControllerNoloHardwareVersionString)) && type == NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER && cacheRightControllerConnected) {
                try {
                    JSONObject cmdJson = new JSONObject();
                    cmdJson.put("type", "device_version");
                    cmdJson.put("device_type", type);
                    // action() runs synchronously, and dispatchAction stores the reply into the
                    // version caches before the switch below reads them. If the reply is not a
                    // successful device_version, the returned string can still be null.
                    String response = action(cmdJson.toString());
                    // With the local engine, this is the only dispatch of the reply. With
                    // ISodarTraqEngine, action() has already dispatched the request text, and this
                    // call adds the reply.
                    dispatchAction(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Index 3 has become 256 above, so it returns the HMD string. Types that match no case
            // fall through to "unknown".
            switch (type) {
                case NOLOTrackType.TRACKING_TYPE_HMD:
                    return cacheHmdNoloHardwareVersionString;
                case NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER:
                    return cacheLeftControllerNoloHardwareVersionString;
                case NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER:
                    return cacheRightControllerNoloHardwareVersionString;
            }
        }
        return "unknown";
    }

    /**
     * Same query-then-read rule as the hardware-version getter above, using the software-version
     * caches.
     */
    public String getNoloSoftwareVersionInfoByDeviceType(int type) throws RemoteException {
        if (null == getAidlEngine()) {
            return "unknown";
        } else if (getAidlEngine() instanceof IAIDLDemo) {
            return homeEngine.getNoloSoftwareVersionInfoByDeviceType(type);
        } else if (getAidlEngine() instanceof ISodarTraqEngine || getAidlEngine() instanceof SodarTraqEngine) {
            type = rebuildDevType(type);
            if ((TextUtils.isEmpty(cacheHmdNoloSoftwareVersionString) || "null".equals(cacheHmdNoloSoftwareVersionString)) && type == NOLOTrackType.TRACKING_TYPE_HMD && cacheHmdConnected
                    || (TextUtils.isEmpty(cacheLeftControllerNoloSoftwareVersionString) || "null".equals(cacheLeftControllerNoloSoftwareVersionString)) && type == NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER && cacheLeftControllerConnected
                    || (TextUtils.isEmpty(cacheRightControllerNoloSoftwareVersionString) || "null".equals(cacheRightControllerNoloSoftwareVersionString)) && type == NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER && cacheRightControllerConnected) {
                // A JSONException from the put calls is only printed. The switch then returns
                // whatever is cached, which can still be null.
                try {
                    JSONObject cmdJson = new JSONObject();
                    cmdJson.put("type", "device_version");
                    cmdJson.put("device_type", type);
                    String response = action(cmdJson.toString());
                    dispatchAction(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            switch (type) {
                case NOLOTrackType.TRACKING_TYPE_HMD:
                    Log.d(TAG, "getNoloSoftwareVersionInfoByDeviceType: cacheHmdNoloSoftwareVersionString=" + cacheHmdNoloSoftwareVersionString);
                    return cacheHmdNoloSoftwareVersionString;
                case NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER:
                    Log.d(TAG, "getNoloSoftwareVersionInfoByDeviceType: cacheLeftControllerNoloSoftwareVersionString=" + cacheLeftControllerNoloSoftwareVersionString);
                    return cacheLeftControllerNoloSoftwareVersionString;
                case NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER:
                    Log.d(TAG, "getNoloSoftwareVersionInfoByDeviceType: cacheRightControllerNoloSoftwareVersionString=" + cacheRightControllerNoloSoftwareVersionString);
                    return cacheRightControllerNoloSoftwareVersionString;
            }
        }

        return "unknown";
    }

    /**
     * Returns -1 when nothing is bound; with push data the cached value is returned without a
     * remote call.
     */
    public int getNoloSoVersion() throws RemoteException {
        if (null == getAidlEngine()) {
            return -1;
        }
        if (usePushData) {
            // Within this class, cacheNoloSoVersion is written only by onServiceConnected for
            // IAIDLDemo. Until that runs, it holds the int default 0.
            return cacheNoloSoVersion;
        }
        return homeEngine.getNoloSoVersion();
    }

    /**
     * Fixed at 6 for both SodarTraq engines; -1 when nothing is bound or the engine type is
     * unknown.
     */
    public int getNoloDoF() throws RemoteException {
        if (null == getAidlEngine()) {
            return -1;
        }
        if (getAidlEngine() instanceof IAIDLDemo) {
            return homeEngine.getNoloDoF();
        }

        if (getAidlEngine() instanceof ISodarTraqEngine || getAidlEngine() instanceof SodarTraqEngine) {
            return 6;
        }
        return -1;
    }

    /**
     * Returns 4 even with nothing bound when the loader is supported, matching the 4 that
     * doOpenServer writes before any engine exists.
     */
    public int getNoloProductType() throws RemoteException {
        if (null == getAidlEngine()) {
            Log.d(TAG, "getNoloProductType: getAidlEngine() == null");
            if (Auxiliary.supportLoader(mContext)) {
                return 4;
            }
            return -1;
        }
        if (getAidlEngine() instanceof IAIDLDemo) {
            if (openLog) {
                Log.d(TAG, "getNoloProductType: " + homeEngine + "|  " + homeEngine.getNoloProductType());
            }
            return homeEngine.getNoloProductType();
        }
        if (getAidlEngine() instanceof ISodarTraqEngine || getAidlEngine() instanceof SodarTraqEngine) {
            if (openLog) {
                Log.d(TAG, "getNoloProductType: ==>4");
            }
            return 4;
        }
        if (openLog) {
            Log.d(TAG, "getNoloProductType: ===========》-1");
        }
        return -1;
    }

    public void setInitializedPosition(NVector3 initedPos) throws RemoteException {
        // A null position is ignored rather than sent to the remote.
        if (null == getAidlEngine() || null == initedPos) {
            return;
        }
        homeEngine.setInitializedPosition(initedPos);
    }

    public NVector3 getInitializedPosition() throws RemoteException {
        if (null == getAidlEngine()) {
            return new NVector3();
        }
        return homeEngine.getInitializedPosition();
    }

    /**
     * With nothing bound, this getter and the next two return defaults of their own (0, a new
     * NQuaternion and 0.0f) without any remote call; otherwise homeEngine answers.
     */
    public int getIsTurnAround() throws RemoteException {
        if (null == getAidlEngine()) {
            return 0;
        }
        return homeEngine.getIsTurnAround();
    }

    public NQuaternion getPredictedHeadPose(float predictedTimeMs) throws RemoteException {
        if (null == getAidlEngine()) {
            Log.d(TAG, "getPredictedHeadPose: iaidlDemo == null");
            return new NQuaternion();
        }
        return homeEngine.getPredictedHeadPose(predictedTimeMs);
    }

    public float getRealHeadYaw() throws RemoteException {
        if (null == getAidlEngine()) {
            return 0.0f;
        }
        return homeEngine.getRealHeadYaw();
    }

    /**
     * With nothing bound, the stored value is still read, and any exception falls back to
     * defaultValue. On the bound paths, exceptions from Observer propagate to the caller.
     */
    public int getPrimaryhand(int defaultValue) throws RemoteException {
        Log.d(TAG, "getPrimaryhand: ");
        if (null == getAidlEngine()) {
            Log.d(TAG, "getPrimaryhand: a");
            int ret = defaultValue;
            try {
                ret = Observer.getInstance(mContext).queryPrimaryhand();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        if (null != getAidlEngine() && getAidlEngine() instanceof IAIDLDemo) {
            // String.contains is case-sensitive, so only manufacturer strings with exactly this
            // spelling use NibiruAssistant.
            if (Build.MANUFACTURER.contains("NOLO-X1")) {
                return NibiruAssistant.getPrimaryhand(defaultValue);
            }
            return Observer.getInstance(mContext).queryPrimaryhand();
        }

        // && binds tighter than ||, so the condition holds for either SodarTraq engine, and both
        // read the stored hand from Observer.
        if (null != getAidlEngine() && getAidlEngine() instanceof ISodarTraqEngine ||
                null != getAidlEngine() && getAidlEngine() instanceof SodarTraqEngine) {
            Log.d(TAG, "getPrimaryhand: b");
            return Observer.getInstance(mContext).queryPrimaryhand();
        }
        // Reached only when an engine is bound but is none of IAIDLDemo, ISodarTraqEngine or
        // SodarTraqEngine.
        Log.d(TAG, "getPrimaryhand: c");
        return defaultValue;
    }

    /**
     * With nothing bound the value is dropped, unlike getPrimaryhand, which still reads the stored
     * value.
     */
    public void setPrimaryhand(int primaryhand) throws Exception {
        Log.d(TAG, "setPrimaryhand: " + primaryhand);
        if (null == getAidlEngine()) {
            Log.d(TAG, "setPrimaryhand: a");
            return;
        }
        // The IAIDLDemo test and the SodarTraq test below are separate ifs, so each matching block
        // runs. Either way the value goes to NibiruAssistant or Observer, never to a remote call.
        if (null != getAidlEngine() && getAidlEngine() instanceof IAIDLDemo) {
            if (Build.MANUFACTURER.contains("NOLO-X1")) {
                NibiruAssistant.setPrimaryhand(primaryhand);
            } else {
                Observer.getInstance(mContext).updatePrimaryhand(primaryhand);
            }
        }
        if (null != getAidlEngine() && getAidlEngine() instanceof ISodarTraqEngine ||
                null != getAidlEngine() && getAidlEngine() instanceof SodarTraqEngine) {
            Observer.getInstance(mContext).updatePrimaryhand(primaryhand);
            Log.d(TAG, "setPrimaryhand: b");
        }
    }

    /**
     * Returns null when nothing is bound.
     */
    public String exchange(String paramJson) throws RemoteException {
        if (null == getAidlEngine()) {
            return null;
        }
        return homeEngine.exchange(paramJson);
    }

    public int inform(String parameterData) throws RemoteException {
        if (null == getAidlEngine()) {
            return -1;
        }
        return homeEngine.inform(parameterData);
    }

    public void reportError(String errorLog) throws RemoteException {
    }

    /**
     * One callback per non-empty package name; registering again replaces the previous one. Empty
     * names and null callbacks are ignored.
     */
    public void registServerEnvCheckCallback(String pkgName, ServerEnvCheckCallback callback) {
        if (!TextUtils.isEmpty(pkgName) && null != callback) {
            serverEnvCheckCallbackMap.put(pkgName, callback);
        }
    }

    public void unregistServerEnvCheckCallback(String pkgName) {
        // containsKey guards the remove, so an unknown or empty name leaves the map as it is. The
        // three other unregister methods follow the same pattern.
        if (!TextUtils.isEmpty(pkgName) && serverEnvCheckCallbackMap.containsKey(pkgName)) {
            serverEnvCheckCallbackMap.remove(pkgName);
        }
    }

    public void registServerBindCallback(String pkgName, ServerBindCallback callback) {
        // messageCallback tells the bind callbacks stored here about every connect and disconnect
        // that serverListener reports.
        if (!TextUtils.isEmpty(pkgName) && null != callback) {
            serverBindCallbackMap.put(pkgName, callback);
        }
    }

    public void unregistServerBindCallback(String pkgName) {
        if (!TextUtils.isEmpty(pkgName) && serverBindCallbackMap.containsKey(pkgName)) {
            serverBindCallbackMap.remove(pkgName);
        }
    }

    public void registUSBConnectStatusCallback(String pkgName, USBConnectStatusCallback callback) {
        if (!TextUtils.isEmpty(pkgName) && null != callback) {
            usbConnectCallbackMap.put(pkgName, callback);
        }
    }

    public void unregistUSBConnectStatusCallback(String pkgName) {
        if (!TextUtils.isEmpty(pkgName) && usbConnectCallbackMap.containsKey(pkgName)) {
            usbConnectCallbackMap.remove(pkgName);
        }
    }

    /**
     * Same one-per-package rule; these listeners receive the bytes from noloDataListener and
     * dispatchRawdata.
     */
    public void registRawDataCallback(String pkgName, RawDataCallback callback) {
        Log.d(TAG, "registRawDataCallback: " + pkgName + "|" + (null == callback ? "null" : callback.hashCode()));
        if (!TextUtils.isEmpty(pkgName) && null != callback) {
            rawDataCallbackMap.put(pkgName, callback);
            Log.d(TAG, "registRawDataCallback: put sucess");
        }
    }

    public void unregistRawDataCallback(String pkgName) {
        Log.d(TAG, "unregistRawDataCallback: " + pkgName);
        if (!TextUtils.isEmpty(pkgName) && rawDataCallbackMap.containsKey(pkgName)) {
            rawDataCallbackMap.remove(pkgName);
        }
    }

    @Override
    protected void dispatchStopServer(Context context) {

    }

    @Override
    protected void dispatchStartServer(Context context) {
        // Uses the context handed in by the caller rather than mContext.
        startServer(context);
    }

    @Override
    protected void dispatchOpenServer() {
        // Goes through openServer, so the 2000 ms delay for the core package applies here as well.
        openServer();
    }


    /**
     * Re-registers the IAIDLDemo listeners, and only when usePushData is set.
     */
    @Override
    protected void dispatchOnException(String exception) {
        if (null != getAidlEngine() && getAidlEngine() instanceof IAIDLDemo) {
            try {
                if (usePushData) {
                    // The same six listeners as in onServiceConnected are registered, but
                    // noloDataListener comes first here and last there. The parsed-data and
                    // refresh listeners are keyed by this app's package name.
                    homeEngine.registerNoloDataListener(noloDataListener);
                    homeEngine.registerNoloParsedDataListener(mContext.getPackageName(), noloParsedDataListener);
                    homeEngine.registerLRefreshDataListener(mContext.getPackageName(), aLeftHandleListener);
                    homeEngine.registerRRefreshDataListener(mContext.getPackageName(), aRightHandleListener);
                    homeEngine.registerBSRefreshDataListener(mContext.getPackageName(), aBaseStationHandleListener);
                    homeEngine.registerHMDRefreshDataListener(mContext.getPackageName(), aHMDHandleListener);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks only the left controller pose disconnected; the other cached poses keep their state.
     */
    @Override
    protected void reset3DofData() {
        if (null != cacheLeftControllerPose) {
            cacheLeftControllerPose.setStatus(0);
            cacheLeftControllerPose.setbDeviceIsConnected(false);
        }
    }

    /**
     * 拉起NOLO HOME
     */
    private void startServer(Context context) {
        try {
            // Starts the service only when PKG_NAME is installed and SERVER_NAME is not already
            // running; otherwise only the state is logged.
            if (AppUtils.isAvailable(context, PKG_NAME) && !AppUtils.isServiceRunning(context, SERVER_NAME)) {
                L.d(TAG, "startServer: pull" + PKG_NAME);
                Intent intent = new Intent();
                // Component, package and action all name the same service, so the intent is
                // explicit for both startService and startForegroundService.
                intent.setComponent(new ComponentName(PKG_NAME, SERVER_NAME));
                intent.setPackage(PKG_NAME);
                intent.setAction(SERVER_NAME);
                // From API 26 a background app has to use startForegroundService. The started
                // service must then call startForeground promptly, or the system stops it.
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } else {
                // The else branch only logs, and it runs the installed and running checks a second
                // time to do so.
                L.d(TAG, "startServer 已安装么？" + PKG_NAME + "|=" + AppUtils.isAvailable(context, PKG_NAME));
                L.d(TAG, "startServer 在运行么？" + SERVER_NAME + "|=" + AppUtils.isServiceRunning(context, SERVER_NAME));
                L.d(TAG, "startServer: 正在运行 或者 没有安装" + PKG_NAME);
            }
        } catch (Exception e) {
            // Any exception from the checks or the start is printed and logged. doOpenServer still
            // goes on to doBind afterwards.
            e.printStackTrace();
            Log.e(TAG, "startServer: Exception==>" + e.getMessage());
        }
    }

    private void stopServer(Context context) {
        if (!AppUtils.isServiceRunning(context, SERVER_NAME)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(PKG_NAME, SERVER_NAME));
            intent.setPackage(PKG_NAME);
            intent.setAction(SERVER_NAME);
            context.stopService(intent);
        }
    }

    /**
     * Authenticates at most once per authSuccess cycle; it returns at once while the flag is true.
     * Both SodarTraq engines are marked authenticated without any remote call. With no bound
     * engine nothing happens and the flag stays false.
     */
    private void authenticate() throws RemoteException {
        // pkgName is read before the early return, though only the IAIDLDemo path uses it.
        String pkgName = mContext.getPackageName();

        if (authSuccess) {
            return;
        }
        if (getAidlEngine() instanceof ISodarTraqEngine || getAidlEngine() instanceof SodarTraqEngine) {
            authSuccess = true;
            Log.d(TAG, "authenticate: todo ................................");
            return;
        }

        // authSuccess becomes true before the remote answer arrives. authentiListener sets it back
        // to false on any result other than 200. If one of the remote calls below throws, the flag
        // stays true.
        if (getAidlEngine() instanceof IAIDLDemo) {
            authSuccess = true;
            // Both listeners are registered with appKey before authenticate is requested, so
            // authentiListener is in place when the result comes back.
            homeEngine.registerAuthentiListener(appKey, authentiListener);
            homeEngine.registerCallback(appKey, callback);
            homeEngine.authenticate(appKey, pkgName);
        } else if (null == homeEngine) {
            L.d(TAG, "authenticate: ==》iaidlDemo == null");
        }
    }

    /**
     * super.release() runs first. The two remote blocks catch RemoteException separately, so a
     * dead IAIDLDemo binder does not skip the SodarTraq unregistration. The receiver is
     * unregistered and the service unbound last in every case.
     */
    @Override
    public void release() {
        super.release();
        try {
            // The six data listeners are unregistered only when the bound engine is IAIDLDemo, the
            // same condition under which they were registered.
            if (null != getAidlEngine() && getAidlEngine() instanceof IAIDLDemo) {
                homeEngine.unregisterNoloDataListener(noloDataListener);
                homeEngine.unregisterNoloParsedDataListener(mContext.getPackageName(), noloParsedDataListener);
                homeEngine.unregisterLRefreshDataListener(mContext.getPackageName(), aLeftHandleListener);
                homeEngine.unregisterRRefreshDataListener(mContext.getPackageName(), aRightHandleListener);
                homeEngine.unregisterBSRefreshDataListener(mContext.getPackageName(), aBaseStationHandleListener);
                homeEngine.unregisterHMDRefreshDataListener(mContext.getPackageName(), aHMDHandleListener);
            }
            // callback is unregistered only with a non-empty app key, while authentiListener is
            // unregistered even when the key is empty. Both blocks need homeEngine itself, not
            // just a bound engine.
            if (null != homeEngine && null != callback && !TextUtils.isEmpty(getAppKey())) {
                homeEngine.unregisterCallback(getAppKey(), callback);
            }
            if (null != homeEngine && null != authentiListener) {
                homeEngine.unregisterAuthentiListener(getAppKey(), authentiListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        try {
            // Needs both a stored javaServerEngine and a bound engine of that type. After
            // onServiceDisconnected has cleared them, nothing is unregistered here.
            if (null != javaServerEngine && getAidlEngine() instanceof ISodarTraqEngine) {
                // Must build the same key used at registration: package name plus ":" plus pid
                // inside the core package, the bare package name elsewhere.
                if (mContext.getPackageName().equals("com.belvonix.nolohome.core")) {
                    javaServerEngine.unregisterRemoteDevDataListener(mContext.getPackageName() + ":" + Process.myPid(), remoteDevDataListener);
                } else {
                    javaServerEngine.unregisterRemoteDevDataListener(mContext.getPackageName(), remoteDevDataListener);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // These run after both try blocks, so a RemoteException in either block does not stop the
        // receiver unregistration or the unbind.
        doUnregisterReceiver();
        doUnBind();
    }

    /**
     * Static caches shared by every BelvoNix instance; closeServer does not reset them. They are
     * written from binder callbacks, the pool thread and the engine callback without locking. Push
     * callbacks replace the cached objects wholesale, while buildPose, buildControllerState and
     * dispatchOnDataUpdated change them in place. A reference a caller got earlier can therefore
     * still change afterwards.
     */
    static boolean cacheHmdConnected = false;
    /**
     * The three connected flags are set by realtime_notify, device_version and
     * device_state_changed messages in dispatchAction. buildPose and dispatchOnDataUpdated copy
     * them into each pose's connected field, and the version getters query only devices whose flag
     * is true. There is no base-station flag.
     */
    static boolean cacheLeftControllerConnected = false;
    static boolean cacheRightControllerConnected = false;

    /**
     * Level values from refreshFullData and the per-device push listeners.
     * getElectricityByDeviceType returns them for index codes 0 to 3 when push data is on.
     */
    static int cacheHmdElectricity;
    static int cacheLeftControllerElectricity;
    static int cacheRightControllerElectricity;
    static int cacheBaseStationElectricity;

    /**
     * These start as empty objects. Push listeners replace them with the pose each push carries,
     * dispatchAction replaces them with fresh empty poses on disconnect, and the builders recreate
     * any null pose before writing into it.
     */
    static NTrackedDevicePose cacheHmdPose = new NTrackedDevicePose();
    static NTrackedDevicePose cacheLeftControllerPose = new NTrackedDevicePose();
    static NTrackedDevicePose cacheRightControllerPose = new NTrackedDevicePose();
    static NTrackedDevicePose cacheBaseStationPose = new NTrackedDevicePose();

    /**
     * Button, touch and axis states, replaced and updated along the same paths as the poses above.
     * getControllerStatesByDeviceType returns these objects themselves, not copies.
     */
    static NControllerState cacheHmdStatus = new NControllerState();
    static NControllerState cacheLeftControllerStatus = new NControllerState();
    static NControllerState cacheRightControllerStatus = new NControllerState();
    static NControllerState cacheBaseStationStatus = new NControllerState();

    /**
     * Numeric battery values. The push listeners fill all four, getElecAtOnce and
     * dispatchOnDataUpdated write the controller values from a sample's power, and the HMD value
     * can also come from getBattery.
     */
    static int cacheHmdElectricityNumber;
    static int cacheLeftControllerElectricityNumber;
    static int cacheRightControllerElectricityNumber;
    static int cacheBaseStationControllerElectricityNumber;

    /**
     * In this class, these ints and the software-version floats below are written only by
     * refreshFullData. The version getters return the string caches instead.
     */
    static int cacheHmdNoloHardwareVersion;
    static int cacheLeftControllerNoloHardwareVersion;
    static int cacheRightControllerNoloHardwareVersion;
    static int cacheBaseStationNoloHardwareVersion;

    static float cacheHmdNoloSoftwareVersion;
    static float cacheLeftControllerNoloSoftwareVersion;
    static float cacheRightControllerNoloSoftwareVersion;
    static float cacheBaseStationNoloSoftwareVersion;

    /**
     * Version strings taken from successful device_version replies. The version getters treat
     * null, empty and "null" as missing and query again, and doOnLibraryChanged clears all six.
     */
    static String cacheHmdNoloHardwareVersionString;
    static String cacheLeftControllerNoloHardwareVersionString;
    static String cacheRightControllerNoloHardwareVersionString;

    static String cacheHmdNoloSoftwareVersionString;

    static String cacheLeftControllerNoloSoftwareVersionString;
    static String cacheRightControllerNoloSoftwareVersionString;

    static int cacheNoloSoVersion;

    /**
     * A throwing listener is logged, and the listeners after it are still told.
     */
    private void messageCallback(boolean isConnected) {
        // Iterates the map's key set and looks each listener up again, skipping any key whose
        // value is null.
        for (String key : serverBindCallbackMap.keySet()) {
            ServerBindCallback listener = serverBindCallbackMap.get(key);
            if (null == listener) {
                continue;
            }
            try {
                if (isConnected) {
                    listener.onServiceConnected();
                } else {
                    listener.onServiceDisconnected();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    ServerListener serverListener = new ServerListener() {
        // Any non-null backend notifies the bind callbacks before its type is checked.
        // Authentication runs only when an app key is already set; otherwise setAppKey does it
        // later.
        @Override
        public void onServiceConnected(Object aidlEngineObj) {
            Log.d(TAG, "onServiceConnected: " + (null == aidlEngineObj ? null : aidlEngineObj.getClass().getSimpleName()));
            // A null engine returns before the bind callbacks are told, so they hear of a
            // connection only when an engine object exists.
            if (null == aidlEngineObj) {
                return;
            }
            messageCallback(true);
            if (aidlEngineObj instanceof IAIDLDemo) {
                // homeEngine and the engine reference are stored before any listener is
                // registered, so the getters already route to it while registration runs. A
                // RemoteException part way through leaves the later listeners and the version read
                // undone.
                homeEngine = (IAIDLDemo) aidlEngineObj;
                setAidlEngine(homeEngine);
                try {
                    homeEngine.registerNoloParsedDataListener(mContext.getPackageName(), noloParsedDataListener);
                    homeEngine.registerLRefreshDataListener(mContext.getPackageName(), aLeftHandleListener);
                    homeEngine.registerRRefreshDataListener(mContext.getPackageName(), aRightHandleListener);
                    homeEngine.registerBSRefreshDataListener(mContext.getPackageName(), aBaseStationHandleListener);
                    homeEngine.registerHMDRefreshDataListener(mContext.getPackageName(), aHMDHandleListener);
                    homeEngine.registerNoloDataListener(noloDataListener);
                    // Read once per connection. getNoloSoVersion returns this cached value
                    // whenever usePushData is set.
                    cacheNoloSoVersion = homeEngine.getNoloSoVersion();
                    // Authentication is attempted only while authSuccess is false. With an empty
                    // app key, it waits for setAppKey.
                    if (!authSuccess) {
                        String appKey = getAppKey();
                        if (!TextUtils.isEmpty(appKey)) {
                            authenticate();
                        } else {
                            Log.e(TAG, "onServiceConnected: appKey==null");
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            } else if (aidlEngineObj instanceof ISodarTraqEngine) {
                // For this engine type, only remoteDevDataListener is registered; none of the
                // IAIDLDemo data listeners are.
                javaServerEngine = (ISodarTraqEngine) aidlEngineObj;
                setAidlEngine(javaServerEngine);
                try {
                    // Inside the core package the listener key has ":" and the process id
                    // appended, so each process of that package holds its own registration.
                    // release() and onServiceDisconnected() build the same key, and a different
                    // key there would leave this listener registered.
                    if (mContext.getPackageName().equals("com.belvonix.nolohome.core")) {
                        javaServerEngine.registerRemoteDevDataListener(mContext.getPackageName() + ":" + Process.myPid(), remoteDevDataListener);
                    } else {
                        javaServerEngine.registerRemoteDevDataListener(mContext.getPackageName(), remoteDevDataListener);
                    }

                    // For this engine type, authenticate takes its SodarTraq branch, which sets
                    // authSuccess without a remote call.
                    if (!authSuccess) {
                        String appKey = getAppKey();
                        if (!TextUtils.isEmpty(appKey)) {
                            authenticate();
                        } else {
                            Log.e(TAG, "onServiceConnected: appKey==null");
                        }
                    }
                    // For ISodarTraqEngine the connect status becomes 1 after successful
                    // registration, and 0 when registration throws.
                    currentControlType = 2;
                    updateConnectedStatus(1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    currentControlType = 2;
                    updateConnectedStatus(0);
                }
            }
        }

        // Bind callbacks are told first, then listeners are unregistered. Each block catches
        // RemoteException separately, so a dead IAIDLDemo binder does not stop the SodarTraq
        // cleanup. The connect status ends at 0 either way, and the key is checked again by the
        // next service instance.
        @Override
        public void onServiceDisconnected() {
            Log.d(TAG, "onServiceDisconnected: ");
            messageCallback(false);
            authSuccess = false;

            try {
                if (null != homeEngine) {
                    homeEngine.unregisterNoloParsedDataListener(mContext.getPackageName(), noloParsedDataListener);
                    homeEngine.unregisterLRefreshDataListener(mContext.getPackageName(), aLeftHandleListener);
                    homeEngine.unregisterRRefreshDataListener(mContext.getPackageName(), aRightHandleListener);
                    homeEngine.unregisterBSRefreshDataListener(mContext.getPackageName(), aBaseStationHandleListener);
                    homeEngine.unregisterHMDRefreshDataListener(mContext.getPackageName(), aHMDHandleListener);
                    homeEngine.unregisterNoloDataListener(noloDataListener);
                    // The reference is cleared only after all six unregistrations, so the remote
                    // calls still have a target.
                    homeEngine = null;
                    setAidlEngine(homeEngine);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                // A failing unregistration still drops the reference, so the getters stop routing
                // to that binder.
                homeEngine = null;
                setAidlEngine(homeEngine);
            }

            try {
                if (null != javaServerEngine) {
                    if (mContext.getPackageName().equals("com.belvonix.nolohome.core")) {
                        javaServerEngine.unregisterRemoteDevDataListener(mContext.getPackageName() + ":" + Process.myPid(), remoteDevDataListener);
                    } else {
                        javaServerEngine.unregisterRemoteDevDataListener(mContext.getPackageName(), remoteDevDataListener);
                    }
                    javaServerEngine = null;
                    setAidlEngine(javaServerEngine);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                javaServerEngine = null;
                setAidlEngine(javaServerEngine);
            }
            currentControlType = 2;
            updateConnectedStatus(0);
        }
    };
    // 以下是监听
    protected ICallback callback = new ICallback.Stub() {
        @Override
        public void onResult(NVector2 vo) {
            L.d(TAG, "onResult: 开始");
            // An x of 3 from the remote ends this process at once; System.exit follows
            // killProcess.
            if (vo.getX() == 3) {

                L.d(TAG, "onResult: bug前");
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        }
    };
    /**
     * 200 marks success and any other code marks failure. On success a background thread calls
     * reportBaseInfo when the FORMATTER date differs from the stored "REPORT_DATE" value.
     */
    protected IAuthentiListener authentiListener = new IAuthentiListener.Stub() {
        @Override
        public void onResult(int vo) {
            L.d(TAG, "onResult: 开始=============================" + vo);
            if (vo == 200) {
                authSuccess = true;
                // A new thread is started for each successful result rather than using
                // mThreadPool. Its exceptions are printed and do not change authSuccess.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String dateNow = FORMATTER.format(new Date());
                            String reportDate = (String) SPUtils.get(mContext, "REPORT_DATE", "");
                            L.d(TAG, "onResult: dateNow=" + dateNow);
                            L.d(TAG, "onResult: reportDate=" + reportDate);
                            if (!dateNow.equals(reportDate)) {
                                reportBaseInfo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                authSuccess = false;
                // The failing code itself is passed along with RUNTIME_MSG_CLIENTAUTHFAIL, so the
                // runtime message carries which result came back.
                messageRuntimeInfo(EnvConfig.RUNTIME_MSG_CLIENTAUTHFAIL, vo);
            }
        }
    };

    /**
     * Every registered raw-data listener receives the same byte array. A throwing listener ends
     * the loop.
     */
    INoloDataListener noloDataListener = new INoloDataListener.Stub() {
        @Override
        public void onDataCallBack(byte[] data) throws RemoteException {
            for (String key : rawDataCallbackMap.keySet()) {
                RawDataCallback listener = rawDataCallbackMap.get(key);
                if (null == listener) {
                    continue;
                }
                try {
                    listener.onRawDataRev(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    };

    protected INoloParsedDataListener noloParsedDataListener = new INoloParsedDataListener.Stub() {
        @Override
        public void onCallback(int result) throws RemoteException {
            // Only logs the result; the snapshot data arrives through refreshFullData.
            Log.d(TAG, "onCallback: " + result);
        }

        // Replaces every cached pose, state and battery value at once from one snapshot; a null
        // snapshot changes nothing.
        @Override
        public void refreshFullData(NFullData data) throws RemoteException {
            if (null != data) {
                cacheHmdElectricity = data.getHmdElectricity();
                cacheLeftControllerElectricity = data.getLeftControllerElectricity();
                cacheRightControllerElectricity = data.getRightControllerElectricity();
                cacheBaseStationElectricity = data.getBaseStationElectricity();

                cacheHmdPose = data.getHmdPose();
                cacheLeftControllerPose = data.getLeftControllerPose();
                cacheRightControllerPose = data.getRightControllerPose();
                cacheBaseStationPose = data.getBaseStationPose();

                cacheHmdStatus = data.getHmdState();
                cacheLeftControllerStatus = data.getLeftControllerState();
                cacheRightControllerStatus = data.getRightControllerState();
                cacheBaseStationStatus = data.getBaseStationState();

                cacheHmdElectricityNumber = data.getHmdElectricityValue();
                cacheLeftControllerElectricityNumber = data.getLeftControllerElectricityValue();
                cacheRightControllerElectricityNumber = data.getRightControllerElectricityValue();
                cacheBaseStationControllerElectricityNumber = data.getBaseStationElectricityValue();

                cacheHmdNoloHardwareVersion = data.getHmdNoloHardwareVersion();
                cacheLeftControllerNoloHardwareVersion = data.getLeftControllerNoloHardwareVersion();
                cacheRightControllerNoloHardwareVersion = data.getRightControllerNoloHardwareVersion();
                cacheBaseStationNoloHardwareVersion = data.getBaseStationNoloHardwareVersion();

                cacheHmdNoloSoftwareVersion = data.getHmdNoloSoftwareVersion();
                cacheLeftControllerNoloSoftwareVersion = data.getLeftControllerNoloSoftwareVersion();
                cacheRightControllerNoloSoftwareVersion = data.getRightControllerNoloSoftwareVersion();
                cacheBaseStationNoloSoftwareVersion = data.getBaseStationNoloSoftwareVersion();
            }
        }
    };
    /**
     * Besides updating the left caches, a push here moves the connect status from 0 to 1.
     */
    protected INControllerRefreshData aLeftHandleListener = new INControllerRefreshData.Stub() {
        @Override
        public void onCallback(int result) throws RemoteException {
        }

        @Override
        public void refreshNControllerData(NControllerData data) throws RemoteException {
            // A null push is dropped before any logging or cache change.
            if (null == data) {
                return;
            }
            if (openLog) {
                boolean b = data.getnTrackedPose().isbDeviceIsConnected();
                float x = data.getnTrackedPose().getPos().getX();
                float y = data.getnTrackedPose().getPos().getY();
                float z = data.getnTrackedPose().getPos().getZ();
                String dataStr = b + "  x|y|z=>" + x + "|" + y + "|" + z;
                Log.d(TAG, "refreshNControllerData: aLeft " + dataStr);
            }
            // All four left caches are replaced from this one push, so the level, number, pose and
            // state come from the same message until another writer changes them.
            cacheLeftControllerElectricity = data.getnElectricityLevel();
            cacheLeftControllerElectricityNumber = data.getnElectricityValue();
            cacheLeftControllerPose = data.getnTrackedPose();
            cacheLeftControllerStatus = data.getnControllerState();
            if (currentConnectStatus == 0) {
                updateConnectedStatus(1);
            }
            data = null;
        }
    };
    /**
     * Unlike the left, base-station and HMD listeners, this one does not move the connect status
     * from 0 to 1.
     */
    protected INControllerRefreshData aRightHandleListener = new INControllerRefreshData.Stub() {
        @Override
        public void onCallback(int result) throws RemoteException {
        }

        @Override
        public void refreshNControllerData(NControllerData data) throws RemoteException {
            if (null == data) {
                return;
            }
            if (openLog) {
                boolean b = data.getnTrackedPose().isbDeviceIsConnected();
                float x = data.getnTrackedPose().getPos().getX();
                float y = data.getnTrackedPose().getPos().getY();
                float z = data.getnTrackedPose().getPos().getZ();
                String dataStr = b + "  x|y|z=>" + x + "|" + y + "|" + z;
                Log.d(TAG, "refreshNControllerData: aRight " + dataStr);
            }
            cacheRightControllerElectricity = data.getnElectricityLevel();
            cacheRightControllerElectricityNumber = data.getnElectricityValue();
            cacheRightControllerPose = data.getnTrackedPose();
            cacheRightControllerStatus = data.getnControllerState();
        }
    };
    /**
     * Updates the base-station caches and moves the connect status from 0 to 1.
     */
    protected INControllerRefreshData aBaseStationHandleListener = new INControllerRefreshData.Stub() {
        @Override
        public void onCallback(int result) throws RemoteException {
        }

        @Override
        public void refreshNControllerData(NControllerData data) throws RemoteException {
            if (null == data) {
                return;
            }
            // The base-station listener logs nothing, unlike the other three, but it replaces the
            // same four kinds of cache.
            cacheBaseStationElectricity = data.getnElectricityLevel();
            cacheBaseStationControllerElectricityNumber = data.getnElectricityValue();
            cacheBaseStationPose = data.getnTrackedPose();
            cacheBaseStationStatus = data.getnControllerState();
            if (currentConnectStatus == 0) {
                updateConnectedStatus(1);
            }
        }
    };
    /**
     * Updates the HMD caches and moves the connect status from 0 to 1.
     */
    protected INControllerRefreshData aHMDHandleListener = new INControllerRefreshData.Stub() {
        @Override
        public void onCallback(int result) throws RemoteException {
        }

        @Override
        public void refreshNControllerData(NControllerData data) throws RemoteException {
            if (null == data) {
                return;
            }
            if (openLog) {
                boolean b = data.getnTrackedPose().isbDeviceIsConnected();
                float x = data.getnTrackedPose().getPos().getX();
                float y = data.getnTrackedPose().getPos().getY();
                float z = data.getnTrackedPose().getPos().getZ();
                String dataStr = b + "  x|y|z=>" + x + "|" + y + "|" + z;
                Log.d(TAG, "refreshNControllerData: hmd " + dataStr);
            }
            cacheHmdElectricity = data.getnElectricityLevel();
            cacheHmdElectricityNumber = data.getnElectricityValue();
            cacheHmdPose = data.getnTrackedPose();
            cacheHmdStatus = data.getnControllerState();
            if (currentConnectStatus == 0) {
                updateConnectedStatus(1);
            }
        }
    };

    /**
     * Stores the controller level into the cache as well, so later push-path reads return the same
     * number. Types other than 512 and 513 return 0 and leave the caches unchanged.
     */
    private int getElecAtOnce(DeviceRealTimeInfo data) {
        switch (data.type) {
            case NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER:
                return cacheLeftControllerElectricityNumber = (int) data.power;
            case NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER:
                return cacheRightControllerElectricityNumber = (int) data.power;

        }
        return 0;
    }

    /**
     * Fills the cached controller state in place. value_key1 becomes the touchpad axis and
     * value_key2 becomes rAxis1. New axis vectors are made on each call, so axis objects returned
     * earlier keep their old values. Types other than 512 and 513, including 256, get a fresh
     * empty state.
     */
    private NControllerState buildControllerState(DeviceRealTimeInfo data) {
        switch (data.type) {
            case NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER:
                if (null == cacheLeftControllerStatus) {
                    cacheLeftControllerStatus = new NControllerState();
                }
                // press_keys and touch_keys are cast to int and stored as bit masks. The axes come
                // from value_key1 and value_key2 of this same sample.
                cacheLeftControllerStatus.setButtons((int) data.press_keys);
                cacheLeftControllerStatus.setTouches((int) data.touch_keys);

                NVector2 ltouchpadAxis = new NVector2();
                ltouchpadAxis.setX(data.value_key1.x);
                ltouchpadAxis.setY(data.value_key1.y);
                cacheLeftControllerStatus.setTouchpadAxis(ltouchpadAxis);

                NVector2 lrAxis1 = new NVector2();
                lrAxis1.setX(data.value_key2.x);
                lrAxis1.setY(data.value_key2.y);
                cacheLeftControllerStatus.setrAxis1(lrAxis1);

                if (openLog) {
                    // Logs the bit masks in binary; for example, buttons 5 logs as "101".
                    String buttonString = Integer.toString(cacheLeftControllerStatus.getButtons(), 2);
                    String touchString = Integer.toString(cacheLeftControllerStatus.getTouches(), 2);
                    Log.d(TAG_NOLO, "=====左手按键: " + buttonString);
                    Log.d(TAG_NOLO, "=====左手触摸板: " + touchString);

                    String dataInfoLeft = "\r\n |button=" + cacheLeftControllerStatus.getButtons() + "|touch=>" + cacheLeftControllerStatus.getTouches() + "|power=>" + cacheLeftControllerElectricityNumber + ""
                            + "\r\nposition =>[" + cacheLeftControllerPose.getPos().getX() + "  " + cacheLeftControllerPose.getPos().getY() + "  " + cacheLeftControllerPose.getPos().getZ() + "]"
                            + " \r\nrotation =>[" + cacheLeftControllerPose.getRot().getX() + "  " + cacheLeftControllerPose.getRot().getY() + "  " + cacheLeftControllerPose.getRot().getZ() + "  " + cacheLeftControllerPose.getRot().getW() + "]"
                            + " \r\nvelocity =>[" + cacheLeftControllerPose.getVecVelocity().getX() + "  " + cacheLeftControllerPose.getVecVelocity().getY() + "  " + cacheLeftControllerPose.getVecVelocity().getZ() + "]"
                            + " \r\nangularVelocity =>[" + cacheLeftControllerPose.getVecAngularVelocity().getX() + "  " + cacheLeftControllerPose.getVecAngularVelocity().getY() + "  " + cacheLeftControllerPose.getVecAngularVelocity().getZ() + "]"
                            + " \r\nTouchpadAxis =>[" + cacheLeftControllerStatus.getTouchpadAxis().getX() + "  " + cacheLeftControllerStatus.getTouchpadAxis().getY() + "]"
                            + " \r\nrAxis1(扳机) =>[" + cacheLeftControllerStatus.getrAxis1().getX() + "  " + cacheLeftControllerStatus.getrAxis1().getY() + "] \r\n";
                    Log.d(TAG, "buildControllerState: L=>" + dataInfoLeft);
                }
                return cacheLeftControllerStatus;
            case NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER:
                if (null == cacheRightControllerStatus) {
                    cacheRightControllerStatus = new NControllerState();
                }
                cacheRightControllerStatus.setButtons((int) data.press_keys);
                cacheRightControllerStatus.setTouches((int) data.touch_keys);

                NVector2 rtouchpadAxis = new NVector2();
                rtouchpadAxis.setX(data.value_key1.x);
                rtouchpadAxis.setY(data.value_key1.y);
                cacheRightControllerStatus.setTouchpadAxis(rtouchpadAxis);

                NVector2 rrAxis1 = new NVector2();
                rrAxis1.setX(data.value_key2.x);
                rrAxis1.setY(data.value_key2.y);
                cacheRightControllerStatus.setrAxis1(rrAxis1);

                if (openLog) {
                    String buttonString = Integer.toString(cacheRightControllerStatus.getButtons(), 2);
                    String touchString = Integer.toString(cacheRightControllerStatus.getTouches(), 2);
                    Log.d(TAG_NOLO, "=====右手按键: " + buttonString);
                    Log.d(TAG_NOLO, "=====右手触摸板: " + touchString);
                    String dataInfoRight = "\r\n |button=" + cacheRightControllerStatus.getButtons() + "|touch=>" + cacheRightControllerStatus.getTouches() + "|power=>" + cacheRightControllerElectricityNumber + ""
                            + "\r\nposition =>[" + cacheRightControllerPose.getPos().getX() + "  " + cacheRightControllerPose.getPos().getY() + "  " + cacheRightControllerPose.getPos().getZ() + "]"
                            + " \r\nrotation =>[" + cacheRightControllerPose.getRot().getX() + "  " + cacheRightControllerPose.getRot().getY() + "  " + cacheRightControllerPose.getRot().getZ() + "  " + cacheRightControllerPose.getRot().getW() + "]"
                            + " \r\nvelocity =>[" + cacheRightControllerPose.getVecVelocity().getX() + "  " + cacheRightControllerPose.getVecVelocity().getY() + "  " + cacheRightControllerPose.getVecVelocity().getZ() + "]"
                            + " \r\nangularVelocity =>[" + cacheRightControllerPose.getVecAngularVelocity().getX() + "  " + cacheRightControllerPose.getVecAngularVelocity().getY() + "  " + cacheRightControllerPose.getVecAngularVelocity().getZ() + "]"
                            + " \r\nvalue_key1 =>[" + cacheRightControllerStatus.getTouchpadAxis().getX() + "  " + cacheRightControllerStatus.getTouchpadAxis().getY() + "]"
                            + " \r\nrAxis1(扳机) =>[" + cacheRightControllerStatus.getrAxis1().getX() + "  " + cacheRightControllerStatus.getrAxis1().getY() + "] \r\n";
                    Log.d(TAG, "buildControllerState: R=>" + dataInfoRight);
                }
                return cacheRightControllerStatus;
            default:
                // The default branch returns a new object and leaves every cache as it was.
                return new NControllerState();
        }
    }

    /**
     * Status is always set to 0, and the connected flag comes from the cache flags that
     * dispatchAction maintains. New vector objects are made on each call. Types other than 256,
     * 512 and 513 get a fresh empty pose.
     */
    private NTrackedDevicePose buildPose(DeviceRealTimeInfo data) {
        switch (data.type) {
            case NOLOTrackType.TRACKING_TYPE_HMD:
                if (null == cacheHmdPose) {
                    cacheHmdPose = new NTrackedDevicePose();
                }
                cacheHmdPose.setStatus(0);
                cacheHmdPose.setbDeviceIsConnected(cacheHmdConnected);

                NVector3 position = new NVector3();
                position.setX(data.position.x);
                position.setY(data.position.y);
                position.setZ(data.position.z);
                // setPos and the three setters below swap in new vector objects. Vectors a caller
                // took from an earlier pose keep the old numbers, while the pose object itself
                // changes.
                cacheHmdPose.setPos(position);

                NQuaternion nQuaternion = new NQuaternion();
                nQuaternion.setX(data.rotation.x);
                nQuaternion.setY(data.rotation.y);
                nQuaternion.setZ(data.rotation.z);
                nQuaternion.setW(data.rotation.w);
                cacheHmdPose.setRot(nQuaternion);

                NVector3 vecVelocity = new NVector3();
                vecVelocity.setX(data.velocity.x);
                vecVelocity.setY(data.velocity.y);
                vecVelocity.setZ(data.velocity.z);
                cacheHmdPose.setVecVelocity(vecVelocity);

                NVector3 vecAngularVelocity = new NVector3();
                vecAngularVelocity.setX(data.angularVelocity.x);
                vecAngularVelocity.setY(data.angularVelocity.y);
                vecAngularVelocity.setZ(data.angularVelocity.z);
                cacheHmdPose.setVecAngularVelocity(vecAngularVelocity);

                if (openLog) {
                    String dataInfoHmd = "\r\n isbDeviceIsConnected = " + cacheHmdPose.isbDeviceIsConnected() + ""
                            + "position =>[" + cacheHmdPose.getPos().getX() + "  " + cacheHmdPose.getPos().getY() + "  " + cacheHmdPose.getPos().getZ() + "]"
                            + " \r\nrotation =>[" + cacheHmdPose.getRot().getX() + "  " + cacheHmdPose.getRot().getY() + "  " + cacheHmdPose.getRot().getZ() + "  " + cacheHmdPose.getRot().getW() + "]"
                            + " \r\nvelocity =>[" + cacheHmdPose.getVecVelocity().getX() + "  " + cacheHmdPose.getVecVelocity().getY() + "  " + cacheHmdPose.getVecVelocity().getZ() + "]"
                            + " \r\nangularVelocity =>[" + cacheHmdPose.getVecAngularVelocity().getX() + "  " + cacheHmdPose.getVecAngularVelocity().getY() + "  " + cacheHmdPose.getVecAngularVelocity().getZ() + "]"
                            + " \r\n] \r\n";
                    Log.d(TAG, "buildPose: hmd=>" + dataInfoHmd);
                }
                return cacheHmdPose;
            case NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER:
                if (null == cacheLeftControllerPose) {
                    cacheLeftControllerPose = new NTrackedDevicePose();
                }
                cacheLeftControllerPose.setStatus(0);
                cacheLeftControllerPose.setbDeviceIsConnected(cacheLeftControllerConnected);

                NVector3 lposition = new NVector3();
                lposition.setX(data.position.x);
                lposition.setY(data.position.y);
                lposition.setZ(data.position.z);
                cacheLeftControllerPose.setPos(lposition);

                NQuaternion lnQuaternion = new NQuaternion();
                lnQuaternion.setX(data.rotation.x);
                lnQuaternion.setY(data.rotation.y);
                lnQuaternion.setZ(data.rotation.z);
                lnQuaternion.setW(data.rotation.w);
                cacheLeftControllerPose.setRot(lnQuaternion);

                NVector3 lvecVelocity = new NVector3();
                lvecVelocity.setX(data.velocity.x);
                lvecVelocity.setY(data.velocity.y);
                lvecVelocity.setZ(data.velocity.z);
                cacheLeftControllerPose.setVecVelocity(lvecVelocity);

                NVector3 lvecAngularVelocity = new NVector3();
                lvecAngularVelocity.setX(data.angularVelocity.x);
                lvecAngularVelocity.setY(data.angularVelocity.y);
                lvecAngularVelocity.setZ(data.angularVelocity.z);
                cacheLeftControllerPose.setVecAngularVelocity(lvecAngularVelocity);

                if (openLog) {
                    // This log prints the left state's buttons and touches, which come from the
                    // last buildControllerState or push, not from the sample being built.
                    String buttonString = Integer.toString(cacheLeftControllerStatus.getButtons(), 2);
                    String touchString = Integer.toString(cacheLeftControllerStatus.getTouches(), 2);
                    Log.d(TAG_NOLO, "=====左手按键: " + buttonString);
                    Log.d(TAG_NOLO, "=====左手触摸板: " + touchString);
                    String dataInfoLeft = "\r\n isbDeviceIsConnected = " + cacheLeftControllerPose.isbDeviceIsConnected() + ""
                            + "|button=" + cacheLeftControllerStatus.getButtons() + "|touch=>" + cacheLeftControllerStatus.getTouches() + "|power=>" + cacheLeftControllerElectricityNumber + ""
                            + "\r\nposition =>[" + cacheLeftControllerPose.getPos().getX() + "  " + cacheLeftControllerPose.getPos().getY() + "  " + cacheLeftControllerPose.getPos().getZ() + "]"
                            + " \r\nrotation =>[" + cacheLeftControllerPose.getRot().getX() + "  " + cacheLeftControllerPose.getRot().getY() + "  " + cacheLeftControllerPose.getRot().getZ() + "  " + cacheLeftControllerPose.getRot().getW() + "]"
                            + " \r\nvelocity =>[" + cacheLeftControllerPose.getVecVelocity().getX() + "  " + cacheLeftControllerPose.getVecVelocity().getY() + "  " + cacheLeftControllerPose.getVecVelocity().getZ() + "]"
                            + " \r\nangularVelocity =>[" + cacheLeftControllerPose.getVecAngularVelocity().getX() + "  " + cacheLeftControllerPose.getVecAngularVelocity().getY() + "  " + cacheLeftControllerPose.getVecAngularVelocity().getZ() + "]"
                            + " \r\nTouchpadAxis =>[" + cacheLeftControllerStatus.getTouchpadAxis().getX() + "  " + cacheLeftControllerStatus.getTouchpadAxis().getY() + "]"
                            + " \r\nrAxis1(扳机) =>[" + cacheLeftControllerStatus.getrAxis1().getX() + "  " + cacheLeftControllerStatus.getrAxis1().getY() + "] \r\n";
                    Log.d(TAG, "buildPose: L=>" + dataInfoLeft);
                }
                return cacheLeftControllerPose;
            case NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER:
                if (null == cacheRightControllerPose) {
                    cacheRightControllerPose = new NTrackedDevicePose();
                }
                cacheRightControllerPose.setStatus(0);
                cacheRightControllerPose.setbDeviceIsConnected(cacheRightControllerConnected);

                NVector3 rposition = new NVector3();
                rposition.setX(data.position.x);
                rposition.setY(data.position.y);
                rposition.setZ(data.position.z);
                cacheRightControllerPose.setPos(rposition);

                NQuaternion rnQuaternion = new NQuaternion();
                rnQuaternion.setX(data.rotation.x);
                rnQuaternion.setY(data.rotation.y);
                rnQuaternion.setZ(data.rotation.z);
                rnQuaternion.setW(data.rotation.w);
                cacheRightControllerPose.setRot(rnQuaternion);

                NVector3 rvecVelocity = new NVector3();
                rvecVelocity.setX(data.velocity.x);
                rvecVelocity.setY(data.velocity.y);
                rvecVelocity.setZ(data.velocity.z);
                cacheRightControllerPose.setVecVelocity(rvecVelocity);

                NVector3 rvecAngularVelocity = new NVector3();
                rvecAngularVelocity.setX(data.angularVelocity.x);
                rvecAngularVelocity.setY(data.angularVelocity.y);
                rvecAngularVelocity.setZ(data.angularVelocity.z);
                cacheRightControllerPose.setVecAngularVelocity(rvecAngularVelocity);

                if (openLog) {
                    String buttonString = Integer.toString(cacheRightControllerStatus.getButtons(), 2);
                    String touchString = Integer.toString(cacheRightControllerStatus.getTouches(), 2);
                    Log.d(TAG_NOLO, "=====右手按键: " + buttonString);
                    Log.d(TAG_NOLO, "=====右手触摸板: " + touchString);
                    String dataInfoRight = "\r\n isbDeviceIsConnected = " + cacheRightControllerPose.isbDeviceIsConnected() + ""
                            + "|button=" + cacheRightControllerStatus.getButtons() + "|touch=>" + cacheRightControllerStatus.getTouches() + "|power=>" + cacheRightControllerElectricityNumber + ""
                            + "\r\nposition =>[" + cacheRightControllerPose.getPos().getX() + "  " + cacheRightControllerPose.getPos().getY() + "  " + cacheRightControllerPose.getPos().getZ() + "]"
                            + " \r\nrotation =>[" + cacheRightControllerPose.getRot().getX() + "  " + cacheRightControllerPose.getRot().getY() + "  " + cacheRightControllerPose.getRot().getZ() + "  " + cacheRightControllerPose.getRot().getW() + "]"
                            + " \r\nvelocity =>[" + cacheRightControllerPose.getVecVelocity().getX() + "  " + cacheRightControllerPose.getVecVelocity().getY() + "  " + cacheRightControllerPose.getVecVelocity().getZ() + "]"
                            + " \r\nangularVelocity =>[" + cacheRightControllerPose.getVecAngularVelocity().getX() + "  " + cacheRightControllerPose.getVecAngularVelocity().getY() + "  " + cacheRightControllerPose.getVecAngularVelocity().getZ() + "]"
                            + " \r\nvalue_key1 =>[" + cacheRightControllerStatus.getTouchpadAxis().getX() + "  " + cacheRightControllerStatus.getTouchpadAxis().getY() + "]"
                            + " \r\nrAxis1(扳机) =>[" + cacheRightControllerStatus.getrAxis1().getX() + "  " + cacheRightControllerStatus.getrAxis1().getY() + "] \r\n";
                    Log.d(TAG, "buildPose: R=>" + dataInfoRight);
                }
                return cacheRightControllerPose;
            default:
                // The default branch returns a new pose and leaves every cache as it was.
                return new NTrackedDevicePose();
        }
    }

    /**
     * Mirrors buildPose and buildControllerState for a pushed sample, and also sets the HMD
     * battery to the phone battery and resets the HMD buttons and touches to 0.
     */
    private static void dispatchOnDataUpdated(DeviceRealTimeInfo data) {
        // count grows on every call, even with printHz off. When printHz is on, it is logged and
        // reset once more than 1000 ms have passed since the last log. Example: 90 calls in 1010
        // ms logs 90.
        count++;
        if (printHz) {
            long currentTimeMillis = System.currentTimeMillis();
            long elapsed = currentTimeMillis - lastTimeMillisRdev;
            if (elapsed > 1000) {
                Log.d(TAG, "dispatch count: " + count);
                lastTimeMillisRdev = currentTimeMillis;
                count = 0;
            }
        }
        // printLog gates only the HMD and left controller trace lines; the right controller has
        // none here.
        if (printLog) {
            if (data.type == NOLOTrackType.TRACKING_TYPE_HMD) {
                String hmd = "hmd position x y z =>[" + data.position.x + "  " + data.position.y + "  " + data.position.z + "]"
                        + " rotation =>[" + data.rotation.x + "  " + data.rotation.y + "  " + data.rotation.z + "  " + data.rotation.w + "]";
                Log.d(TAG_SODARTRAQ, "JavaSDK_SODARTRAQ: callback  " + hmd);
            }
            if (data.type == NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER) {
                String left = "left position x y z w =>[" + data.position.x + "  " + data.position.y + "  " + data.position.z + "]"
                        + " rotation =>[" + data.rotation.x + "  " + data.rotation.y + "  " + data.rotation.z + "  " + data.rotation.w + "]";
                Log.d(TAG_SODARTRAQ, "JavaSDK_SODARTRAQ: callback  " + left);
            }
        }

        // openLog dumps every field of the sample, whatever its type, before the switch runs.
        if (openLog) {
            String dataInfo = "\r\n updateTime= nothing "
                    + "|type=" + data.type + "|press_key=" + data.press_keys + "|touch_keys=>" + data.touch_keys + "|power=>" + data.power + ""
                    + "\r\nposition =>[" + data.position.x + "  " + data.position.y + "  " + data.position.z + "]"
                    + " \r\nrotation =>[" + data.rotation.x + "  " + data.rotation.y + "  " + data.rotation.z + "  " + data.rotation.w + "]"
                    + " \r\nvelocity =>[" + data.velocity.x + "  " + data.velocity.y + "  " + data.velocity.z + "]"
                    + " \r\nangularVelocity =>[" + data.angularVelocity.x + "  " + data.angularVelocity.y + "  " + data.angularVelocity.z + "]"
                    + " \r\nvalue_key1 =>[" + data.value_key1.x + "  " + data.value_key1.y + "]"
                    + " \r\nvalue_key2 =>[" + data.value_key2.x + "  " + data.value_key2.y + "] \r\n";
            Log.d(TAG, "Client rev OnDataUpdated: " + dataInfo);
        }

        switch (data.type) {
            case NOLOTrackType.TRACKING_TYPE_HMD:
                // The HMD battery number comes from the phone, not from data.power, matching the
                // 256 branch of getElectricityValueByDeviceType.
                cacheHmdElectricityNumber = getBattery(mContext);
                if (null == cacheHmdPose) {
                    cacheHmdPose = new NTrackedDevicePose();
                }
                cacheHmdPose.setStatus(0);
                cacheHmdPose.setbDeviceIsConnected(cacheHmdConnected);

                NVector3 position = new NVector3();
                position.setX(data.position.x);
                position.setY(data.position.y);
                position.setZ(data.position.z);
                cacheHmdPose.setPos(position);

                NQuaternion nQuaternion = new NQuaternion();
                nQuaternion.setX(data.rotation.x);
                nQuaternion.setY(data.rotation.y);
                nQuaternion.setZ(data.rotation.z);
                nQuaternion.setW(data.rotation.w);
                cacheHmdPose.setRot(nQuaternion);

                NVector3 vecVelocity = new NVector3();
                vecVelocity.setX(data.velocity.x);
                vecVelocity.setY(data.velocity.y);
                vecVelocity.setZ(data.velocity.z);
                cacheHmdPose.setVecVelocity(vecVelocity);

                NVector3 vecAngularVelocity = new NVector3();
                vecAngularVelocity.setX(data.angularVelocity.x);
                vecAngularVelocity.setY(data.angularVelocity.y);
                vecAngularVelocity.setZ(data.angularVelocity.z);
                cacheHmdPose.setVecAngularVelocity(vecAngularVelocity);
                // The HMD state object is replaced on every HMD sample, while the controllers'
                // state objects are updated in place. A reference to an old HMD state keeps its
                // old zeros and other values.
                cacheHmdStatus = new NControllerState();
                cacheHmdStatus.setButtons(0);
                cacheHmdStatus.setTouches(0);
                break;
            case NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER:
                // The controller branches also fill their state from the sample's keys and axes,
                // which the HMD branch does not.
                cacheLeftControllerElectricityNumber = (int) data.power;
                if (null == cacheLeftControllerPose) {
                    cacheLeftControllerPose = new NTrackedDevicePose();
                }
                cacheLeftControllerPose.setStatus(0);
                cacheLeftControllerPose.setbDeviceIsConnected(cacheLeftControllerConnected);

                NVector3 lposition = new NVector3();
                lposition.setX(data.position.x);
                lposition.setY(data.position.y);
                lposition.setZ(data.position.z);
                cacheLeftControllerPose.setPos(lposition);

                NQuaternion lnQuaternion = new NQuaternion();
                lnQuaternion.setX(data.rotation.x);
                lnQuaternion.setY(data.rotation.y);
                lnQuaternion.setZ(data.rotation.z);
                lnQuaternion.setW(data.rotation.w);
                cacheLeftControllerPose.setRot(lnQuaternion);

                NVector3 lvecVelocity = new NVector3();
                lvecVelocity.setX(data.velocity.x);
                lvecVelocity.setY(data.velocity.y);
                lvecVelocity.setZ(data.velocity.z);
                cacheLeftControllerPose.setVecVelocity(lvecVelocity);

                NVector3 lvecAngularVelocity = new NVector3();
                lvecAngularVelocity.setX(data.angularVelocity.x);
                lvecAngularVelocity.setY(data.angularVelocity.y);
                lvecAngularVelocity.setZ(data.angularVelocity.z);
                cacheLeftControllerPose.setVecAngularVelocity(lvecAngularVelocity);

                if (null == cacheLeftControllerStatus) {
                    cacheLeftControllerStatus = new NControllerState();
                }
                cacheLeftControllerStatus.setButtons((int) data.press_keys);
                cacheLeftControllerStatus.setTouches((int) data.touch_keys);

                NVector2 ltouchpadAxis = new NVector2();
                ltouchpadAxis.setX(data.value_key1.x);
                ltouchpadAxis.setY(data.value_key1.y);
                cacheLeftControllerStatus.setTouchpadAxis(ltouchpadAxis);

                NVector2 lrAxis1 = new NVector2();
                lrAxis1.setX(data.value_key2.x);
                lrAxis1.setY(data.value_key2.y);
                cacheLeftControllerStatus.setrAxis1(lrAxis1);

                if (openLog) {
                    String buttonString = Integer.toString(cacheLeftControllerStatus.getButtons(), 2);
                    String touchString = Integer.toString(cacheLeftControllerStatus.getTouches(), 2);
                    Log.d(TAG_NOLO, "=====左手按键: " + buttonString);
                    Log.d(TAG_NOLO, "=====左手触摸板: " + touchString);
                    String dataInfoLeft = "\r\n |button=" + cacheLeftControllerStatus.getButtons() + "|touch=>" + cacheLeftControllerStatus.getTouches() + "|power=>" + cacheLeftControllerElectricityNumber + ""
                            + "\r\nposition =>[" + cacheLeftControllerPose.getPos().getX() + "  " + cacheLeftControllerPose.getPos().getY() + "  " + cacheLeftControllerPose.getPos().getZ() + "]"
                            + " \r\nrotation =>[" + cacheLeftControllerPose.getRot().getX() + "  " + cacheLeftControllerPose.getRot().getY() + "  " + cacheLeftControllerPose.getRot().getZ() + "  " + cacheLeftControllerPose.getRot().getW() + "]"
                            + " \r\nvelocity =>[" + cacheLeftControllerPose.getVecVelocity().getX() + "  " + cacheLeftControllerPose.getVecVelocity().getY() + "  " + cacheLeftControllerPose.getVecVelocity().getZ() + "]"
                            + " \r\nangularVelocity =>[" + cacheLeftControllerPose.getVecAngularVelocity().getX() + "  " + cacheLeftControllerPose.getVecAngularVelocity().getY() + "  " + cacheLeftControllerPose.getVecAngularVelocity().getZ() + "]"
                            + " \r\nTouchpadAxis =>[" + cacheLeftControllerStatus.getTouchpadAxis().getX() + "  " + cacheLeftControllerStatus.getTouchpadAxis().getY() + "]"
                            + " \r\nrAxis1(扳机) =>[" + cacheLeftControllerStatus.getrAxis1().getX() + "  " + cacheLeftControllerStatus.getrAxis1().getY() + "] \r\n";
                    Log.d(TAG, "onDataReceived: L=>" + dataInfoLeft);
                }
                break;
            case NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER:
                cacheRightControllerElectricityNumber = (int) data.power;
                if (null == cacheRightControllerPose) {
                    cacheRightControllerPose = new NTrackedDevicePose();
                }
                cacheRightControllerPose.setStatus(0);
                cacheRightControllerPose.setbDeviceIsConnected(cacheRightControllerConnected);

                NVector3 rposition = new NVector3();
                rposition.setX(data.position.x);
                rposition.setY(data.position.y);
                rposition.setZ(data.position.z);
                cacheRightControllerPose.setPos(rposition);

                NQuaternion rnQuaternion = new NQuaternion();
                rnQuaternion.setX(data.rotation.x);
                rnQuaternion.setY(data.rotation.y);
                rnQuaternion.setZ(data.rotation.z);
                rnQuaternion.setW(data.rotation.w);
                cacheRightControllerPose.setRot(rnQuaternion);

                NVector3 rvecVelocity = new NVector3();
                rvecVelocity.setX(data.velocity.x);
                rvecVelocity.setY(data.velocity.y);
                rvecVelocity.setZ(data.velocity.z);
                cacheRightControllerPose.setVecVelocity(rvecVelocity);

                NVector3 rvecAngularVelocity = new NVector3();
                rvecAngularVelocity.setX(data.angularVelocity.x);
                rvecAngularVelocity.setY(data.angularVelocity.y);
                rvecAngularVelocity.setZ(data.angularVelocity.z);
                cacheRightControllerPose.setVecAngularVelocity(rvecAngularVelocity);

                if (null == cacheRightControllerStatus) {
                    cacheRightControllerStatus = new NControllerState();
                }
                cacheRightControllerStatus.setButtons((int) data.press_keys);
                cacheRightControllerStatus.setTouches((int) data.touch_keys);

                NVector2 rtouchpadAxis = new NVector2();
                rtouchpadAxis.setX(data.value_key1.x);
                rtouchpadAxis.setY(data.value_key1.y);
                cacheRightControllerStatus.setTouchpadAxis(rtouchpadAxis);

                NVector2 rrAxis1 = new NVector2();
                rrAxis1.setX(data.value_key2.x);
                rrAxis1.setY(data.value_key2.y);
                cacheRightControllerStatus.setrAxis1(rrAxis1);

                if (openLog) {
                    String buttonString = Integer.toString(cacheRightControllerStatus.getButtons(), 2);
                    String touchString = Integer.toString(cacheRightControllerStatus.getTouches(), 2);
                    Log.d(TAG_NOLO, "=====右手按键: " + buttonString);
                    Log.d(TAG_NOLO, "=====右手触摸板: " + touchString);
                    String dataInfoRight = "\r\n |button=" + cacheRightControllerStatus.getButtons() + "|touch=>" + cacheRightControllerStatus.getTouches() + "|power=>" + cacheRightControllerElectricityNumber + ""
                            + "\r\nposition =>[" + cacheRightControllerPose.getPos().getX() + "  " + cacheRightControllerPose.getPos().getY() + "  " + cacheRightControllerPose.getPos().getZ() + "]"
                            + " \r\nrotation =>[" + cacheRightControllerPose.getRot().getX() + "  " + cacheRightControllerPose.getRot().getY() + "  " + cacheRightControllerPose.getRot().getZ() + "  " + cacheRightControllerPose.getRot().getW() + "]"
                            + " \r\nvelocity =>[" + cacheRightControllerPose.getVecVelocity().getX() + "  " + cacheRightControllerPose.getVecVelocity().getY() + "  " + cacheRightControllerPose.getVecVelocity().getZ() + "]"
                            + " \r\nangularVelocity =>[" + cacheRightControllerPose.getVecAngularVelocity().getX() + "  " + cacheRightControllerPose.getVecAngularVelocity().getY() + "  " + cacheRightControllerPose.getVecAngularVelocity().getZ() + "]"
                            + " \r\nvalue_key1 =>[" + cacheRightControllerStatus.getTouchpadAxis().getX() + "  " + cacheRightControllerStatus.getTouchpadAxis().getY() + "]"
                            + " \r\nrAxis1(扳机) =>[" + cacheRightControllerStatus.getrAxis1().getX() + "  " + cacheRightControllerStatus.getrAxis1().getY() + "] \r\n";
                    Log.d(TAG, "onDataReceived: R=>" + dataInfoRight);
                }
                break;
            default:
                // Types other than 256, 512 and 513 change no cache but still count toward the
                // rate counter.
                break;
        }
    }

    /**
     * A listener that throws is removed from the map and the loop stops there, so later listeners
     * miss this reply.
     */
    private static void dispatchCommandReplay(byte[] replayData) {
        if (openLog) {
            Log.d(TAG, "dispatchCommandReplay: m1ResponseCallbackMap.size()=" + m1ResponseCallbackMap.size());
        }
        // The map is changed only right before break, so the key-set iterator is never used again
        // after a removal.
        for (String key : m1ResponseCallbackMap.keySet()) {
            M1CommandResponseCallback listener = m1ResponseCallbackMap.get(key);
            if (null == listener) {
                continue;
            }
            try {
                listener.onCommandReplay(replayData);
            } catch (Exception e) {
                m1ResponseCallbackMap.remove(key);
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Sends a backend reply or event to the listeners and updates the static caches. Every M1
     * response listener gets the raw string before any parsing. A reply that is not JSON, such as
     * the "unknown" that action() can return, still reaches onActionEvent; it then fails to parse,
     * and the outer catch only logs it.
     */
    private static void dispatchAction(String response) {
        for (String key : m1ResponseCallbackMap.keySet()) {
            M1CommandResponseCallback listener = m1ResponseCallbackMap.get(key);
            if (null == listener) {
                continue;
            }
            try {
                listener.onActionEvent(response);
            } catch (Exception e) {
                // The failing listener is removed and the loop breaks at once, so iteration never
                // continues over the changed map. Listeners later in iteration order miss this
                // reply.
                e.printStackTrace();
                m1ResponseCallbackMap.remove(key);
                break;
            }
        }
        try {
            JSONObject responseJson = new JSONObject(response);
            // A missing type matches none of the named types and takes the last branch.
            String cmdType = responseJson.optString("type");
            if (!"realtime_notify".equals(cmdType)) {
                Log.d(TAG, "dispatchAction: cmdType=" + cmdType);
            }
            // Marks the device connected, then reads its latest sample on the pool thread so this
            // dispatch does not wait for it. Only the raw bytes are forwarded; the pose and state
            // caches are not written here.
            if ("realtime_notify".equals(cmdType)) {
                // optInt gives 0 when device_type is absent. That matches none of the three device
                // codes, so no flag changes, but the read is still submitted with 0.
                final int devType = responseJson.optInt("device_type");
                if (devType == NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER) {
                    cacheLeftControllerConnected = true;
                } else if (devType == NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER) {
                    cacheRightControllerConnected = true;
                } else if (devType == NOLOTrackType.TRACKING_TYPE_HMD) {
                    cacheHmdConnected = true;
                }
                // devType is final so the pool runnable can capture it. readData always goes to
                // the local SodarTraqEngine.
                mThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        DeviceRealTimeInfo deviceRealTimeInfo = SodarTraqEngine.getInstance(mContext).readData(devType);
                        dispatchRawdata(deviceRealTimeInfo);
                    }
                });
            } else if ("notify_changed".equals(cmdType)) {
                // Every auxiliary listener gets the raw response. Only device_connect_state with
                // "enable" or "disable" also calls onDeviceConnecteState, and the JSON text is
                // passed only on "disable".
                String command = responseJson.optString("command");
                // When either field is absent, no state callback fires and the listener sees
                // onRawData only.
                String state = responseJson.optString("state");
                for (String key : auxiliaryCallbackMap.keySet()) {
                    AuxiliaryCallback listener = auxiliaryCallbackMap.get(key);
                    if (null == listener) {
                        continue;
                    }
                    try {
                        // onRawData runs before the state check, so a listener that throws there
                        // is removed before its state callback runs.
                        listener.onRawData(response);
                        if ("device_connect_state".equals(command)) {
                            if ("enable".equals(state)) {
                                listener.onDeviceConnecteState(1, null);
                            } else if ("disable".equals(state)) {
                                listener.onDeviceConnecteState(0, responseJson.toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        auxiliaryCallbackMap.remove(key);
                        break;
                    }
                }
                Log.d(TAG, "dispatchAction: response=" + response);
            } else {
                Log.d(TAG, "dispatchAction: response=" + response);
                // optString returns "" when action_result is absent. Such messages take the last
                // branch, which handles only update_firmware progress and heart_rate.
                String actionResult = responseJson.optString("action_result");
                // A fail result is only logged. No listener beyond the onActionEvent calls at the
                // top hears of it.
                if ("fail".equals(actionResult)) {
                    Log.d(TAG, "dispatchAction: actionResult=" + actionResult);
                } else if ("success".equals(actionResult)) {
                    if ("device_version".equals(cmdType)) {
                        // optInt returns 0 when "state" is absent, so a device_version reply
                        // without a state counts as disconnected and clears that device's pose and
                        // state. Only states 1 and 0 change the connected flag; the version
                        // strings are stored for any state.
                        int state = responseJson.optInt("state");
                        // optInt gives 0 for a missing device_type. That matches no branch below,
                        // yet the connect listeners and the native layer still receive devType 0
                        // with the state.
                        int devType = responseJson.optInt("device_type");
                        String softVersion = responseJson.optString("software_version");
                        String hardwareVersion = responseJson.optString("hardware_version");
                        Log.d(TAG, "OnActionEvent: devType=" + devType + "| s-h version=" + softVersion + "-" + hardwareVersion);

                        // Each device branch stores both version strings before applying the
                        // state, so a disconnected device still has its versions cached.
                        if (NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER == devType) {
                            cacheLeftControllerNoloHardwareVersionString = hardwareVersion;
                            cacheLeftControllerNoloSoftwareVersionString = softVersion;
                            if (state == 1) {
                                cacheLeftControllerConnected = true;
                            } else if (state == 0) {
                                cacheLeftControllerConnected = false;
                                cacheLeftControllerPose = new NTrackedDevicePose();
                                cacheLeftControllerStatus = new NControllerState();
                            }
                        } else if (NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER == devType) {
                            cacheRightControllerNoloHardwareVersionString = hardwareVersion;
                            cacheRightControllerNoloSoftwareVersionString = softVersion;
                            if (state == 1) {
                                cacheRightControllerConnected = true;
                            } else if (state == 0) {
                                cacheRightControllerConnected = false;
                                cacheRightControllerPose = new NTrackedDevicePose();
                                cacheRightControllerStatus = new NControllerState();
                            }
                        } else if (NOLOTrackType.TRACKING_TYPE_HMD == devType) {
                            cacheHmdNoloHardwareVersionString = hardwareVersion;
                            cacheHmdNoloSoftwareVersionString = softVersion;
                            if (state == 1) {
                                cacheHmdConnected = true;
                            } else if (state == 0) {
                                cacheHmdConnected = false;
                                cacheHmdPose = new NTrackedDevicePose();
                                cacheHmdStatus = new NControllerState();
                            }
                        }
                        // The first argument is 4, the same product-type value getNoloProductType
                        // returns for the SodarTraq engines.
                        for (String key : m1ConnectCallbackMap.keySet()) {
                            M1ConnectStatusCallback listener = m1ConnectCallbackMap.get(key);
                            if (null == listener) {
                                continue;
                            }
                            try {
                                listener.onDevConnectedStatusChange(4, devType, state);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }

                        // Only NumberFormatException is caught here. Any other exception from the
                        // native call reaches the outer catch and ends this dispatch.
                        try {
                            JNIBelvoNix.updateConneStatus(devType, state);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "OnActionEvent: devType=" + devType + "| s-h version=" + softVersion + "-" + hardwareVersion + "state=>" + state);
                    } else if ("device_state_changed".equals(cmdType)) {
                        // Here state is text, not a number as in device_version replies.
                        final int devtrackingType = responseJson.optInt("device_type");
                        String state = responseJson.optString("state");

                        // A state other than "connected" or "disconnect" keeps devState at 0 and
                        // leaves the cached flags as they are. The native layer and the listeners
                        // still receive 0.
                        int devState = 0;
                        if (state.equals("disconnect")) {
                            devState = 0;
                        } else if (state.equals("connected")) {
                            devState = 1;
                        }

                        // Device types other than 256, 512 and 513 are ignored by this event.
                        if (NOLOTrackType.TRACKING_TYPE_HMD == devtrackingType || NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER == devtrackingType || NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER == devtrackingType) {
                            // On disconnect, the pose and state are replaced by new empty objects.
                            // References that callers already hold keep the last values, while
                            // later getter calls see the empty ones.
                            if ("connected".equals(state) && NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER == devtrackingType) {
                                cacheLeftControllerConnected = true;
                            } else if ("disconnect".equals(state) && NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER == devtrackingType) {
                                cacheLeftControllerConnected = false;
                                cacheLeftControllerPose = new NTrackedDevicePose();
                                cacheLeftControllerStatus = new NControllerState();
                            } else if ("connected".equals(state) && NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER == devtrackingType) {
                                cacheRightControllerConnected = true;
                            } else if ("disconnect".equals(state) && NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER == devtrackingType) {
                                cacheRightControllerConnected = false;
                                cacheRightControllerPose = new NTrackedDevicePose();
                                cacheRightControllerStatus = new NControllerState();
                            } else if ("connected".equals(state) && NOLOTrackType.TRACKING_TYPE_HMD == devtrackingType) {
                                cacheHmdConnected = true;
                            } else if ("disconnect".equals(state) && NOLOTrackType.TRACKING_TYPE_HMD == devtrackingType) {
                                cacheHmdConnected = false;
                                cacheHmdPose = new NTrackedDevicePose();
                                cacheHmdStatus = new NControllerState();
                            }
                            Log.d(TAG, "OnActionEvent: devType=" + devtrackingType + "| state=" + state);
                            try {
                                JNIBelvoNix.updateConneStatus(devtrackingType, devState);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            for (String key : m1ConnectCallbackMap.keySet()) {
                                M1ConnectStatusCallback listener = m1ConnectCallbackMap.get(key);
                                if (null == listener) {
                                    continue;
                                }
                                try {
                                    // Example: "connected" gives 1, while "disconnect" or any
                                    // other text gives 0, matching devState above.
                                    int ret = "connected".equals(state) ? 1 : 0;
                                    listener.onDevConnectedStatusChange(4, devtrackingType, ret);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }
                    } else if ("pair_controller".equals(cmdType)) {
                        // Successful pair_controller, read_write_channel, get_calorie and
                        // heart_rate replies are each handed whole to their own listeners. A
                        // listener that throws ends its loop but is not removed.
                        for (String key : m1PairDataCallbackMap.keySet()) {
                            M1PairDataCallback listener = m1PairDataCallbackMap.get(key);
                            if (null == listener) {
                                continue;
                            }
                            try {
                                listener.onCallBack(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    } else if ("read_write_channel".equals(cmdType)) {
                        for (String key : m1channelDataCallbackMap.keySet()) {
                            M1WirelessChannelChangeCallback listener = m1channelDataCallbackMap.get(key);
                            if (null == listener) {
                                continue;
                            }
                            try {
                                listener.onCallBack(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    } else if ("get_calorie".equals(cmdType)) {
                        Log.d(TAG, "dispatchAction: " + calorieCallbackMap.size());
                        for (String key : calorieCallbackMap.keySet()) {
                            CalorieCallback listener = calorieCallbackMap.get(key);
                            if (null == listener) {
                                continue;
                            }
                            try {
                                listener.onCallBack(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    } else if ("clean_calorie".equals(cmdType)) {

                    } else if ("heart_rate".equals(cmdType)) {
                        Log.d(TAG, "dispatchAction: " + heartRateCallbackMap.size());
                        for (String key : heartRateCallbackMap.keySet()) {
                            M1HeartRateStatusCallback listener = heartRateCallbackMap.get(key);
                            if (null == listener) {
                                continue;
                            }
                            try {
                                listener.onCallBack(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    } else if ("update_firmware".equals(cmdType)) {
                        for (String key : m1FirmwareUpdateDataCallbackMap.keySet()) {
                            M1FirmwareUpdateDataCallback listener = m1FirmwareUpdateDataCallbackMap.get(key);
                            if (null == listener) {
                                continue;
                            }
                            try {
                                // A success reply carries no progress, so listeners get the fixed
                                // string "success" here. Progress arrives through the branch for
                                // non-success results.
                                listener.onActionResponse("success");
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    } else {
                        // Other successful types are logged and reach no listener besides the
                        // onActionEvent calls at the top.
                        Log.d(TAG, "OnActionEvent: cmdType=" + cmdType);
                    }
                } else {
                    if ("update_firmware".equals(cmdType)) {
                        // devType is used for the version query and the log. The listeners receive
                        // result, state and the parsed percent.
                        int devType = responseJson.optInt("device_type");
                        String state = responseJson.optString("state");
                        String percent = responseJson.optString("percent");
                        String result = responseJson.optString("result");
                        // A finished upgrade re-queries the device version. doQueryDevVersion
                        // feeds its reply back into dispatchAction on this thread, so the version
                        // caches are updated before the listeners below run.
                        if ("success".equals(result)) {
                            Log.d(TAG, "dispatchAction: 升级完成，更新固件版本号");
                            doQueryDevVersion(devType);
                        }
                        for (String key : m1FirmwareUpdateDataCallbackMap.keySet()) {
                            M1FirmwareUpdateDataCallback listener = m1FirmwareUpdateDataCallbackMap.get(key);
                            if (null == listener) {
                                continue;
                            }
                            try {
                                // Float.parseFloat throws on an empty or absent "percent", and the
                                // catch then stops the loop, so no listener gets onUpdate for that
                                // message. Example: "42.5" gives 42.5f.
                                listener.onUpdate(result, state, Float.parseFloat(percent));
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        Log.d(TAG, "OnActionEvent: actionResult=" + actionResult + "| devType=" + devType + "| state=" + state + devType + "| percent=" + percent + "| result=" + result);
                    } else if ("heart_rate".equals(cmdType)) {
                        Log.d(TAG, "dispatchAction: " + heartRateCallbackMap.size());
                        for (String key : heartRateCallbackMap.keySet()) {
                            M1HeartRateStatusCallback listener = heartRateCallbackMap.get(key);
                            if (null == listener) {
                                continue;
                            }
                            try {
                                listener.onCallBack(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse failures and runtime exceptions from any branch end here. The onActionEvent
            // loop at the top has already run by then, and listeners in loops after the failing
            // point are skipped.
            e.printStackTrace();
            Log.e(TAG, "dispatchAction: ", e);
            Log.d(TAG, "dispatchAction: " + e.getMessage());
        }
    }

    /**
     * Copies the first data.size bytes of raw_data into a new array only when at least one
     * listener exists; all listeners share that copy. A size larger than raw_data makes
     * System.arraycopy throw, and a negative size makes the allocation throw. Example: size 3 with
     * raw_data {1,2,3,4} forwards {1,2,3}.
     */
    private static void dispatchRawdata(DeviceRealTimeInfo data) {
        if (openLog) {
            Log.d(TAG, "dispatchRawdata: " + data.size + "|   " + rawDataCallbackMap.size());
        }
        if (rawDataCallbackMap.size() > 0) {
            byte[] realdata = new byte[data.size];
            System.arraycopy(data.raw_data, 0, realdata, 0, realdata.length);
            for (String key : rawDataCallbackMap.keySet()) {
                RawDataCallback listener = rawDataCallbackMap.get(key);
                if (null == listener) {
                    continue;
                }
                try {
                    listener.onRawDataRev(realdata);
                } catch (Exception e) {
                    // A throwing listener ends the loop without being removed, so it is called
                    // again on the next sample.
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Maps the index codes to device codes: 0 and 3 become 256, 1 becomes 512, 2 becomes 513.
     * Every other value passes through unchanged, so 256, 512 and 513 map to themselves and a
     * second call changes nothing.
     */
    private int rebuildDevType(int type) {
        if (type == 0) {
            type = NOLOTrackType.TRACKING_TYPE_HMD;
        } else if (type == 1) {
            type = NOLOTrackType.TRACKING_TYPE_LEFT_CONTROLLER;
        } else if (type == 2) {
            type = NOLOTrackType.TRACKING_TYPE_RIGHT_CONTROLLER;
        } else if (type == 3) {
            type = NOLOTrackType.TRACKING_TYPE_HMD;
        }
        return type;
    }

    /**
     * Returns the phone's battery level from BatteryManager as a percentage, and 0 when the lookup
     * throws.
     */
    public static int getBattery(Context context) {
        try {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } catch (Exception e) {
            Log.e(TAG, "getBattery: ", e);
            // A null service or a failing property read both end here with 0.
            return 0;
        }
    }

    /**
     * Clearing the version strings makes the next version getter query connected devices again,
     * because TextUtils.isEmpty treats null as empty.
     */
    @Override
    public void doOnLibraryChanged() {
        cacheHmdNoloHardwareVersionString = null;
        cacheLeftControllerNoloHardwareVersionString = null;
        cacheRightControllerNoloHardwareVersionString = null;

        cacheHmdNoloSoftwareVersionString = null;
        cacheLeftControllerNoloSoftwareVersionString = null;
        cacheRightControllerNoloSoftwareVersionString = null;
    }

    private static final String TAG = "ClientManager.BelvoNix";
    private static final String TAG_SODARTRAQ = "NOLO-SodarTraq-Client";
    private static final String TAG_NOLO = "ClientInfo";

    protected IRemoteDevDataListener remoteDevDataListener;
    /**
     * count and lastTimeMillisRdev serve only the rate log in dispatchOnDataUpdated.
     * lastTimeMillisRdev starts at 0, so with printHz on, the first call sees more than 1000 ms
     * elapsed and logs a count of 1 at once.
     */
    private static long count;
    private static long lastTimeMillisRdev;

    /**
     * Static and therefore shared by every instance. The constructor hands it to SodarTraqEngine
     * only when the loader is supported. Data updates are forwarded only as raw bytes; the local
     * pose and state caches are filled in the getters through readData.
     */
    protected static DeviceSuitCallBack deviceSuitCallBack = new DeviceSuitCallBack() {
        @Override
        public void OnDataUpdated(DeviceRealTimeInfo data) {
            // Logs every sample, whatever openLog holds, before the bytes are forwarded.
            Log.d(TAG, "OnDataUpdated: data=" + data);
            dispatchRawdata(data);
        }

        @Override
        public void OnCommandReplay(byte[] bytes) {
            Log.d(TAG, "onCommandReplay: ");
            // Replies go to the M1 response listeners, and a listener that throws is dropped from
            // that map.
            dispatchCommandReplay(bytes);
        }

        @Override
        public void OnActionEvent(String response) {
            // Engine events and replies take the same route as doQueryDevVersion's replies, on
            // whichever thread the engine calls back on.
            dispatchAction(response);
        }
    };
}
