/*
 * Client-side base for a controller service. At construction it picks which companion package and
 * service to bind, reads manifest metadata and an optional log config from external storage, and
 * registers one process-wide broadcast receiver. That receiver hands USB, BLE scan, BLE connection
 * and data-source broadcasts to a single-thread pool. The pool binds the AIDL service, updates the
 * static connect status and controller type, and fans events out to tag-keyed callback maps.
 * Service connections publish the bound engine to every ServerListener, and subclasses supply the
 * dispatch hooks, environment update and data reset these paths call.
 */
package com.belvonix.androidsdkclient.admin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.belvonix.androidsdkclient.callback.AuxiliaryCallback;
import com.belvonix.androidsdkclient.callback.C1ConnectStatusCallback;
import com.belvonix.androidsdkclient.callback.C1ScanResultCallback;
import com.belvonix.androidsdkclient.callback.CalorieCallback;
import com.belvonix.androidsdkclient.callback.ControllerChangeCallback;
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
import com.belvonix.androidsdkclient.m1.SodarTraqEngine;
import com.belvonix.androidsdkclient.monitor.DefendService;
import com.belvonix.androidsdkclient.monitor.LogCommandBean;
import com.belvonix.androidsdkclient.monitor.TcKeyguardObserver;
import com.belvonix.androidsdkclient.monitor.TcNetworkObserver;
import com.belvonix.androidsdkclient.monitor.TcScreenObserver;
import com.belvonix.androidsdkclient.net.NetConfig;
import com.belvonix.androidsdkclient.net.bean.ResponseBaseReport;
import com.belvonix.androidsdkclient.usb.bean.USBdevice;
import com.belvonix.bean.BleBean;
import com.belvonix.bean.IAIDLDemo;
import com.belvonix.bean.IExceptionListener;
import com.belvonix.core.sodartraq.ISodarTraqEngine;
import com.belvonix.jni.JNIBelvoNix;
import com.belvonix.util.AliveUtils;
import com.belvonix.util.AppUtils;
import com.belvonix.util.Auxiliary;
import com.belvonix.util.FileUtils;
import com.belvonix.util.L;
import com.belvonix.util.MetaDataHelper;
import com.belvonix.util.MyProperUtil;
import com.belvonix.util.OkHttpUtils;
import com.belvonix.util.SPUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The screen, keyguard and network observer callbacks all lead back to the same restart path:
 * while the screen is on, relaunch the companion app and call dispatchStartServer.
 */
