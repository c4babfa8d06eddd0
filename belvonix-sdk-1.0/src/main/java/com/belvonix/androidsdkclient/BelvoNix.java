/*
 * Connects a host app to a tracking service in a separate companion package (PKG_NAME) through a
 * bound AIDL interface, and forwards pose, controller, battery, version and haptic calls to it.
 * One shared instance, created by getInstance, registers a connection and USB receiver, reads USB
 * vendor and product pairs from an asset, installs a crash handler and activity lifecycle
 * callbacks, and starts screen, network and keyguard observers. openServer starts and binds the
 * service, and onServiceConnected then authenticates with the app key. The result arrives through
 * authentiListener and sets the static authSuccess flag, which gates pose and controller reads and
 * lets onActivityResumed reconnect. closeServer undoes the binding, the remote registrations, the
 * receivers, the native state and the observers.
 */
package com.belvonix.androidsdkclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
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
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.belvonix.androidsdkclient.monitor.TcKeyguardObserver;
import com.belvonix.androidsdkclient.monitor.TcNetworkObserver;
import com.belvonix.androidsdkclient.monitor.TcScreenObserver;
import com.belvonix.bean.IAIDLDemo;
import com.belvonix.bean.IAuthentiListener;
import com.belvonix.bean.ICallback;
import com.belvonix.bean.NControllerState;
import com.belvonix.bean.NTrackedDevicePose;
import com.belvonix.bean.NVector2;
import com.belvonix.crash.CrashHandler;
import com.belvonix.jni.JNIBelvoNix;
import com.belvonix.util.AliveUtils;
import com.belvonix.util.AppUtils;
import com.belvonix.util.MetaDataHelper;
import com.belvonix.util.MyProperUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements the three observer listener interfaces so that openObserver can hand this instance to
 * each observer as its callback target.
 */
public class BelvoNix implements TcNetworkObserver.INetworkListener, TcScreenObserver.IScreenListener, TcKeyguardObserver.IKeyguardListener {

    private static final String TAG = "BelvoNix";
    /**
     * Stays empty until setAppKey runs; while it is empty, onServiceConnected skips
     * authentication.
     */
    private String appKey = "";

    private static final String SERVER_URL = "server_url";
    public static final boolean debug = false;
    /**
     * Static, so every instance shares it. Only authentiListener sets it; onServiceConnected,
     * closeServer and a non-200 result clear it.
     */
    private static boolean authSuccess = false;
    /**
     * Stops showNormalDialog from stacking a second dialog. Only the ok handler resets it, and
     * that handler then ends the process.
     */
    private boolean dialogShow = false;
    /**
     * Set once by initEnv. When it is true, pullNolo returns without launching the companion
     * activity.
     */
    public boolean toB = false;

    private static final String ACTION_HEART_BEAT_FEEDBACK = "com.belvonix.nolohome.HEART_BEAT_FEEDBACK";
    private static final String KEY_HEART_BEAT_FEEDBACK_APPKEY = "key_feedback_appKey";
    private static final String KEY_HEART_BEAT_FEEDBACK_PKG = "key_feedback_pkg";
    private static final String ACTION_HEART_BEAT_BASE = "com.belvonix.nolohome.HEART_BEAT";
    /**
     * Static and rebuilt only by authenticate, as the base action plus "_" plus the key; until
     * then it keeps its initial value.
     */
    private static String ACTION_HEART_BEAT = "";

    private static final String ACTION_ATTACHED_USB = "com.belvonix.attachedusb";
    private static final String ACTION_DETACHED_USB = "com.belvonix.detachedusb";
    private static final String PKG_NAME = "com.belvonix.nolohome.core";
    private static final String ACTIVITY_NAME = "com.belvonix.nolohome.core.funs.ForeverActivity";
    private static final String ACTIVITY_NAME_WARN = "com.belvonix.nolohome.core.WarnActivity";
    private static final String SERVER_NAME = "com.belvonix.nolohome.core.NoloService";
    public static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Codes 1 to 7 are passed as the first argument of reportGameCondition by the lifecycle
     * callbacks. Save-instance-state uses ACTIVITY_OTHER, and destroy uses ACTIVITY_DESTROYED.
     */
    private static final int ACTIVITY_CREATED = 1;
    private static final int ACTIVITY_STARTED = 2;
    private static final int ACTIVITY_RESUMED = 3;
    private static final int ACTIVITY_PAUSED = 4;
    private static final int ACTIVITY_STOPPED = 5;
    private static final int ACTIVITY_DESTROYED = 6;
    private static final int ACTIVITY_OTHER = 7;
    /**
     * Lifecycle counters that only increase and are never reset; visibility and foreground state
     * come from comparing them in pairs.
     */
    private int resumed;
    private int paused;
    private int started;
    private int stopped;
    /**
     * Stays -1 until getSdkCode parses the configured value; a failed parse leaves the last stored
     * value.
     */
    public static int SDK_VERSION_CODE = -1;
    public static String SDK_VERSION_NAME = "1.0.0";
    private TcNetworkObserver mNetworkObserver;
    private TcScreenObserver mScreenObserver;
    private TcKeyguardObserver mKeyguardObserver;
    /**
     * Created lazily with the Activity context and reused, so each dialog only replaces the
     * message and the button.
     */
    private AlertDialog.Builder builder;
    private static final int DIALOG_FLAG_FAIL_NOLOHOME_NOT_ALIVE = -700;
    /**
     * Sent as the DIALOG_FLAG_KEY extra to the warning activity when the service connection
     * handler throws.
     */
    private static final int DIALOG_FLAG_FAIL_AUTH = -800;
    public static final String DIALOG_FLAG_KEY = "DIALOG_FLAG_KEY";
    public static final String CONFIG_SDK_VERSION_CODE = "SDK_VERSION_CODE";
    public static final String CONFIG_SDK_VERSION_NAME = "SDK_VERSION_NAME";
    /**
     * When it is non-empty and not exactly "3D", a missing install or a failed bind shows a
     * blocking dialog; when it is empty, no dialog is shown.
     */
    private String appTypeMetaData;

