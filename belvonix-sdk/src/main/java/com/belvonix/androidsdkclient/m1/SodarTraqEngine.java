/*
 * Funnels the app's device calls into DeviceSuit's static native methods through one shared
 * instance, and caches an input-environment value read from a secure setting. getInstance keeps
 * the first context and builds a one-thread executor and Handlers on the calling thread. init sets
 * the loader default, registers the setting observer and queues a background read. After that,
 * readSodartraqEnv serves the cached value without touching settings, and release stops the
 * observer. The haptic helpers either call DeviceSuit directly or pack their arguments into JSON
 * for DeviceSuit.action.
 */
package com.belvonix.androidsdkclient.m1;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.nolo.libdevicesuit.DeviceSuit;
import com.nolo.libdevicesuit.DeviceSuitCallBack;
import com.nolo.libdevicesuit.bean.DeviceRealTimeInfo;
import com.belvonix.androidsdkclient.BelvoNix;
import com.belvonix.util.Auxiliary;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Singleton wrapper around DeviceSuit. It also keeps a cached copy of the secure setting
 * "NOLO_SodarTraqEnv" in globalSodartraq, refreshed by init and by sodartraqObserver.
 */
public class SodarTraqEngine {

    private static final String TAG = "SodarTraqEngine";
    private static final int SODARTRAQ_SO = 2; //未启用

    private static SodarTraqEngine instance;
    /**
     * Stays -1 until init runs. It becomes 1 on devices where Auxiliary.supportLoader holds, then
     * follows the setting. The init task and the observer each read and store it under the
     * engine's lock, so the later of the two stores the newer setting.
     */
    private volatile int globalSodartraq = -1;
    /**
     * Repeated init calls queue their reads behind one another on this single worker.
     */
    private ExecutorService m1ThreadPool;
    private Context mContext;
    /**
     * A Handler built without a Looper argument binds to the constructing thread's Looper, so the
     * first getInstance call must run on a thread that has one.
     */
    private Handler handler;

    private SodarTraqEngine(Context context) {
        mContext = context;

        // One thread, so tasks submitted by init run in order and never on the caller's thread.
        m1ThreadPool = Executors.newFixedThreadPool(1);
        handler = new Handler();
    }

    /**
     * Only the first context is kept; later calls get the same instance and their argument is
     * ignored.
     */
    public static SodarTraqEngine getInstance(Context context) {
        // The check and the construction share the class lock, so concurrent first calls build
        // only one engine.
        synchronized (SodarTraqEngine.class) {
            if (instance == null) {
                instance = new SodarTraqEngine(context);
            }
        }
        return instance;
    }

    /**
     * The default is set first so readSodartraqEnv already returns 1 on loader devices before the
     * background read lands. The observer is registered before that read so a change made
     * meanwhile still updates the value.
     */
    public void init() {
        if (Auxiliary.supportLoader(mContext)) {
            //默认输入环境
            globalSodartraq = 1;
        }

        // Each ClientManager calls init; the observer is dropped first so it is registered once.
        mContext.getContentResolver().unregisterContentObserver(sodartraqObserver);
        // notifyForDescendants is false, so only this exact setting URI triggers onChange.
        mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("NOLO_SodarTraqEnv"), false, sodartraqObserver);

        m1ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // The native version lookup runs on the worker, never on the thread that called
                // init.
                String version = DeviceSuit.getVersion();
                Log.d(TAG, "onCreate: engineVersion=" + version);