public abstract class ClientManager implements TcNetworkObserver.INetworkListener, TcScreenObserver.IScreenListener, TcKeyguardObserver
        .IKeyguardListener {
    private static final String TAG = "ClientManager";

    /**
     * These static names start at the defaults set in the static block and are overwritten by
     * initEnv. doBind, isStallServer, pullNolo and showWarnDialog all read whatever value was
     * written last.
     */
    public static String PKG_NAME;
    public static String SERVER_NAME;

    /**
     * Set from the logCommandClient file in initEnv. Because it is static, a value read by one
     * instance stays in effect for all later ones.
     */
    public static boolean openLog = false;
    protected static boolean printLog = false;
    protected static boolean printHz = false;

    public static final boolean debug = false;


    protected boolean authSuccess = false;

    protected boolean usePushData = false;

    //定义连接状态
    protected static int currentConnectStatus = 0;
    //定义控制器类型
    protected static int currentControlType = -1;

    /**
     * Set to 1 on the companion's attach broadcast and to 2 on its detach broadcast.
     */
    public static int statusTest;

    /**
     * True when the distribute metadata contains one of three markers. pullNolo then returns
     * before launching anything.
     */
    private boolean toB = false;
    /**
     * Keeps showNormalDialog from stacking dialogs. It is set after a dialog is shown and cleared
     * when its ok button is pressed.
     */
    private boolean dialogShow = false;

    /**
     * Holds the last engine handed over by a service connection. getAidlEngine returns the
     * in-process SodarTraqEngine instead when that engine reports env value 1.
     */
    private Object aidlEngine = null;

    /**
     * The callback maps are static and keyed by the caller's tag. They are shared by every
     * instance, and registering a second callback under the same tag replaces the first.
     */
    protected static Map<String, RawDataCallback> rawDataCallbackMap = new HashMap<>();
    protected static Map<String, ServerEnvCheckCallback> serverEnvCheckCallbackMap = new HashMap<>();
    protected static Map<String, ServerBindCallback> serverBindCallbackMap = new HashMap<>();
    /**
     * Every listener here receives connect and disconnect events from whichever service connection
     * is active.
     */
    protected static Map<String, ServerListener> connCallbackMap = new HashMap<>();
    // Read on the pool thread by updateControllerType while a game registers on its own thread.
    protected static Map<String, ControllerChangeCallback> deviceStatusCallbackMap = new ConcurrentHashMap<>();
    protected static Map<String, USBConnectStatusCallback> usbConnectCallbackMap = new HashMap<>();
    protected static Map<String, M1ConnectStatusCallback> m1ConnectCallbackMap = new HashMap<>();
    protected static Map<String, C1ConnectStatusCallback> c1ConnectCallbackMap = new HashMap<>();
    protected static Map<String, C1ScanResultCallback> c1ScanResultCallbackMap = new HashMap<>();
    protected static Map<String, M1CommandResponseCallback> m1ResponseCallbackMap = new HashMap<>();
    protected static Map<String, M1FirmwareUpdateDataCallback> m1FirmwareUpdateDataCallbackMap = new HashMap<>();
    protected static Map<String, M1PairDataCallback> m1PairDataCallbackMap = new HashMap<>();
    protected static Map<String, M1WirelessChannelChangeCallback> m1channelDataCallbackMap = new HashMap<>();
    protected static Map<String, M1HeartRateStatusCallback> heartRateCallbackMap = new HashMap<>();
    protected static Map<String, CalorieCallback> calorieCallbackMap = new HashMap<>();
    protected static Map<String, AuxiliaryCallback> auxiliaryCallbackMap = new HashMap<>();

    /**
     * Produces an eight-digit year, month, day stamp, which reportBaseInfo stores under
     * REPORT_DATE after a successful upload.
     */
    protected final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyyMMdd");

    /**
     * Each constructor replaces this static reference with a new one-thread pool. All receiver
     * work runs here, one broadcast at a time, in the order submitted.
     */
    public static ExecutorService mThreadPool;

    /**
     * isStallServer reads this: an empty value or "3D" takes the quiet runtime-message path, and
     * any other value takes the blocking dialog.
     */
    protected String appTypeMetaData;
    /**
     * initEnv copies this into NetConfig.BASEURL on every construction.
     */
    private String appCloudDataUrl;


    public String getAppKey() {
        return appKey;
    }

    static {
        // Runs once at class load, so the native library is loaded before any JNIBelvoNix call
        // made by initEnv or the service connections. If the library cannot be loaded, class
        // initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("BelvoNixClient");
        PKG_NAME = "com.belvonix.nolohome.core";  //程序包
        SERVER_NAME = "com.belvonix.nolohome.core.NoloService";   //服务名
    }

    protected String appKey = "";
    private String appLogMetaData;
    private String appDataSourceMetaData;
    private TcNetworkObserver mNetworkObserver;
    private TcScreenObserver mScreenObserver;
    private TcKeyguardObserver mKeyguardObserver;
    private AlertDialog.Builder builder;

    /**
     * Vendor and product id pairs matched against platform USB attach events. When the list is
     * null or empty, any attached device triggers a bind.
     */
    protected ArrayList<USBdevice> usbDevices;

    /**
     * Set by homeConnection when the service connects and cleared by doUnBind. Receiver tasks read
     * it on the pool thread for DoF queries and to stop scanning.
     */
    protected static IAIDLDemo homeEngine;

    /**
     * Set by sodartraqConnection when the service connects and cleared by doUnBind.
     */
    protected static ISodarTraqEngine javaServerEngine;

    /**
     * Static, so only the first instance in the process registers a receiver. Later instances skip
     * registration until doUnregisterReceiver clears this field, which prevents each broadcast
     * from being delivered twice.
     */
    protected static BroadcastReceiver mConnectStatusReceiver;


    private boolean isRegist = false;
    /**
     * The bound service calls this stub on a binder thread, so dispatchOnException runs off the
     * main thread. It is registered under this app's package name when homeConnection connects,
     * and unregistered on disconnect and in doUnBind.
     */
    protected IExceptionListener exceptionListener = new IExceptionListener.Stub() {
        @Override
        public void onException(String error) throws RemoteException {
            Log.d(TAG, "onException: " + error);
            dispatchOnException(error);
        }
    };

    /**
     * The order matters: initEnv chooses PKG_NAME and reads the metadata before the receiver is
     * registered, so the first broadcast already sees the configured package. mContext is static,
     * so the most recently constructed instance's context is the one every path uses.
     */
    protected ClientManager(Context context) {
        mContext = context;
        //线程池
        mThreadPool = Executors.newFixedThreadPool(1);

        if (connCallbackMap == null) connCallbackMap = new HashMap<>();

        initEnv();

        doRegisterReceiver();

    }

    /**
     * Gathers the companion's custom USB actions, the platform USB attach and detach actions, and
     * the three BLE actions into one filter, all served by the same ConnectStatusReceiver.
     */
    protected void doRegisterReceiver() {
        Log.d(TAG, "doRegisterReceiver: ");
        IntentFilter usbFilter = new IntentFilter();

        usbFilter.addAction("com.belvonix.nolohome.core.USB_DEVICE");
        usbFilter.addAction("com.belvonix.nolohome.core.USB_BEFORE_CREATE");

        usbFilter.addAction("com.belvonix.attachedusb");
        usbFilter.addAction("com.belvonix.detachedusb");

        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        usbFilter.addAction(BLEConfig.ACTION_BLE_SCAN_RESULT);
        usbFilter.addAction(BLEConfig.ACTION_BLE_CONNECT_CONDITION);

        usbFilter.addAction(BLEConfig.ACTION_DATA_RESOURCE_CONDITION);

        if (mConnectStatusReceiver == null) {
            mConnectStatusReceiver = new ConnectStatusReceiver();
            mContext.registerReceiver(mConnectStatusReceiver, usbFilter);
        }


    }

    /**
     * Clearing the static field lets a later doRegisterReceiver call register again.
     */
    protected void doUnregisterReceiver() {
        Log.d(TAG, "doUnregisterReceiver: ");
        if (mConnectStatusReceiver != null) {
            mContext.unregisterReceiver(mConnectStatusReceiver);
            mConnectStatusReceiver = null;
        }
    }

    private void bootMonitor() {
        mContext.startService(new Intent(mContext, DefendService.class));

    }


    /**
     * The engine argument is an ISodarTraqEngine from sodartraqConnection or an IAIDLDemo from
     * homeConnection, so a listener has to check which type it received.
     */
    public interface ServerListener {

        void onServiceConnected(Object engine);

        void onServiceDisconnected();
    }

    /**
     * Keyed by tag, so a repeated tag replaces the earlier callback. The map is concurrent because
     * updateControllerType iterates it on the pool thread.
     */
    public void registControllerChangeCallback(String tag, ControllerChangeCallback controllerChangeCallback) {
        if (deviceStatusCallbackMap != null) deviceStatusCallbackMap.put(tag, controllerChangeCallback);
    }

    /**
     * values().remove drops only one matching entry. If the same callback was registered under two
     * tags, the second registration is still there after one call.
     */
    public void unregistControllerChangeCallback(ControllerChangeCallback controllerChangeCallback) {
        if (deviceStatusCallbackMap.containsValue(controllerChangeCallback)) {
            deviceStatusCallbackMap.values().remove(controllerChangeCallback);
        }
    }

    /**
     * Keyed by tag like the other maps. A listener added after a connection event does not receive
     * that earlier event.
     */
    protected void addServerListener(String tag, ServerListener serverListener) {
        Log.d(TAG, "addServerListener: " + tag);
        Log.d(TAG, "addServerListener: =========" + tag);
        if (connCallbackMap != null) connCallbackMap.put(tag, serverListener);
    }

    /**
     * Removes a single entry that holds this listener, as with unregistControllerChangeCallback.
     */
    protected void removeServerListener(ServerListener serverListener) {
        if (connCallbackMap.containsValue(serverListener)) {
            connCallbackMap.values().remove(serverListener);
        }
    }


    /**
     * On connect, the controller type is set to 2 and status 1 is pushed to native code. The
     * engine is then stored, and only after that do updateEnvConfig, native init and the listener
     * fan-out run, so getAidlEngine already returns the new engine during all of them.
     */
    private ServiceConnection sodartraqConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.d(TAG, "sodartraqConnection onServiceConnected: " + name.getPackageName() + "|" + android.os.Process.myPid());
            currentControlType = 2;
            updateConnectedStatus(1);
            javaServerEngine = ISodarTraqEngine.Stub.asInterface(service);
            setAidlEngine(javaServerEngine);

            ClientManager.this.updateEnvConfig();
            JNIBelvoNix.initSo();

            //统一分发连接状态
            if (connCallbackMap == null) return;
            for (String key : connCallbackMap.keySet()) {
                ServerListener serverListener = connCallbackMap.get(key);
                if (serverListener != null) {
                    serverListener.onServiceConnected(javaServerEngine);
                }
            }


        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Each registered listener is told of the disconnect. The engine references are
            // cleared only in the branch where the map is null.
            Log.d(TAG, "sodartraqConnection onServiceDisconnected: " + name.getPackageName() + "|" + android.os.Process.myPid());
            //统一分发连接状态

            if (connCallbackMap == null) {
                javaServerEngine = null;
                setAidlEngine(null);
                return;
            }

            for (String key : connCallbackMap.keySet()) {
                ServerListener serverListener = connCallbackMap.get(key);
                if (serverListener != null) {
                    serverListener.onServiceDisconnected();
                }
            }
        }
    };

    /**
     * On connect, the exception listener is registered first, and then the engine's DoF value sets
     * the controller type: 3 gives type 1, 6 gives type 2, and any other value leaves the type
     * unchanged. A RemoteException skips the type update, but listeners are still notified with
     * the engine.
     */
    private ServiceConnection homeConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.d(TAG, "homeConnection onServiceConnected: " + name.getPackageName() + "|" + android.os.Process.myPid());
            homeEngine = IAIDLDemo.Stub.asInterface(service);
            setAidlEngine(homeEngine);

            ClientManager.this.updateEnvConfig();
            JNIBelvoNix.initSo();


            try {
                homeEngine.registerExceptionListener(mContext.getPackageName(), exceptionListener);

                if (homeEngine != null && homeEngine.getNoloDoF() == 3) {
                    currentControlType = 1;
                } else if (homeEngine != null && homeEngine.getNoloDoF() == 6) {
                    currentControlType = 2;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            //统一分发连接状态
            Log.d(TAG, "onServiceConnected: connCallbackMap=" + connCallbackMap.size());

            if (connCallbackMap == null) return;
            for (String key : connCallbackMap.keySet()) {
                ServerListener serverListener = connCallbackMap.get(key);
                if (serverListener != null) {
                    serverListener.onServiceConnected(homeEngine);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "homeConnection onServiceDisconnected: " + name.getPackageName() + "|" + android.os.Process.myPid());
            // The remote unregister may fail because the service is already gone. The failure is
            // caught so that the listeners below are still notified.
            try {
                if (homeEngine != null) {
                    homeEngine.unregisterExceptionListener(mContext.getPackageName(), exceptionListener);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            //统一分发连接状态
            Log.d(TAG, "onServiceConnected: connCallbackMap=" + connCallbackMap.size());
            if (connCallbackMap == null) return;
            for (String key : connCallbackMap.keySet()) {
                ServerListener serverListener = connCallbackMap.get(key);
                if (serverListener != null) {
                    serverListener.onServiceDisconnected();
                }
            }
        }
    };

    /**
     * Public and static, so every instance and the receiver tasks share the context from the last
     * constructor call.
     */
    public static Context mContext;

    /**
     * dispatchStartServer runs before binding. The intent names the component, package and action
     * explicitly, and BIND_AUTO_CREATE lets the system create the service if it is not running.
     * The return value is bindService's result, or false when no branch below binds.
     */
    protected boolean doBind() {
        Log.d(TAG, "doBind: 执行 doBind()" + mContext.getPackageName());
        dispatchStartServer(mContext);

        boolean result = false;

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PKG_NAME, SERVER_NAME));
        intent.setPackage(PKG_NAME);
        intent.setAction(SERVER_NAME);

        // A bind happens only when PKG_NAME equals the core package. For any other package initEnv
        // may pick, result stays false and nothing is bound.
        if (PKG_NAME.equals("com.belvonix.nolohome.core")) {
            result = mContext.bindService(intent, homeConnection, Context.BIND_AUTO_CREATE);
        } else if (PKG_NAME.equals("com.belvonix.nolohome.core")) {
            result = mContext.bindService(intent, sodartraqConnection, Context.BIND_AUTO_CREATE);
        }
        return result;
    }

    /**
     * The exception listener is unregistered before unbinding because the service keys it by this
     * app's package name. Android does not call onServiceDisconnected for an explicit unbind, so
     * ServerListeners are not notified here. Any exception, such as unbinding a connection that
     * was never bound, is swallowed, and the engine fields are left as they were at that point.
     */
    protected void doUnBind() {
        try {
            if (homeEngine != null) {
                try {
                    homeEngine.unregisterExceptionListener(mContext.getPackageName(), exceptionListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                mContext.unbindService(homeConnection);
                Log.d(TAG, "doUnBind: iaidlDemo = null");
                homeEngine = null;
            }

            if (javaServerEngine != null) {
                mContext.unbindService(sodartraqConnection);
                javaServerEngine = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Selects the engine source, then reads the metadata and optional log file that the rest of
     * the class depends on. It runs once per constructor call.
     */
    protected void initEnv() {

        // In loader mode, the engine is initialized in-process, PKG_NAME keeps its static default,
        // and Observer is not wired. Receiver tasks and isStallServer also short-circuit on the
        // same check.
        if (Auxiliary.supportLoader(mContext)) {
            SodarTraqEngine.getInstance(mContext).init();
        } else {
            boolean isInstallSodarTraq = AppUtils.isAvailable(mContext, "com.belvonix.nolohome.core");
            boolean isInstallHomeCore = AppUtils.isAvailable(mContext, "com.belvonix.nolohome.core");
            boolean isInstallPolarTraq = AppUtils.isAvailable(mContext, "com.belvonix.nolohome.polartraq");
            boolean isInstallHuawei = AppUtils.isAvailable(mContext, "com.belvonix.nolohome.huawei");
            String currGamePackage = mContext.getPackageName();    //当前游戏包名

            // The first installed package in this order wins. When none is installed, the defaults
            // apply, and isStallServer later reports the missing install.
            if (isInstallSodarTraq) {
                PKG_NAME = "com.belvonix.nolohome.core";
                SERVER_NAME = "com.belvonix.nolohome.core.NoloService";
            } else if (isInstallHomeCore) {
                PKG_NAME = "com.belvonix.nolohome.core";
                SERVER_NAME = "com.belvonix.nolohome.core.NoloService";
            } else if (isInstallHuawei) {
                PKG_NAME = "com.belvonix.nolohome.huawei";
                SERVER_NAME = "com.belvonix.nolohome.core.NoloService";
            } else if (isInstallPolarTraq) {
                PKG_NAME = "com.belvonix.nolohome.polartraq";
                SERVER_NAME = "com.belvonix.nolohome.core.NoloService";

            } else {
                PKG_NAME = "com.belvonix.nolohome.core";
                SERVER_NAME = "com.belvonix.nolohome.core.NoloService";
            }

            Log.d(TAG, "initEnv: PKG_NAME=" + PKG_NAME + "|SERVER_NAME=" + SERVER_NAME);


            // Observer gets this manager only in the installed-package path.
            Observer.getInstance(mContext).setClientManager(ClientManager.this);

        }

        //读取TO B 信息（To B 工程中不启动nolo home）
        String distributeMetaData = MetaDataHelper.readDistributeMetaData(mContext);
        // A case-insensitive substring match: a value holding any of the three markers, in any
        // letter case, matches after toLowerCase and sets toB.
        if ((!TextUtils.isEmpty(distributeMetaData)
                && distributeMetaData.toLowerCase().contains("industry"))
                || (!TextUtils.isEmpty(distributeMetaData)
                && distributeMetaData.toLowerCase().contains("nibiru"))
                || (!TextUtils.isEmpty(distributeMetaData)
                && distributeMetaData.toLowerCase().contains("haier"))
                ) {


            toB = true;
        }

        //读取data source 信息
        appDataSourceMetaData = MetaDataHelper.readAppDataSourceMetaData(mContext);
        //读取log meta data 信息
        appLogMetaData = MetaDataHelper.readAppLogMetaData(mContext);
        //读取game meta data type
        appTypeMetaData = MetaDataHelper.readAppTypeMetaData(mContext);

        //读取云端数据地址信息
        appCloudDataUrl = MetaDataHelper.readAppCloudDataMetaData(mContext);
        // Overwrites the static base URL with whatever the metadata reader returned, on every
        // construction.
        NetConfig.BASEURL = appCloudDataUrl;
        // The comparison is exact and case-sensitive, so "on" or "yes" turns debug logging on,
        // while "ON" or any other value turns it off.
        if (!TextUtils.isEmpty(appLogMetaData) && "on".equals(appLogMetaData)) {
            L.isDebug = true;
        } else if (!TextUtils.isEmpty(appLogMetaData) && "yes".equals(appLogMetaData)) {
            L.isDebug = true;
        } else {
            L.isDebug = false;
        }

        // Only an exact "dataPush" sets this. Nothing here resets it to false.
        if (!TextUtils.isEmpty(appDataSourceMetaData) && "dataPush".equals(appDataSourceMetaData)) {
            usePushData = true;
        }

        // Reads an optional JSON file named logCommandClient at the external storage root and
        // copies monitorConfig.openLog into the static openLog. A missing permission, malformed
        // JSON or a null config is caught, so construction continues with openLog unchanged.
        try {
            String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "logCommandClient";
            File file = new File(filename);
            if (file.exists()) {
                String resultConfig = FileUtils.readSDCard(mContext, "logCommandClient");
                if (!TextUtils.isEmpty(resultConfig)) {
                    Gson gson = new Gson();
                    LogCommandBean logCommandBean = gson.fromJson(resultConfig, LogCommandBean.class);
                    if (logCommandBean != null) {
                        boolean openLogConfig = logCommandBean.getMonitorConfig().isOpenLog();
                        openLog = openLogConfig;
                    }
                }
                Log.d(TAG, "initEnv: resultConfig=" + resultConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
    }

    /**
     * When the in-process engine reports env value 1, it takes precedence over any engine set by a
     * service connection.
     */
    protected Object getAidlEngine() {
        if (SodarTraqEngine.getInstance(mContext).readSodartraqEnv() == 1) {
            return SodarTraqEngine.getInstance(mContext);
        }
        return aidlEngine;
    }

    protected void setAidlEngine(Object aidlEngine) {
        this.aidlEngine = aidlEngine;
    }

    /**
     * Only PowerManager.isScreenOn is checked, so the result is true whenever the screen is
     * interactive, whether or not this app is visible.
     */
    protected boolean isApplicationInForeground() {
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    protected abstract void dispatchOpenServer();

    /**
     * Called from exceptionListener on a binder thread with the service's error text.
     */
    protected abstract void dispatchOnException(String error);

    /**
     * Called at the start of every doBind, and by the screen, keyguard and network callbacks while
     * the screen is on.
     */
    protected abstract void dispatchStartServer(Context context);

    protected abstract void dispatchStopServer(Context context);


    /**
     * Called by both service connections after the engine is stored and before native init and
     * listener notification.
     */
    protected abstract void updateEnvConfig();


    /**
     * In loader mode the answer is always true. Otherwise the answer is whether PKG_NAME is
     * installed. When it is missing, a non-empty app type other than "3D" (for example "2D") shows
     * a blocking dialog that ends the process on ok, while an empty value or "3D" sends
     * RUNTIME_MSG_SERVER_NOT_INSTALL to the env-check callbacks. Every receiver task calls this,
     * so each broadcast repeats the check.
     */
    public boolean isStallServer() {
        if (Auxiliary.supportLoader(mContext)) return true;
        if (mContext instanceof Activity) {
            L.d(TAG, "isStallServer: mContext instanceof  Activity");
        }

        boolean result;
        boolean isInstall = AppUtils.isAvailable(mContext, PKG_NAME);
        if (!isInstall) {
            if (!TextUtils.isEmpty(appTypeMetaData) && !appTypeMetaData.equals("3D")) {
                result = false;
                showNormalDialog("请安装并启动NOLO HOME后再运行游戏。(Please install and run NOLO HOME before start a game.)", false, true);
            } else {
                messageRuntimeInfo(EnvConfig.RUNTIME_MSG_SERVER_NOT_INSTALL, -1);
                Log.e(TAG, "isStallServer: 请安装并启动NOLO HOME后再运行游戏。(Please install and run NOLO HOME before start a game.)");
                result = false;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Reads server_url from the SDK properties and opens it in a new task, which a non-Activity
     * context requires. A missing property does nothing, and launch failures are only logged.
     */
    private void gotoNoloWeb() {
        Properties properties = MyProperUtil.getProperties(mContext);
        String url = properties.getProperty("server_url");
        try {
            if (url != null) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(it);
            }
        } catch (Exception e) {
            L.d(TAG, "gotoNoloWeb: 出异常了");
        }

    }

    /**
     * Shows a dialog only when mContext is an Activity and no dialog from this instance is already
     * showing. Pressing ok opens the web page if isGotoWeb is set and then terminates the process.
     */
    protected void showNormalDialog(String msg, boolean cancelable, boolean isGotoWeb) {

        if (mContext instanceof Activity) {
            Log.e(TAG, "showNormalDialog: mContext instanceof  Activity");
        } else {
            Log.e(TAG, "showNormalDialog: mContext 不是  Activity 将返回，请传Activity");
        }

        if (dialogShow) return;

        if (!(mContext instanceof Activity)) return;

        // Calls from the pool thread are reposted to the main thread, where the recursive call
        // passes through the same dialogShow and Activity checks again.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The receiver calls this on its pool thread; a dialog is built on the main thread.
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNormalDialog(msg, cancelable, isGotoWeb);
                }
            });
            return;
        }

        // The builder is created once and reused. setMessage and setPositiveButton overwrite the
        // previous message and handler on each call.
        if (builder == null) builder = new AlertDialog.Builder((Activity) mContext);
        builder.setMessage(msg).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialogShow = false;
                L.d(TAG, "onClick: 执行gotoNoloWeb()前");
                if (isGotoWeb) gotoNoloWeb();
                dialog.dismiss();
                L.d(TAG, "onClick: 执行gotoNoloWeb()后");

                // killProcess followed by System.exit means the app never continues after ok.
                // isStallServer passes cancelable false, so back cannot dismiss its dialog.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);

            }
        });
        AlertDialog alert = builder.create();
        alert.setCancelable(cancelable);
        alert.show();
        dialogShow = true;
    }

    /**
     * Launches the companion's WarnActivity, with the flag in DIALOG_FLAG_KEY, only when the
     * companion app is not alive. Launch failures, such as the activity not existing, are printed
     * and ignored.
     */
    protected void showWarnDialog(Context context, int contentFlag) {
        try {
            if (AppUtils.isAppAlive(context, PKG_NAME)) return;
            Intent intent = new Intent();
            intent.putExtra("DIALOG_FLAG_KEY", contentFlag);
            intent.setComponent(new ComponentName(PKG_NAME, "com.belvonix.nolohome.core.WarnActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The two diagnostic logs query package state even in toB mode. After the toB check,
     * ForeverActivity is launched only when the package is installed and not running. A failed
     * launch is logged at info level and ignored.
     */
    public void pullNolo(Context context) {
        Log.d(TAG, "pullNolo: toB=" + toB);
        L.d(TAG, "pullNolo 已安装么？" + PKG_NAME + "|=" + AppUtils.isAvailable(context, PKG_NAME));
        L.d(TAG, "pullNolo 在运行么？" + SERVER_NAME + "|=" + AppUtils.isServiceRunning(context, SERVER_NAME));
        if (toB) return;
        try {
            if (AppUtils.isAvailable(context, PKG_NAME)) {
                if (!AliveUtils.isAppRunning(context, PKG_NAME)) {
                    Log.d(TAG, "pullNolo:" + PKG_NAME);
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(PKG_NAME, "com.belvonix.nolohome.core.funs.ForeverActivity"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("com.belvonix.nolohome.core.funs.ForeverActivity");
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            L.i(TAG, "pullNolo Activity 未注册: 无需要关注" + e.getMessage());
        }
    }


    /**
     * Skipped when running inside the core package itself. Otherwise it posts manufacturer:model,
     * serial, SDK level and this app's package as JSON. A failed request is only logged, and
     * JSONObject.put can throw, which is why the method declares Exception.
     */
    protected void reportBaseInfo() throws Exception {

        if ("com.belvonix.nolohome.core".equals(mContext.getPackageName())) return;

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String serial = Build.SERIAL;
        int currentapiVersion = Build.VERSION.SDK_INT;


        JSONObject params = new JSONObject();
        params.put("mobileId", manufacturer + ":" + model);
        params.put("mobileSerial", serial);
        params.put("androidVersion", currentapiVersion + "");
        params.put("gamePackage", mContext.getPackageName());
        OkHttpUtils.getInstance().post(params.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.d(TAG, "onFailure: ----reportBaseInfo-----");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's callback thread. An empty body returns without touching
                // REPORT_DATE.
                String result = response.body().string();

                L.d(TAG, "onResponse: --------reportBaseInfo---------" + result);

                if (TextUtils.isEmpty(result)) return;
                Gson gson = new Gson();
                ResponseBaseReport responseBean = gson.fromJson(result, ResponseBaseReport.class);
                // Only response code "0000" stores today's stamp. Any other code leaves the
                // previous REPORT_DATE in place.
                if ("0000".equals(responseBean.getResponseCode())) {
                    String dateNow = FORMATTER.format(new Date());
                    //记录此次上传的时间
                    SPUtils.put(mContext, "REPORT_DATE", dateNow);
                }
            }
        });

    }

    /**
     * Returns -1 when the properties cannot be read or SDK_VERSION_CODE is missing or not an
     * integer, since parseInt throws in each case. For example, "12" gives 12 and "1.2" gives -1.
     */
    public int getSdkCode() {
        int SDK_VERSION_CODE = -1;
        try {
            Properties properties = MyProperUtil.getProperties(mContext);
            String versionCode = properties.getProperty("SDK_VERSION_CODE");
            SDK_VERSION_CODE = Integer.parseInt(versionCode);
        } catch (Exception e) {
            Log.e(TAG, "getSdkCode: 读取SDK版本号失败");
        }
        return SDK_VERSION_CODE;

    }

    /**
     * "1.0.1" survives only if reading the properties throws. A missing SDK_VERSION_NAME key makes
     * getProperty return null, and null is returned.
     */
    public String getSdkName() {
        String SDK_VERSION_NAME = "1.0.1";
        try {
            Properties properties = MyProperUtil.getProperties(mContext);
            String versionName = properties.getProperty("SDK_VERSION_NAME");
            SDK_VERSION_NAME = versionName;
        } catch (Exception e) {
            Log.e(TAG, "getSdkCode: 读取SDK版本号失败");
        }

        return SDK_VERSION_NAME;
    }

    /**
     * Stops each observer that exists but keeps the objects, so openObserver can restart the same
     * instances.
     */
    protected void closeObserver() {
        if (mScreenObserver != null) mScreenObserver.stop();
        if (mKeyguardObserver != null) mKeyguardObserver.stop();
        if (mNetworkObserver != null) mNetworkObserver.stop();
    }

    /**
     * Each observer is created once with this manager as its listener and started on every call.
     */
    protected void openObserver() {
        //开启关闭屏幕的监听
        if (mScreenObserver == null) {
            mScreenObserver = new TcScreenObserver(mContext, this);
        }
        mScreenObserver.start();

        //开启网络监听
        if (mNetworkObserver == null) {
            mNetworkObserver = new TcNetworkObserver(mContext, this);
        }
        mNetworkObserver.start();

        //开启解除锁屏服务监听
        if (mKeyguardObserver == null) {
            mKeyguardObserver = new TcKeyguardObserver(mContext, this);
        }
        mKeyguardObserver.start();

    }

    /**
     * Like the screen-on and network callbacks, this acts only while the screen is on: it
     * relaunches the companion if needed and asks the subclass to start the server.
     */
    @Override
    public void onKeyguardGone(Context aContext) {
        L.d(TAG, "onKeyguardGone: ");
        if (isApplicationInForeground()) {
            pullNolo(aContext);
            dispatchStartServer(aContext);
        }

    }

    @Override
    public void onScreenOn(Context aContext) {
        L.d(TAG, "onScreenOn: ");


        if (isApplicationInForeground()) {
            pullNolo(aContext);
            dispatchStartServer(aContext);
        }
    }

    @Override
    public void onScreenOff(Context aContext) {

    }

    @Override
    public void onNetworkConnected(Context aContext) {
        L.d(TAG, "onNetworkConnected: ");
        if (isApplicationInForeground()) {
            pullNolo(aContext);
            dispatchStartServer(aContext);
        }
    }

    /**
     * Losing the network triggers the same relaunch-and-start path as regaining it.
     */
    @Override
    public void onNetworkUnConnected(Context aContext) {
        L.d(TAG, "onNetworkUnConnected: ");
        if (isApplicationInForeground()) {
            pullNolo(aContext);
            dispatchStartServer(aContext);
        }
    }

    /**
     * Called when BLE reports a disconnect while the controller type is anything other than 1.
     */
    protected abstract void reset3DofData();

    /**
     * onReceive runs on the main thread and does no work there. Each broadcast becomes a task on
     * the one-thread pool, so handlers never overlap and run in arrival order. Every task returns
     * early in loader mode or when isStallServer says the companion is missing.
     */
    class ConnectStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The action and intent are captured as finals because the task runs later on the pool
            // thread.
            final String action = intent.getAction();
            Log.d(TAG, ClientManager.this + "|mConnectStatusReceiver: " + action);
            mThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    if (Auxiliary.supportLoader(mContext)) return;
                    boolean isInstall = isStallServer();
                    Log.d(TAG, "onReceive: iaidl >" + homeEngine);
                    if (!isInstall) return;
                    // The companion's attach broadcast pushes status 1 before binding, so native
                    // code is already marked as connected while the bind is in progress.
                    if ("com.belvonix.attachedusb".equals(action)) {
                        statusTest = 1;
                        updateConnectedStatus(1);
                        boolean doBind = doBind();
                        Log.d(TAG, "onReceive: doBind=" + doBind);
                    } else if ("com.belvonix.detachedusb".equals(action)) {

                        // The companion's detach broadcast only pushes status 0. The service stays
                        // bound.
                        statusTest = 2;
                        updateConnectedStatus(0);

                    } else if ("com.belvonix.nolohome.core.USB_BEFORE_CREATE".equals(action)) {
                        // Both companion USB actions are handled the same way. A missing extra
                        // defaults to -1, and messageUSBDeviceStatus drops the event.
                        int usbDeviceType = intent.getIntExtra("device_type", -1);
                        int deviceStatus = intent.getIntExtra("device_status", -1);
                        messageUSBDeviceStatus(usbDeviceType, deviceStatus);
                    } else if ("com.belvonix.nolohome.core.USB_DEVICE".equals(action)) {
                        int usbDeviceType = intent.getIntExtra("device_type", -1);
                        int deviceStatus = intent.getIntExtra("device_status", -1);
                        messageUSBDeviceStatus(usbDeviceType, deviceStatus);
                    } else if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        L.d(TAG, "onReceive: " + device.toString());
                        if (device == null) return;

                        // A platform attach sets type 2 and status 1 for any device, before the
                        // usbDevices filter decides whether to bind.
                        updateControllerType(2);
                        updateConnectedStatus(1);

                        if (usbDevices == null || usbDevices.size() == 0) {
                            doBind();
                            return;
                        }

                        // Binds once for every matching entry, so a vendor and product pair listed
                        // twice calls doBind twice.
                        for (USBdevice usbDevice : usbDevices) {
                            if (device.getProductId() == usbDevice.productId && device.getVendorId() == usbDevice.vendorId) {
                                doBind();
                            }
                        }


                    } else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                        if (device == null) return;

                        // A platform detach pushes status 0 for any device that is present,
                        // whatever usbDevices holds.
                        updateConnectedStatus(0);

                        if (usbDevices == null) return;

                        if (usbDevices.size() <= 0) return;

                        for (USBdevice usbDevice : usbDevices) {
                            if (device.getProductId() == usbDevice.productId &&
                                    device.getVendorId() == usbDevice.vendorId) {
                            }
                        }
                    } else if (action.equals(BLEConfig.ACTION_DATA_RESOURCE_CONDITION)) {
                        int condition = intent.getIntExtra(BLEConfig.KEY_DATA, -1);
                        Log.d(TAG, "onReceive: condition=" + condition);
                        // Each known condition binds and then sets type and status. For example,
                        // CONN_ONLY_BLE gives type 1 and status 0, while CONN_NOTHING gives type
                        // -1 and status 0 without binding. An unmatched value does nothing.
                        switch (condition) {
                            case EnvConfig.CONN_ONLY_USB:
                                boolean result = doBind();
                                Log.d(TAG, "onReceive: doBind()=" + result);
                                updateControllerType(2);
                                updateConnectedStatus(1);
                                break;
                            case EnvConfig.CONN_ONLY_BLE:
                                boolean result1 = doBind();
                                Log.d(TAG, "onReceive: doBind()=" + result1);
                                updateControllerType(1);
                                updateConnectedStatus(0);
                                break;
                            case EnvConfig.CONN_USB_AND_BLE:
                                doBind();
                                updateControllerType(2);
                                updateConnectedStatus(1);
                                break;
                            case EnvConfig.CONN_NOTHING:
                                Log.d(TAG, "onReceive: 没有任何连接");
                                updateControllerType(-1);
                                updateConnectedStatus(0);
                                break;
                            default:
                                break;
                        }
                    } else if (action.equals(BLEConfig.ACTION_BLE_SCAN_RESULT)) {
                        String result = intent.getStringExtra(BLEConfig.KEY_DATA);
                        Log.d(TAG, "onReceive: 扫描 result=" + result);
                        if (TextUtils.isEmpty(result)) return;
                        switch (result) {
                            case "ScanFailed":
                                if (c1ScanResultCallbackMap == null) return;
                                int errorCode = intent.getIntExtra(BLEConfig.KEY_DATA_ERROR_EXTRA, -1);
                                // The scan error extra is offset by 4000. An extra of 2 reports
                                // 4002, and a missing extra reports 3999 because of the -1
                                // default.
                                messageRuntimeInfo(EnvConfig.RUNTIME_MSG_RUNTIME_EXCEPTION, 4000 + errorCode);

                                for (String key : c1ScanResultCallbackMap.keySet()) {
                                    C1ScanResultCallback listener = c1ScanResultCallbackMap.get(key);
                                    if (listener == null) continue;
                                    // A throwing callback stops delivery to the remaining
                                    // callbacks in this loop. The loops below follow the same
                                    // rule.
                                    try {
                                        listener.onScanFailed();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                break;
                            case "ScanResult":
                                // The list is passed as received to every scan callback. A null
                                // list ends the task before any callback runs.
                                ArrayList<BleBean> devices = intent.getParcelableArrayListExtra(BLEConfig
                                        .KEY_DATA_EXTRA);
                                if (devices == null) return;
                                Log.d(TAG, "onReceive: devices size = " + devices.size());

                                for (BleBean device : devices) {
                                    String deviceName = device.getName();
                                    if (TextUtils.isEmpty(deviceName)) continue;
                                    if (deviceName.contains("NOLO_Controller")) {

                                    }
                                }

                                if (c1ScanResultCallbackMap == null) return;
                                for (String key : c1ScanResultCallbackMap.keySet()) {
                                    C1ScanResultCallback listener = c1ScanResultCallbackMap.get(key);
                                    if (listener == null) continue;
                                    try {
                                        listener.onScanResult(devices);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }

                                break;
                            case "ScanOver":
                                if (c1ScanResultCallbackMap == null) return;
                                for (String key : c1ScanResultCallbackMap.keySet()) {
                                    C1ScanResultCallback listener = c1ScanResultCallbackMap.get(key);
                                    if (listener == null) continue;
                                    try {
                                        Log.d(TAG, "onReceive: ");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }

                                break;
                            default:
                                break;
                        }

                    } else if (action.equals(BLEConfig.ACTION_BLE_CONNECT_CONDITION)) {
                        String bleStatus = intent.getStringExtra(BLEConfig.KEY_DATA);
                        Log.d(TAG, "onReceive: 扫描 bleStatus=" + bleStatus);
                        if (TextUtils.isEmpty(bleStatus)) return;
                        // The status string chooses which C1ConnectStatusCallback method runs. An
                        // empty or unknown string notifies no one.
                        switch (bleStatus) {
                            case "BleStateTurnOn":
                                if (c1ConnectCallbackMap == null) return;
                                for (String key : c1ConnectCallbackMap.keySet()) {
                                    C1ConnectStatusCallback listener = c1ConnectCallbackMap.get(key);
                                    if (listener == null) continue;
                                    try {
                                        listener.onBleStateTurnOn();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                break;
                            case "BleStateTurnOff":
                                if (c1ConnectCallbackMap == null) return;
                                for (String key : c1ConnectCallbackMap.keySet()) {
                                    C1ConnectStatusCallback listener = c1ConnectCallbackMap.get(key);
                                    if (listener == null) continue;
                                    try {
                                        listener.onBleStateTurnOff();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                break;
                            case "BleStateOn":
                                if (c1ConnectCallbackMap == null) return;
                                for (String key : c1ConnectCallbackMap.keySet()) {
                                    C1ConnectStatusCallback listener = c1ConnectCallbackMap.get(key);
                                    if (listener == null) continue;
                                    try {
                                        listener.onBleStateOn();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                break;
                            case "BleStateOff":
                                // Status 0 is pushed only when the bound engine reports DoF 3.
                                // Callbacks are notified either way.
                                try {
                                    if (homeEngine != null && homeEngine.getNoloDoF() == 3) {
                                        Log.d(TAG, "onReceive: 3dof 下断开连接了");
                                        updateConnectedStatus(0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (c1ConnectCallbackMap == null) return;
                                for (String key : c1ConnectCallbackMap.keySet()) {
                                    C1ConnectStatusCallback listener = c1ConnectCallbackMap.get(key);
                                    if (listener == null) continue;
                                    try {
                                        listener.onBleStateOff();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                break;
                            case "BleStateConnected":
                                // Status 1 is pushed first, then the service is told to stop
                                // scanning. Callbacks receive the address extra, which may be null
                                // if the broadcast omitted it.
                                String address = intent.getStringExtra(BLEConfig.KEY_DATA_ADDRESS_EXTRA);
                                updateConnectedStatus(1);
                                try {
                                    if (homeEngine != null)
                                        homeEngine.stopScanC1(); //收到连接回调后停止扫描
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                if (c1ConnectCallbackMap == null) return;
                                for (String key : c1ConnectCallbackMap.keySet()) {
                                    C1ConnectStatusCallback listener = c1ConnectCallbackMap.get(key);
                                    if (listener == null) continue;
                                    try {
                                        listener.onBleStateConnected(address);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                break;
                            case "BleStateDisConnected":
                                String address1 = intent.getStringExtra(BLEConfig.KEY_DATA_ADDRESS_EXTRA);
                                // With controller type 1, status 0 is pushed only if the engine
                                // reports DoF 3. Any other type resets the 3DoF data instead.
                                // Callbacks are notified in both cases.
                                if (currentControlType == 1) {
                                    try {
                                        if (homeEngine != null && homeEngine.getNoloDoF() == 3) {
                                            Log.d(TAG, "onReceive: 3dof 下断开连接了");
                                            updateConnectedStatus(0);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    reset3DofData();
                                }


                                if (c1ConnectCallbackMap == null) return;
                                for (String key : c1ConnectCallbackMap.keySet()) {
                                    C1ConnectStatusCallback listener = c1ConnectCallbackMap.get(key);
                                    if (listener == null) continue;
                                    try {
                                        listener.onBleStateDisConnected(address1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }


    /**
     * Only 0 and 1 are accepted, and native code is updated before the static field. Any other
     * value, for example a status of 2 from a USB broadcast, is logged and leaves both unchanged.
     */
    protected void updateConnectedStatus(int connectedStatus) {
        if (connectedStatus == 0 || connectedStatus == 1) {
            JNIBelvoNix.setConnectedStatus(connectedStatus);
            currentConnectStatus = connectedStatus;
        } else {
            Log.e(TAG, "updateConnectedStatus: 非法状态参数");
        }

        Log.d(TAG, " updateConnectedStatus: 手柄类型|连接状态=" + ClientManager.currentControlType + "|" + currentConnectStatus);
    }


    /**
     * Drops the event when either value is -1. Otherwise it sets type 2, pushes the status, which
     * updateConnectedStatus filters to 0 or 1, and notifies USB callbacks. For example, type 0
     * with status 1 marks the link connected and forwards (0, 1). A throwing callback stops
     * delivery to the rest.
     */
    private void messageUSBDeviceStatus(int usbDeviceType, int status) {
        if (usbDeviceType == -1 || status == -1) return;
        updateControllerType(2);
        updateConnectedStatus(status);
        for (String key : usbConnectCallbackMap.keySet()) {
            USBConnectStatusCallback listener = usbConnectCallbackMap.get(key);
            if (listener == null) continue;
            try {
                listener.onUSBConnectedStatusChange(usbDeviceType, status);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Synchronized on this instance. The static type is written before callbacks run, so each
     * callback already sees the new value in currentControlType. A throwing callback stops
     * delivery to the remaining callbacks.
     */
    private synchronized void updateControllerType(int controlType) {
        Log.d(TAG, "updateControllerType: currentControlType=" + controlType);
        currentControlType = controlType;
        for (String key : deviceStatusCallbackMap.keySet()) {
            ControllerChangeCallback listener = deviceStatusCallbackMap.get(key);
            if (listener == null) continue;
            try {
                listener.onControllerChange(controlType);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }


    /**
     * Maps each message type to one ServerEnvCheckCallback method. errorCode is used only for
     * RUNTIME_MSG_RUNTIME_EXCEPTION, and its second argument is always null. Unknown types are
     * ignored, and a throwing callback stops delivery to the rest.
     */
    protected void messageRuntimeInfo(int messageType, int errorCode) {

        for (String key : serverEnvCheckCallbackMap.keySet()) {
            ServerEnvCheckCallback listener = serverEnvCheckCallbackMap.get(key);
            if (listener == null) continue;
            try {
                switch (messageType) {
                    case EnvConfig.RUNTIME_MSG_SERVER_NOT_INSTALL:
                        listener.onServerNotInstall();
                        break;
                    case EnvConfig.RUNTIME_MSG_SERVER_NOT_ALIVE:
                        listener.onServerNotAlive();
                        break;
                    case EnvConfig.RUNTIME_MSG_CLIENTAUTHFAIL:
                        listener.onClientAuthFail();
                        break;
                    case EnvConfig.RUNTIME_MSG_RUNTIME_EXCEPTION:
                        listener.onRuntimeException(errorCode, null);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    public abstract void doOnLibraryChanged();

}