    public String getAppKey() {
        return appKey;
    }

    /**
     * Null while unbound; each forwarding method checks it first and returns a default value
     * instead of calling the service.
     */
    private IAIDLDemo iaidlDemo;
    private Context mContext;
    private boolean isBinded = false;
    /**
     * Tracks whether mConnectStatusReceiver is registered, so openServer and closeServer
     * unregister it at most once between them.
     */
    private boolean isRegist = false;
    private boolean isRegistHeartbeat = false;

    //读取DEVICE_FILTER.xml的变量
    private final ArrayList<USBdevice> usbDevices;

    /**
     * Created on the first getInstance call and never cleared in the shown code; getInstanceToSo
     * reads it without creating it.
     */
    private static BelvoNix instance;

    private BelvoNix(Context context) {
        mContext = context;
        iaidlDemo = null;
        // Runs first so that toB and appTypeMetaData are set before any receiver, observer or
        // lifecycle callback can read them.
        initEnv();

        //注册心跳与USB插拔监听
        IntentFilter filter = new IntentFilter();
        // Reads the static action as it stands now; before any authenticate call it still holds
        // its initial value.
        filter.addAction(ACTION_HEART_BEAT);
        filter.addAction(ACTION_ATTACHED_USB);
        filter.addAction(ACTION_DETACHED_USB);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // No branch of the receiver matches this action, so receiving it only runs the install
        // check in isStallServer.
        filter.addAction("com.belvonix.detachedusb_test");
        // Field initializers run before the constructor body, so mConnectStatusReceiver and
        // serviceConnection already exist at this point.
        mContext.registerReceiver(mConnectStatusReceiver, filter);

        //解析device_filter.xml中的id变量
        usbDevices = parseXmlData();
        isRegist = true;

        CrashHandler.newInstance().init(mContext);

        // Callbacks are registered on the Application so that the counters see every activity in
        // the process, not only mContext.
        Application applicationContext = (Application) context.getApplicationContext();
        applicationContext.registerActivityLifecycleCallbacks(new UnityActivityLifecycleCallbacks());

        // Once started, the observers can call onScreenOn and the other listener methods at any
        // time.
        openObserver();
    }


    /**
     * Only the context of the first call is kept for the life of the instance; later calls ignore
     * their argument. showNormalDialog needs that context to be an Activity.
     */
    public static BelvoNix getInstance(Context context) {

        Log.d(TAG, "getInstance: -------------------------");
        if (instance == null) {
            instance = new BelvoNix(context);
        }
        return instance;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.d(TAG, "onServiceConnected: ");
            try {
                // Wraps the binder in the AIDL proxy; calls through it can throw RemoteException.
                iaidlDemo = IAIDLDemo.Stub.asInterface(service);
                // Bound from here on, even if the authentication below throws, so doUnBind
                // releases the connection.
                isBinded = true;
                // A new service instance has not checked the key yet, even after an earlier
                // success (which only keeps onActivityResumed reconnecting until here).
                authSuccess = false;
                //先判断是否已经 鉴权过了

                if (!authSuccess) {
                    String appKey = getAppKey();
                    if (!TextUtils.isEmpty(appKey)) {
                        authenticate();
                    } else {
                        Log.e(TAG, "onServiceConnected: appKey==null");
                    }
                }

            } catch (Exception e) {
                // The warning activity starts only when isAppAlive reports the companion as not
                // alive, as showWarnDialog checks.
                showWarnDialog(mContext, DIALOG_FLAG_FAIL_AUTH);
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected: ");
            // authSuccess is not cleared here, so with isBinded now false, the next
            // onActivityResumed calls openServer to reconnect.
            iaidlDemo = null;
            isBinded = false;
        }
    };

