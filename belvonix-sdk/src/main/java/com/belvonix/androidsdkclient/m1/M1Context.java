/*
 * Gives client apps one M1Context per process for the M1 device's identity query, raw writes,
 * firmware-update, pairing and channel actions, and haptic playback, all carried out by
 * SodarTraqEngine. Only whoAmI and firmwareUpdate check getAidlEngine() before calling the engine;
 * the other calls go straight to it. serverListener reports service bind and unbind through
 * messageDevCallback. The regist/unregist pairs fill maps inherited from the superclass, and eight
 * overridden superclass hooks have empty bodies.
 */
package com.belvonix.androidsdkclient.m1;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.belvonix.androidsdkclient.admin.ClientManager;
import com.belvonix.androidsdkclient.admin.DevContext;
import com.belvonix.androidsdkclient.callback.AuxiliaryCallback;
import com.belvonix.androidsdkclient.callback.CalorieCallback;
import com.belvonix.androidsdkclient.callback.M1CommandResponseCallback;
import com.belvonix.androidsdkclient.callback.M1ConnectStatusCallback;
import com.belvonix.androidsdkclient.callback.M1FirmwareUpdateDataCallback;
import com.belvonix.androidsdkclient.callback.M1HeartRateStatusCallback;
import com.belvonix.androidsdkclient.callback.M1PairDataCallback;
import com.belvonix.androidsdkclient.callback.M1WirelessChannelChangeCallback;
import com.belvonix.util.L;

/**
 * Singleton context for the M1 device. Haptic, pairing, channel and firmware calls all go through
 * SodarTraqEngine, and callbacks are kept per package name.
 */
public class M1Context extends DevContext {

    private final static String TAG = "M1Context";
    private final static String TAG_SODARTRAQ = "NOLO-SodarTraq";

    private static M1Context instance;
    /**
     * Supplied from outside through setClientManager rather than created here.
     */
    private ClientManager clientManager;

    private boolean openLog = true;

    private boolean printHz = true;

    private boolean printLog = true;
    private long count;
    private long lastTimeMillis;

    /**
     * Protected, so code outside the package and its subclasses goes through getInstance.
     */
    protected M1Context(Context mContext) {
        super(mContext);
    }


    public static M1Context getInstance(Context mContext) {
        L.d(TAG, "M1Context getInstance:");

        // Creation runs under the class lock, so simultaneous first calls build only one instance;
        // the Context from that first call is the one handed to the superclass.
        synchronized (M1Context.class) {
            if (instance == null) {
                instance = new M1Context(mContext);
            }
        }
        return instance;
    }