                //同步输入环境
                synchronized (SodarTraqEngine.this) {
                    // This locks the instance, not the class lock used by getInstance, so it
                    // orders this store only against the observer's.
                    globalSodartraq = querySodartraqEnv();
                }
            }
        });
    }

    public void release() {
        // Only the observer is dropped; the executor and the cached value remain, so
        // readSodartraqEnv keeps returning the last value seen.
        mContext.getContentResolver().unregisterContentObserver(sodartraqObserver);
    }

    /**
     * Returns the volatile cache and never queries settings, so before init it is -1 on every
     * device.
     */
    public int readSodartraqEnv() {
        if (BelvoNix.openLog) {
            Log.d(TAG, "readSodartraqEnv: globalSodartraq=" + globalSodartraq);
        }
        return globalSodartraq;
    }

    public void setRawDataCallback(DeviceSuitCallBack rawDataCallback) {
        Log.d(TAG, "setRawDataCallback: ");
        // Hands the callback straight to DeviceSuit; the engine keeps no reference to it.
        DeviceSuit.setCallback(rawDataCallback);
    }

    /**
     * Effective value: when the setting is absent, this falls back to 1 on loader devices and to
     * -1 elsewhere.
     */
    private int querySodartraqEnv() {

        // For example: a loader device with no setting gives 1, a stored 0 gives 0 on any device,
        // and any other device with no setting gives -1.
        int defValue = -1;
        if (Auxiliary.supportLoader(mContext)) {
            //默认输入环境
            defValue = 1;
        }

        // getInt with a default also returns the default when the stored value is not an integer.
        return Settings.Secure.getInt(mContext.getContentResolver(), "NOLO_SodarTraqEnv", defValue);
    }

    /**
     * Raw value with no loader default. It returns -1 when unset, so callers can tell an explicit
     * setting from the fallback.
     */
    public int querySodartraqEnvConfig() {
        // On a loader device with nothing stored, readSodartraqEnv gives 1 while this gives -1.
        return Settings.Secure.getInt(mContext.getContentResolver(), "NOLO_SodarTraqEnv", -1);
    }

    /**
     * Built while the constructor initializes fields, so its Handler binds to the same Looper as
     * handler and onChange is delivered on that thread.
     */
    private final ContentObserver sodartraqObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Runs on the Handler's thread; the lock keeps the init task from storing an older read
            // after this one.
            Log.d(TAG, "onChange: " + uri.getPath());

            int newSodartraq;
            synchronized (SodarTraqEngine.this) {
                // The query and the store stay together under the lock; the local copy lets the
                // log line below run outside it.
                newSodartraq = querySodartraqEnv();
                globalSodartraq = newSodartraq;
            }

            Log.d(TAG, "onChange: querySodartraqEnv=" + newSodartraq + "|" + android.os.Process.myPid());
        }
    };


    public String whoAmI() {
        return DeviceSuit.getVersion();
    }

    public void hapticWithArg(int deviceType, float duration, float frequency, float amplitude) {
        DeviceSuit.haptic_with_arg(deviceType, duration, frequency, amplitude);
    }

    public DeviceRealTimeInfo readData(int devType) {
        // Returns whatever DeviceSuit produces for devType, unchanged.
        return DeviceSuit.getDeviceRealTimeInfo(devType);
    }

    /**
     * Always returns true.
     */
    public boolean writeData(byte[] data) {
        DeviceSuit.write(data);
        return true;
    }

    public String action(String paramJson) {
        String result = DeviceSuit.action(paramJson);
        // The result is both logged and returned, so a null from DeviceSuit reaches the caller as
        // null.
        Log.d(TAG, "action: result=" + result);
        return result;
    }

    public String request(String paramJson) {
        return null;
    }

    public boolean hapticWithAudioFile(String path, int channel_number) {
        // Returns true whatever the native call does with the file path.
        DeviceSuit.haptic_with_audio_file(path, channel_number);
        return true;
    }

    /**
     * Returns false only if building the JSON or DeviceSuit.action throws. The string returned by
     * action is dropped.
     */
    public boolean hapticWithAudioFileLoop(String path, int channel_number, int loopCount) {
        boolean result = true;
        try {
            // type + path + channel_number + loopCount
            JSONObject jsonObject = new JSONObject();
            // For example, path /a.wav, channel 2 and loopCount 3 become {type:
            // vibration_file_loop, path: /a.wav, channel_number: 2, loopCount: 3}.
            jsonObject.put("type", "vibration_file_loop");
            jsonObject.put("path", path);
            jsonObject.put("channel_number", channel_number);
            jsonObject.put("loopCount", loopCount);
            DeviceSuit.action(jsonObject.toString());
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same contract as hapticWithAudioFileLoop: false only on an exception.
     */
    public boolean hapticWithConfig(float strength, int filtering, int channel_number) {
        boolean result = true;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "haptic_config");
            // The float is stored as a double, and JSONObject rejects NaN and infinities with
            // JSONException, so hapticWithConfig(Float.NaN, 0, 1) returns false without reaching
            // DeviceSuit.
            jsonObject.put("strength", strength);
            jsonObject.put("filtering", filtering);
            jsonObject.put("channel_number", channel_number);
            DeviceSuit.action(jsonObject.toString());
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public boolean setHapticAudioConfig(int layout, int format, int sample_rate, int channel_number) {
        // Returns true whatever happens, like the other direct native calls below.
        DeviceSuit.set_haptic_audio_config(layout, format, sample_rate, channel_number);
        return true;
    }

    public boolean hapticWithAudioBuffer(byte[] buffer, int nb_samples, int channel_number) {
        DeviceSuit.haptic_with_audio_buffer(buffer, nb_samples, channel_number);
        return true;
    }

    public boolean stopHaptic(int channel_number) {
        DeviceSuit.stop_haptic(channel_number);
        return true;
    }
}