    /**
     * Returns the result of bindService, which tells whether the bind request was accepted; the
     * connection itself is reported later through serviceConnection.
     */
    private boolean doBind() {
        // 先开启服务

        startServer(mContext);

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PKG_NAME, SERVER_NAME));
        intent.setPackage(PKG_NAME);
        intent.setAction(SERVER_NAME);
        // With BIND_AUTO_CREATE the binding also creates the service if the start above did not
        // run.
        return mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void doUnBind() {
        // The guard keeps unbindService from being called for a connection that is not bound,
        // which Android rejects with an exception.
        if (isBinded) {
            mContext.unbindService(serviceConnection);
            // Android does not call onServiceDisconnected after an explicit unbind, so the proxy
            // and the flag are cleared here.
            iaidlDemo = null;
            isBinded = false;
        }
    }

    /**
     * Returns whether the companion package is installed. When it is missing, non-3D apps also get
     * a non-cancelable dialog whose ok button opens the configured URL and ends the process.
     */
    public boolean isStallServer() {
        if (mContext instanceof Activity) {
            Log.d(TAG, "isStallServer: mContext instanceof  Activity");
        }
        boolean result;

        // The check goes only by installation; whether the companion app or service is running is
        // not considered.
        boolean isInstall = AppUtils.isAvailable(mContext, PKG_NAME);
        if (!isInstall) {
            result = false;
            if (!TextUtils.isEmpty(appTypeMetaData) && !appTypeMetaData.equals("3D")) {
                showNormalDialog("请安装并启动NOLO HOME后再运行游戏。(Please install and run NOLO HOME before start a game.)", false, true);
            }
        } else {
            result = true;
        }
        return result;
    }

    public boolean isInstallNoloHome() {
        return AppUtils.isAvailable(mContext, PKG_NAME);
    }

    /**
     * Reads two manifest metadata values once. For example, a distribute value of
     * "Industry-Edition" lowercases to text containing "industry" and sets toB.
     */
    private void initEnv() {

        String distributeMetaData = MetaDataHelper.readDistributeMetaData(mContext);
        if (!TextUtils.isEmpty(distributeMetaData) && distributeMetaData.toLowerCase().contains("industry")) {
            toB = true;
        }
        appTypeMetaData = MetaDataHelper.readAppTypeMetaData(mContext);
    }


    /**
     * For example, two starts and one stop give 2 > 1, so some activity is still visible.
     */
    public boolean isApplicationVisible() {
        return this.started > this.stopped;
    }

    /**
     * For example, three resumes and two pauses give 3 > 2, so an activity is in the foreground;
     * equal counts mean none is.
     */
    public boolean isApplicationInForeground() {
        return this.resumed > this.paused;
    }

    /**
     * Shows a dialog with one ok button that ends the process. It returns without showing anything
     * when a dialog is already up or mContext is not an Activity.
     */
    private void showNormalDialog(String content, boolean cancelable, boolean gotoWeb) {

        if (mContext instanceof Activity) {
            Log.e(TAG, "showNormalDialog: mContext instanceof  Activity");
        } else {
            Log.e(TAG, "showNormalDialog: mContext 不是  Activity 将返回，请传Activity");
        }

        if (dialogShow) {
            return;
        }
        /**
         * 由于该对象是外部传进来的，不是Activity 对象
         */
        if (!(mContext instanceof Activity)) {
            return;
        }

        if (builder == null) {
            builder = new AlertDialog.Builder((Activity) mContext);
        }
        // setMessage and setPositiveButton replace the values left by an earlier call on the
        // reused builder.
        builder.setMessage(content)
                .setPositiveButton("ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialogShow = false;

                                Log.d(TAG, "onClick: 执行gotoNoloWeb()前");
                                // The browser intent is sent before the process is killed; when
                                // gotoWeb is false, ok only ends the process.
                                if (gotoWeb) {
                                    gotoNoloWeb();
                                }
                                dialog.dismiss();

                                Log.d(TAG, "onClick: 执行gotoNoloWeb()后");
                                // The process is killed first; System.exit after it only runs if
                                // the kill has not already ended it.
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        });
        AlertDialog alert = builder.create();
        // When cancelable is false, back and outside taps cannot close the dialog, so ok is the
        // only way out.
        alert.setCancelable(cancelable);
        alert.show();
        dialogShow = true;
    }

    /**
     * One vendor and product pair read from device_filter.xml; productId stays 0 when the tag has
     * no product-id attribute.
     */
    public class USBdevice {
        public int productId;
        public int vendorId;
    }

    /**
     * Launches the companion activity and service, then binds. On success it initializes the
     * native library; on failure it stops USB-driven rebinding by unregistering the connection
     * receiver, and non-3D apps get a blocking dialog.
     */
    public void openServer() {
        Log.d(TAG, "openServer: ----------------------------------------");

        pullNolo(mContext);
        startServer(mContext);
        //绑定成功则初始化so，否则提示
        if (doBind()) {
            JNIBelvoNix.initSo();
        } else {
            pullNolo(mContext);
            // After this, USB attach events no longer call doBind, until a new instance registers
            // the receiver again.
            if (isRegist) {
                mContext.unregisterReceiver(mConnectStatusReceiver);
                isRegist = false;
            }
            //区分3D应用和VR
            if (!TextUtils.isEmpty(appTypeMetaData) && !appTypeMetaData.equals("3D")) {
                showNormalDialog("请先启动NOLO HOME后再运行游戏。(Please run NOLO HOME before start a game.)", false, false);
            }
        }
    }

    /**
     * True only when the companion package is installed and a service connection is currently
     * bound.
     */
    public boolean isStartUpNoloHome() {
        Log.d(TAG, "isStartUpNoloHome: ----------------------------------------");
        if (AppUtils.isAvailable(mContext, PKG_NAME) && isBinded) {
            return true;
        }
        return false;
    }

    /**
     * Swallows any exception, so a failure to start the warning activity is only printed.
     */
    private void showWarnDialog(Context context, int contentFlag) {
        try {
            boolean isAlive = AppUtils.isAppAlive(context, PKG_NAME);
            if (!isAlive) {
                Intent intent = new Intent();
                intent.putExtra(DIALOG_FLAG_KEY, contentFlag);
                intent.setComponent(new ComponentName(PKG_NAME, ACTIVITY_NAME_WARN));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remote callbacks are unregistered while iaidlDemo is still set, before doUnBind clears it. A
     * RemoteException on the first call skips the second, but teardown continues.
     */
    public void closeServer() {
        try {
            // The callback was registered under the app key, so unregistering needs a non-empty
            // key.
            if (iaidlDemo != null && callback != null && !TextUtils.isEmpty(getAppKey())) {
                iaidlDemo.unregisterCallback(getAppKey(), callback);
            }

            if (iaidlDemo != null && authentiListener != null) {
                iaidlDemo.unregisterAuthentiListener(getAppKey(), authentiListener);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        doUnBind();
        JNIBelvoNix.finishSo();

        if (isRegist) {
            mContext.unregisterReceiver(mConnectStatusReceiver);
            isRegist = false;
        }
        if (isRegistHeartbeat) {
            mContext.unregisterReceiver(heartbeatReceiver);
            isRegistHeartbeat = false;
        }
        // Clearing the static flag also stops onActivityResumed from reconnecting after teardown.
        authSuccess = false;
        closeObserver();
    }

    /**
     * Returns -1 when unbound. No authentication check is made, unlike the pose and controller
     * reads.
     */
    public int getElectricityByDeviceType(int type) throws RemoteException {

        if (iaidlDemo == null) {
            return -1;
        }

        return iaidlDemo.getElectricityByDeviceType(type);

    }

    public void setHmdType(int hmdType) throws RemoteException {
        if (iaidlDemo == null) {
            return;
        }


        iaidlDemo.setHmdType(hmdType);
    }

    public void setHmdTrackingCenter(float x, float y, float z) throws RemoteException {
        if (iaidlDemo == null) {
            return;
        }


        iaidlDemo.SetHmdTrackingCenter(x, y, z);
    }

    /**
     * Returns an empty pose both when unbound and when not yet authenticated, so callers see the
     * same default in both cases.
     */
    public NTrackedDevicePose getPoseByDeviceType(int type) throws RemoteException {
        if (iaidlDemo == null) {
            return new NTrackedDevicePose();
        }

        if (!authSuccess) {
            return new NTrackedDevicePose();
        }
        return iaidlDemo.getPoseByDeviceType(type);

    }

    /**
     * Same gating as getPoseByDeviceType: an empty state unless the service is bound and
     * authSuccess is true.
     */
    public NControllerState getControllerStatesByDeviceType(int type) throws RemoteException {
        if (iaidlDemo == null) {
            return new NControllerState();
        }
        if (!authSuccess) {
            return new NControllerState();
        }
        return iaidlDemo.getControllerStatesByDeviceType(type);

    }

    /**
     * Needs only a bound service; the pulse is sent even before authentication succeeds.
     */
    public void triggerHapticPulse(int deviceType, int intensity) throws RemoteException {
        if (iaidlDemo == null) {
            return;
        }

        iaidlDemo.triggerHapticPulse(deviceType, intensity);

    }

    /**
     * Returns -1 when unbound; otherwise it returns whatever the service reports.
     */
    public int setPredictionTime(int predictionTime) throws RemoteException {
        if (iaidlDemo == null) {
            return -1;
        }

        return iaidlDemo.setPredictionTime(predictionTime);

    }

    public int getElectricityValueByDeviceType(int type) throws RemoteException {
        if (iaidlDemo == null) {
            return -1;
        }


        return iaidlDemo.getElectricityValueByDeviceType(type);

    }

    public int getNoloHardwareVersionByDeviceType(int type) throws RemoteException {
        if (iaidlDemo == null) {
            return -1;
        }

        return iaidlDemo.getNoloHardwareVersionByDeviceType(type);

    }

    /**
     * The -1 fallback is returned as the float -1.0.
     */
    public float getNoloSoftwareVersionByDeviceType(int type) throws RemoteException {
        if (iaidlDemo == null) {
            return -1;
        }


        return iaidlDemo.getNoloSoftwareVersionByDeviceType(type);

    }

    public int getNoloSoVersion() throws RemoteException {
        if (iaidlDemo == null) {
            return -1;
        }

        return iaidlDemo.getNoloSoVersion();

    }

    public int add(int i, int j) throws RemoteException {
        if (iaidlDemo == null) {
            return -1;
        }

        return iaidlDemo.add(i, j);

    }

    /**
     * Logs starting with "SDK" are forwarded unchanged. Any other log is wrapped with app info,
     * then device info, and prefixed with CrashHandler.TAG_GAME and CRLF. For example, "boom"
     * becomes TAG_GAME + ":\r\n" + appendDeviceInfo(appendAppInfo("boom")). Nothing is sent while
     * unbound.
     */
    public void reportError(String errorLog) throws RemoteException {
        String newErrorLog = "";
        if (iaidlDemo == null) {
            return;
        }
        if (!errorLog.startsWith("SDK")) {
            // Refreshes the collected device fields before appendDeviceInfo reads them.
            CrashHandler.newInstance().collectDeviceInfo(mContext);
            String wapErrorLog = CrashHandler.newInstance().appendAppInfo(errorLog);
            newErrorLog = CrashHandler.TAG_GAME + ":\r\n" + CrashHandler.newInstance().appendDeviceInfo(wapErrorLog);
        } else {
            newErrorLog = errorLog;
        }
        iaidlDemo.reportError(newErrorLog);
    }

    /**
     * Stores the key and tries to authenticate at once. If the service is not bound yet,
     * authenticate returns early, and onServiceConnected retries once the connection arrives.
     */
    public void setAppKey(String appKey) {
        Log.d(TAG, appKey);

        this.appKey = appKey;

        try {
            authenticate();
        } catch (Exception e) {
            Log.e(TAG, "setAppKey: 挂了");
        }
    }

    /**
     * Answers each heartbeat with a broadcast that carries the app key and the process name.
     */
    private BroadcastReceiver heartbeatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ACTION_HEART_BEAT.equals(action)) {
                Intent intentFeedback = new Intent();
                intentFeedback.setAction(ACTION_HEART_BEAT_FEEDBACK);
                // setPackage limits delivery of the feedback to the companion package.
                intentFeedback.setPackage(PKG_NAME);
                intentFeedback.putExtra(KEY_HEART_BEAT_FEEDBACK_APPKEY, getAppKey());
                intentFeedback.putExtra(KEY_HEART_BEAT_FEEDBACK_PKG, AppUtils.getAppProcessName(mContext));
                context.sendBroadcast(intentFeedback);
            }
        }
    };
    /**
     * Starts at 0 and becomes 1 after an attached broadcast and 2 after a detached broadcast from
     * the companion; getStatusTest returns it.
     */
    public static int statusTest = 0;
    /**
     * Handles the companion's connection broadcasts and the system USB attach and detach events.
     * Every action first passes the install check, which can show a dialog and ends handling when
     * the package is missing.
     */
    private final BroadcastReceiver mConnectStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.d(TAG, "mConnectStatusReceiver: " + action);
            // 1. 是否安装了 NoloHome
            boolean isInstall = isStallServer();
            if (!isInstall) {
                return;
            }
            if (ACTION_ATTACHED_USB.equals(action)) {
                statusTest = 1;
                // Passes the connection state to the native layer: 1 for attached, 0 for detached.
                JNIBelvoNix.setConnectedStatus(1);

            } else if (ACTION_DETACHED_USB.equals(action)) {
                statusTest = 2;
                JNIBelvoNix.setConnectedStatus(0);
            }
            // A device matches only when both its product id and its vendor id equal a parsed
            // entry. A match binds only if nothing is bound yet.
            if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {

                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                Log.d(TAG, "onReceive: " + device);
                if (device == null) {
                    return;
                }
                if (usbDevices == null) {
                    return;
                }

                if (usbDevices.size() <= 0) {
                    return;
                }
                for (USBdevice usbDevice : usbDevices) {
                    if (device.getProductId() == usbDevice.productId && device.getVendorId() == usbDevice.vendorId) {
                        Log.d(TAG, "onReceive: 进入");
                        if (!isBinded) {
                            // isBinded becomes true only in onServiceConnected, not here when the
                            // bind is requested.
                            doBind();
                        }
                    }
                }
            } else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }

                if (usbDevices == null) {
                    return;
                }
                if (usbDevices.size() <= 0) {
                    return;
                }
                // doUnBind does nothing when nothing is bound, so more than one matching entry
                // causes no second unbind.
                for (USBdevice usbDevice : usbDevices) {
                    if (device.getProductId() == usbDevice.productId && device.getVendorId() == usbDevice.vendorId) {
                        doUnBind();
                    }
                }
            }
        }
    };

    /**
     * 唤起NolohomeActivity
     *
     * @param context
     */
    public void pullNolo(Context context) {
        // Launches the companion activity only when toB is false, the package is installed and the
        // app is not reported running. A failure such as a missing activity is logged at info
        // level and otherwise ignored.
        if (toB) {
            return;
        }

        try {

            if (AppUtils.isAvailable(context, PKG_NAME)) {
                // 如果nolohome 的 没运行

                if (!AliveUtils.isAppRunning(context, PKG_NAME)) {
                    Log.d(TAG, "pullNolo:" + PKG_NAME);
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(PKG_NAME, ACTIVITY_NAME));
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(ACTIVITY_NAME);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            //屏蔽
            Log.i(TAG, "pullNolo Activity 未注册: 无需要关注" + e.getMessage());
        }
    }

    /**
     * Starts the companion service only when it is installed and not already running; any
     * exception is logged and swallowed.
     */
    private void startServer(Context context) {
        try {

            if (AppUtils.isAvailable(context, PKG_NAME) && !AppUtils.isServiceRunning(context, SERVER_NAME)) {
                Log.d(TAG, "startServer: 拉起" + PKG_NAME);

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(PKG_NAME, SERVER_NAME));
                intent.setPackage(PKG_NAME);
                intent.setAction(SERVER_NAME);
                // From Android 8.0 on, background apps cannot use startService for another app's
                // service, so startForegroundService is used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }


            } else {
              Log.d(TAG, "startServer: 正在运行 或者 没有安装" + PKG_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
          Log.e(TAG, "startServer: Exception==>" + e.getMessage());
        }
    }

    //解析device_filter.xml 返回数据
    private ArrayList<USBdevice> parseXmlData() {
        // Lists assets/xml and parses only device_filter.xml. Returns an empty list when the file
        // is absent; a parse or IO error stops parsing and returns the entries read so far.
        ArrayList<USBdevice> list = new ArrayList<USBdevice>();
        InputStream is = null;
        try {
            String[] fileName = mContext.getAssets().list("xml");
            if (fileName.length > 0) {
                for (int i = 0; i < fileName.length; i++) {
                    if (fileName[i].equals("device_filter.xml")) {
                        new File(fileName[i]);
                        XmlPullParser xmlParser = Xml.newPullParser();
                        is = mContext.getAssets().open("xml/" + fileName[i]);
                        xmlParser.setInput(is, "utf-8");
                        int evtType = xmlParser.getEventType();
                        // Pull parsing walks events one by one until the end of the document; only
                        // start tags named usb-device produce entries.
                        while (evtType != XmlPullParser.END_DOCUMENT) {
                            switch (evtType) {
                                case XmlPullParser.START_TAG:
                                    Log.d(TAG, "当前标签是：" + xmlParser.getName());
                                    if (xmlParser.getName().equals("usb-device")) {
                                        USBdevice usbdevices = new USBdevice();
                                        // Each usb-device tag needs vendor-id; without
                                        // product-id the entry keeps productId 0. A missing
                                        // vendor-id or an unparsable number throws an unchecked
                                        // exception, which is not caught here and propagates out
                                        // of the constructor.
                                        String product = xmlParser.getAttributeValue(null, "product-id");
                                        // For example, "0x1234" is cut to "1234" and parsed in
                                        // base 16 as 4660, while "4660" is parsed in base 10 as
                                        // the same 4660. Uppercase "0X" takes the decimal branch.
                                        if (product != null && product.startsWith("0x")) {
                                            product = product.substring(2, product.length());
                                            int product_id = Integer.parseInt(product, 16);
                                            usbdevices.productId = product_id;
                                        } else if (product != null) {
                                            int product_id = Integer.parseInt(product);
                                            usbdevices.productId = product_id;
                                        }
                                        String vendor = xmlParser.getAttributeValue(null, "vendor-id");
                                        // For example, "0x0483" is parsed in base 16 as 1155.
                                        if (vendor.startsWith("0x")) {
                                            vendor = vendor.substring(2, vendor.length());
                                            int vendor_id = Integer.parseInt(vendor, 16);
                                            usbdevices.vendorId = vendor_id;
                                        } else {
                                            int vendor_id = Integer.parseInt(vendor);
                                            usbdevices.vendorId = vendor_id;
                                        }

                                        list.add(usbdevices);
                                        Log.d(TAG, "第一个属性：product-id: " + xmlParser.getAttributeValue(null, "product-id"));
                                        Log.d(TAG, "第二个属性：vendor-id: " + xmlParser.getAttributeValue(null, "vendor-id"));
                                    }

                                    break;
                                case XmlPullParser.START_DOCUMENT:
                                    Log.i(TAG, "xml解析开始");
                                    break;
                                case XmlPullParser.TEXT:
                                    Log.d(TAG, "Text:" + xmlParser.getText());
                                    break;
                            }
                            // Advances to the next event; without this call the loop would repeat
                            // the same event forever.
                            evtType = xmlParser.next();

                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The asset stream is closed whether parsing ends or fails.
            if (is != null) {
                // A failure to close is printed, and the parsed list is still returned.
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Builds the same explicit component, package and action as startServer and doBind.
     */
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
     * Returns the existing instance or null; it never creates one.
     */
    private static BelvoNix getInstanceToSo() {

        if (instance == null) {
            return null;
        } else {
            return instance;
        }
    }

    public int getStatusTest() {
        return statusTest;
    }

    public int Test() {
        return 6;
    }


    /**
     * Registers the heartbeat receiver once, then the auth listener and the callback, then sends
     * the key and the host package name. The result arrives later through authentiListener, not as
     * a return value, which is why the listener is registered first.
     */
    public void authenticate() throws RemoteException {
        if (iaidlDemo == null) {
            Log.d(TAG, "authenticate: ==》iaidlDemo == null");
            return;
        }
        // The success flag is static and shared by all callers. Once it is set, repeated calls do
        // nothing until closeServer(), a new service connection or a non-200 result clears it.
        if (authSuccess) {// 鉴权成功了就不用玩了
            return;
        }

        // The host app's own package name is sent with the key.
        String pkgName = mContext.getPackageName();
        // The heartbeat receiver is registered only once, until closeServer() clears the flag. A
        // key set after that keeps the action built here. Example: key "abc" gives
        // "com.belvonix.nolohome.HEART_BEAT_abc".
        if (!isRegistHeartbeat) {
            ACTION_HEART_BEAT = "";
            ACTION_HEART_BEAT = ACTION_HEART_BEAT_BASE + "_" + getAppKey();
            //注册心跳监听
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_HEART_BEAT);
            mContext.registerReceiver(heartbeatReceiver, filter);
            isRegistHeartbeat = true;
        }

        iaidlDemo.registerAuthentiListener(appKey, authentiListener);
        iaidlDemo.registerCallback(appKey, callback);
        iaidlDemo.authenticate(appKey, pkgName);

    }

    /**
     * When the service reports a vector whose x is 3, the host process ends; other values are only
     * logged.
     */
    protected ICallback callback = new ICallback.Stub() {
        @Override
        public void onResult(NVector2 vo) throws RemoteException {
            Log.d(TAG, "onResult: 开始");
            if (vo.getX() == 3) {
                Log.d(TAG, "onResult: bug前");
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

        }
    };

    /**
     * Only the code 200 sets authSuccess; any other code clears it, which blocks pose and
     * controller reads again.
     */
    protected IAuthentiListener authentiListener = new IAuthentiListener.Stub() {
        @Override
        public void onResult(int vo) throws RemoteException {
            Log.d(TAG, "onResult: 开始=============================" + vo);
            if (vo == 200) {
                authSuccess = true;
            } else {
                authSuccess = false;
            }
        }
    };


    static {

        // Loads the native library when the class is first used; if it is missing, class
        // initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("BelvoNix");
    }


    /**
     * Stops each observer that exists and keeps the objects, so a later openObserver restarts the
     * same ones.
     */
    private void closeObserver() {
        if (mScreenObserver != null) {
            mScreenObserver.stop();
        }
        if (mKeyguardObserver != null) {
            mKeyguardObserver.stop();
        }
        if (mNetworkObserver != null) {
            mNetworkObserver.stop();
        }
    }

    /**
     * Creates each observer lazily and always starts it, so calling this twice starts the existing
     * observers again.
     */
    private void openObserver() {
        if (mScreenObserver == null) {
            mScreenObserver = new TcScreenObserver(mContext, this);
        }
        mScreenObserver.start();

        if (mNetworkObserver == null) {
            mNetworkObserver = new TcNetworkObserver(mContext, this);
        }
        mNetworkObserver.start();

        if (mKeyguardObserver == null) {
            mKeyguardObserver = new TcKeyguardObserver(mContext, this);
        }
        mKeyguardObserver.start();

    }


    /**
     * Keyguard dismissal, screen on, network connect and network loss all relaunch the companion
     * activity and service, but only while one of this app's activities is in the foreground.
     */
    @Override
    public void onKeyguardGone(Context aContext) {
        Log.d(TAG, "onKeyguardGone: ");
        if (isApplicationInForeground()) {
            pullNolo(aContext);
            startServer(aContext);
        }
    }

    @Override
    public void onScreenOn(Context aContext) {
        Log.d(TAG, "onScreenOn: " + "");
        if (isApplicationInForeground()) {
            pullNolo(aContext);
            startServer(aContext);
        }
    }

    @Override
    public void onScreenOff(Context aContext) {
    }

    @Override
    public void onNetworkConnected(Context aContext) {
        Log.d(TAG, "onNetworkConnected: ");
        if (isApplicationInForeground()) {
            pullNolo(aContext);
            startServer(aContext);
        }
    }

    @Override
    public void onNetworkUnConnected(Context aContext) {
        Log.d(TAG, "onNetworkUnConnected: ");
        if (isApplicationInForeground()) {
            pullNolo(aContext);
            startServer(aContext);
        }
    }

    /**
     * Parses the configured SDK_VERSION_CODE into the static field; for example "12" yields 12. A
     * missing or non-numeric value leaves the previous value, -1 at first.
     */
    public int getSdkCode() {

        try {
            Properties properties = MyProperUtil.getProperties(mContext);
            String versionCode = properties.getProperty(CONFIG_SDK_VERSION_CODE);
            SDK_VERSION_CODE = Integer.parseInt(versionCode);
        } catch (Exception e) {
            Log.e(TAG, "getSdkCode: 读取SDK版本号失败");
        }
        return SDK_VERSION_CODE;
    }

    /**
     * getProperty returns null for a missing key, and that null is stored and returned; only an
     * exception keeps the old name.
     */
    public String getSdkName() {
        try {
            Properties properties = MyProperUtil.getProperties(mContext);
            String versionName = properties.getProperty(CONFIG_SDK_VERSION_NAME);
            SDK_VERSION_NAME = versionName;
        } catch (Exception e) {
            Log.e(TAG, "getSdkCode: 读取SDK版本号失败");
        }
        return SDK_VERSION_NAME;
    }

    //打开配置中的server_url网页
    private void gotoNoloWeb() {

        Properties properties = MyProperUtil.getProperties(mContext);
        String url = properties.getProperty(SERVER_URL);

        try {
            if (url != null) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(it);
            }
        }
        catch (Exception e){
            Log.d(TAG, "gotoNoloWeb: 出异常了");
        }




    }

    /**
     * Updates the lifecycle counters before the null check, so foreground state is tracked even
     * while unbound. Each event is then reported to the service with its code, the app key and the
     * process name.
     */
    class UnityActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            if (iaidlDemo == null) {
                return;
            }
            try {
                iaidlDemo.reportGameCondition(ACTIVITY_CREATED, getAppKey(), AppUtils.getAppProcessName(mContext));
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onActivityStarted(Activity activity) {

            // Counted before the bound check so that isApplicationVisible stays accurate while
            // unbound.
            ++started;
            if (iaidlDemo == null) {
                return;
            }
            Log.d(TAG, "onActivityStarted: ");
            try {
                iaidlDemo.reportGameCondition(ACTIVITY_STARTED, getAppKey(), AppUtils.getAppProcessName(mContext));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ++resumed;
            // Reconnects only after an earlier successful authentication with no binding now, as
            // after the service disconnects. closeServer clears authSuccess, so no reconnect
            // follows a deliberate close.
            if (!isBinded && authSuccess) {
                Log.d(TAG, "onActivityResumed: 断线重连");
                openServer();
            } else {
                Log.d(TAG, "onActivityResumed: 没有鉴权");
            }
            if (iaidlDemo == null) {
                return;
            }
            Log.d(TAG, "onActivityResumed: ");
            try {
                iaidlDemo.reportGameCondition(ACTIVITY_RESUMED, getAppKey(), AppUtils.getAppProcessName(mContext));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ++paused;
            if (iaidlDemo == null) {
                return;
            }
            Log.d(TAG, "onActivityPaused: ");
            try {
                iaidlDemo.reportGameCondition(ACTIVITY_PAUSED, getAppKey(), AppUtils.getAppProcessName(mContext));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Paired with started in isApplicationVisible.
            ++stopped;
            if (iaidlDemo == null) {
                return;
            }
            Log.d(TAG, "onActivityStopped: ");
            try {
                iaidlDemo.reportGameCondition(ACTIVITY_STOPPED, getAppKey(), AppUtils.getAppProcessName(mContext));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // Saving instance state has no code of its own and is reported as ACTIVITY_OTHER.
            if (iaidlDemo == null) {
                return;
            }
            Log.d(TAG, "onActivitySaveInstanceState: ");
            try {
                iaidlDemo.reportGameCondition(ACTIVITY_OTHER, getAppKey(), AppUtils.getAppProcessName(mContext));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Destruction updates no counter, so the visibility and foreground checks rely only on
            // stop and pause.
            if (iaidlDemo == null) {
                return;
            }
            Log.d(TAG, "onActivityDestroyed: ");
            try {
                iaidlDemo.reportGameCondition(ACTIVITY_DESTROYED, getAppKey(), AppUtils.getAppProcessName(mContext));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onActivityDestroyed: xxx");
        }
    }
}