    /**
     * Does not call super.release(), so anything the superclass would release there is left as it
     * is.
     */
    @Override
    public void release() {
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

    @Override
    protected void dispatchStartServer(Context mContext) {

    }

    @Override
    protected void dispatchStopServer(Context mContext) {

    }

    @Override
    protected void dispatchOpenServer() {

    }

    @Override
    protected void dispatchOnException(String exception) {

    }

    /**
     * Returns the field below, built once with the instance, so every call gets the same listener
     * object.
     */
    @Override
    public ClientManager.ServerListener getServerListener() {
        return this.serverListener;
    }

    /**
     * Passes true to messageDevCallback only when the bound engine object is non-null, and false
     * on every disconnect; a connect with a null engine reports nothing.
     */
    ClientManager.ServerListener serverListener = new ClientManager.ServerListener() {
        @Override
        public void onServiceConnected(Object aidlEngine) {
            Log.d(TAG, "serverListener onServiceConnected: ");
            if (aidlEngine != null) {
                messageDevCallback(true);
            }
        }

        @Override
        public void onServiceDisconnected() {
            Log.d(TAG, "serverListener onServiceDisconnected: ");
            messageDevCallback(false);
        }
    };

    public void setClientManager(ClientManager clientManager) {
        this.clientManager = clientManager;
    }

// M1====================================================================================


    public String whoAmI() throws RemoteException {
        // With no engine the literal "exception" is returned instead of throwing, so callers must
        // check for that string; a RemoteException from the engine call itself propagates.
        if (getAidlEngine() != null) {
            return SodarTraqEngine.getInstance(mContext).whoAmI();
        } else {
            Log.e(TAG, "whoAmI: sodarTraqEngine == null");
            return "exception";
        }
    }

    public boolean write(byte[] data) {
        // No engine check and no try/catch: the engine's writeData result is returned, and any
        // exception it throws reaches the caller.
        return SodarTraqEngine.getInstance(mContext).writeData(data);
    }


    /********************M1 Update*********************/


    public String firmwareUpdate(String s) throws RemoteException {
        // s goes to the engine's action call unchanged. "unknown" (Config.Default.RESULT_STATE) is
        // returned both when no engine is bound and when action throws; the catch covers every
        // Exception, so the declared RemoteException never leaves this method.
        try {
            if (getAidlEngine() != null) {
                return SodarTraqEngine.getInstance(mContext).action(s);
            } else {
                Log.e(TAG, "firmwareUpdate: sodarTraqEngine == null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Config.Default.RESULT_STATE;
    }


    /********************M1 Pair*********************/


    public String pairWithController(String s) {
        // Unlike firmwareUpdate, there is no getAidlEngine() check: only an exception leads to the
        // "unknown" fallback, and a null from action is returned as is.
        try {
            return SodarTraqEngine.getInstance(mContext).action(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Config.Default.RESULT_STATE;
    }


    /********************M1 Channel*********************/


    public String changeChannel(String s) {
        // Uses the same engine action entry point as pairWithController and firmwareUpdate; the
        // three differ only in the string the caller passes.
        try {
            return SodarTraqEngine.getInstance(mContext).action(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Config.Default.RESULT_STATE;
    }


    public boolean hapticWithAudioFile(String path, int channel_number) {
        // The haptic methods call the engine with no guard or try/catch; channel_number is passed
        // through unchanged, and each method returns the engine's boolean.
        return SodarTraqEngine.getInstance(mContext).hapticWithAudioFile(path, channel_number);
    }

    public boolean hapticWithAudioFileLoop(String path, int channel_number, int loopCount) {
        // loopCount is forwarded without any range check.
        return SodarTraqEngine.getInstance(mContext).hapticWithAudioFileLoop(path, channel_number, loopCount);
    }

    public boolean hapticWithConfig(float strength, int filtering, int channel_number) {
        return SodarTraqEngine.getInstance(mContext).hapticWithConfig(strength, filtering, channel_number);
    }

    public boolean setHapticAudioConfig(int layout, int format, int sample_rate, int channel_number) {
        // Takes the same three values that HapticAudioConfig holds, but as plain ints rather than
        // that Parcelable.
        return SodarTraqEngine.getInstance(mContext).setHapticAudioConfig(layout, format, sample_rate, channel_number);
    }

    public boolean hapticWithAudioBuffer(byte[] bytes, int nb_samples, int channel_number) {
        // nb_samples is forwarded next to bytes with no check that it fits the array length.
        return SodarTraqEngine.getInstance(mContext).hapticWithAudioBuffer(bytes, nb_samples, channel_number);
    }

    public boolean stopHaptic(int channel_number) {
        return SodarTraqEngine.getInstance(mContext).stopHaptic(channel_number);
    }

    public void registAuxiliaryCallback(String pkgName, AuxiliaryCallback auxiliaryCallback) {
        // Does nothing if pkgName is null or empty or the callback is null; a put under a package
        // name that is already registered replaces the earlier listener, so each package has at
        // most one.
        if (!TextUtils.isEmpty(pkgName) && auxiliaryCallback != null) {
            auxiliaryCallbackMap.put(pkgName, auxiliaryCallback);
        }
    }

    public void unregistAuxiliaryCallback(String pkgName) {
        // Removal goes by package name alone, so whatever listener that package registered is
        // dropped; null, empty or unknown names change nothing.
        if (!TextUtils.isEmpty(pkgName) && auxiliaryCallbackMap.containsKey(pkgName)) {
            auxiliaryCallbackMap.remove(pkgName);
        }
    }

    public void registM1ConnectStatusCallback(String pkgName, M1ConnectStatusCallback m1ConnectStatusCallback) {
        // Same validation and one-listener-per-package rule as registAuxiliaryCallback, applied to
        // m1ConnectCallbackMap.
        if (!TextUtils.isEmpty(pkgName) && m1ConnectStatusCallback != null) {
            m1ConnectCallbackMap.put(pkgName, m1ConnectStatusCallback);
        }
    }

    public void unregistM1ConnectStatusCallback(String pkgName) {
        if (!TextUtils.isEmpty(pkgName) && m1ConnectCallbackMap.containsKey(pkgName)) {
            m1ConnectCallbackMap.remove(pkgName);
        }
    }

    public void registM1CommandResponseCallback(String pkgName, M1CommandResponseCallback responseCallback) {
        // Same rule as above, applied to m1ResponseCallbackMap.
        if (!TextUtils.isEmpty(pkgName) && responseCallback != null) {
            m1ResponseCallbackMap.put(pkgName, responseCallback);
        }
    }

    public void unregistM1CommandResponseCallback(String pkgName) {
        if (!TextUtils.isEmpty(pkgName) && m1ResponseCallbackMap.containsKey(pkgName)) {
            m1ResponseCallbackMap.remove(pkgName);
        }
    }

    public void registM1FirmwareUpdateDataCallback(String pkgName, M1FirmwareUpdateDataCallback responseCallback) {
        // Same rule again, applied to m1FirmwareUpdateDataCallbackMap.
        if (!TextUtils.isEmpty(pkgName) && responseCallback != null) {
            m1FirmwareUpdateDataCallbackMap.put(pkgName, responseCallback);
        }
    }

    public void unregistM1FirmwareUpdateDataCallback(String pkgName) {
        if (!TextUtils.isEmpty(pkgName) && m1FirmwareUpdateDataCallbackMap.containsKey(pkgName)) {
            m1FirmwareUpdateDataCallbackMap.remove(pkgName);
        }
    }

    public void registM1PairDataCallback(String pkgName, M1PairDataCallback responseCallback) {
        if (!TextUtils.isEmpty(pkgName) && responseCallback != null) {
            m1PairDataCallbackMap.put(pkgName, responseCallback);
        }
    }

    public void unregistM1PairDataCallback(String pkgName) {
        if (!TextUtils.isEmpty(pkgName) && m1PairDataCallbackMap.containsKey(pkgName)) {
            m1PairDataCallbackMap.remove(pkgName);
        }
    }

    public void registM1ChannelDataCallback(String pkgName, M1WirelessChannelChangeCallback responseCallback) {
        // The method name says ChannelData while the map is m1channelDataCallbackMap; the callback
        // type is M1WirelessChannelChangeCallback.
        if (!TextUtils.isEmpty(pkgName) && responseCallback != null) {
            m1channelDataCallbackMap.put(pkgName, responseCallback);
        }
    }

    public void unregistM1ChannelDataCallback(String pkgName) {
        if (!TextUtils.isEmpty(pkgName) && m1channelDataCallbackMap.containsKey(pkgName)) {
            m1channelDataCallbackMap.remove(pkgName);
        }
    }

    public void registM1HeartRateStatusCallback(String pkgName, M1HeartRateStatusCallback responseCallback) {
        if (!TextUtils.isEmpty(pkgName) && responseCallback != null) {
            heartRateCallbackMap.put(pkgName, responseCallback);
        }
    }

    public void unregistM1HeartRateStatusCallback(String pkgName) {
        if (!TextUtils.isEmpty(pkgName) && heartRateCallbackMap.containsKey(pkgName)) {
            heartRateCallbackMap.remove(pkgName);
        }
    }

    public void registCalorieCallback(String pkgName, CalorieCallback responseCallback) {
        // Same null and empty checks as the other registration methods; a second put for one
        // package replaces the first.
        if (!TextUtils.isEmpty(pkgName) && responseCallback != null) {
            calorieCallbackMap.put(pkgName, responseCallback);
        }
    }

    public void unregistCalorieCallback(String pkgName) {
        // Removing by name only, as in unregistAuxiliaryCallback.
        if (!TextUtils.isEmpty(pkgName) && calorieCallbackMap.containsKey(pkgName)) {
            calorieCallbackMap.remove(pkgName);
        }
    }
}
