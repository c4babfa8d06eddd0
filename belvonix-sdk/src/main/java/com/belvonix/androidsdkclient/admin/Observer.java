/*
 * Process-wide singleton that watches three Settings.Secure keys. A change to the log-config key
 * is pushed to BelvoNix.openLog, while health and primary-hand changes are read back and logged.
 * Reading health also calls doBind on the ClientManager given to setClientManager, so once a
 * manager is attached, a health change triggers a bind. The observers are registered in the
 * constructor and never unregistered.
 */
package com.belvonix.androidsdkclient.admin;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import com.belvonix.androidsdkclient.BelvoNix;
import com.belvonix.util.L;

public class Observer {

    private static final String TAG = "Observer";
    private Context mContext;
    private static Observer instance;
    private ClientManager clientManager;

    public void setClientManager(ClientManager clientManager) {
        Log.d(TAG, "setClientManager: ");
        this.clientManager = clientManager;
    }

    /**
     * Field initializers run before this body, so all three observers exist when registered; each
     * watches only its exact key, because descendants are not followed.
     */
    private Observer(Context ctx) {
        this.mContext = ctx;
        mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("NOLO_SodarTraqHealth"), false, sodarTraqHealthObserver);
        mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("NOLO_Primaryhand"), false, primaryhandObserver);
        mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("NOLO_SDK_LOGCONFIG"), false, sdkLogConfigObserver);
    }

    /**
     * The context is used only by the first call; later calls get the existing instance whatever
     * context they pass.
     */
    public static Observer getInstance(Context context) {
        L.d(TAG, "Observer getInstance:");
        synchronized (Observer.class) {
            if (instance == null) {
                instance = new Observer(context);
            }
        }
        return instance;
    }

    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance, so that thread
     * must have a Looper, and change callbacks run on it.
     */
    private final ContentObserver sodarTraqHealthObserver = new ContentObserver(new Handler()){
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(TAG, "onChange: "+uri.getPath());
            float newValue =querySodarTraqHealth();
            Log.d(TAG, "onChange: querySodarTraqHealth="+newValue+"|"+ Process.myPid());
        }
    };

    private final ContentObserver primaryhandObserver = new ContentObserver(new Handler()){
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(TAG, "onChange: "+uri.getPath());
            float newValue =queryPrimaryhand();
            Log.d(TAG, "onChange: queryPrimaryhand="+newValue+"|"+ Process.myPid());
        }
    };

    private final ContentObserver sdkLogConfigObserver = new ContentObserver(new Handler()){
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(TAG, "onChange: "+uri.getPath());
            int newValue =querysdkLogConfig();
            BelvoNix.getInstance(mContext).openLog(newValue);
            Log.d(TAG, "onChange: querysdkLogConfig="+newValue + "|" + Process.myPid());
        }
    };


    /**
     * Returns -1 when the key is unset; as a side effect it calls doBind whenever a manager is
     * set, including when called from the change observer.
     */
    public float querySodarTraqHealth() {
        float health = Settings.Secure.getFloat(mContext.getContentResolver(), "NOLO_SodarTraqHealth", -1);
        if (clientManager != null){
            clientManager.doBind();
        }
        return health;
    }

    public int querysdkLogConfig() {
        return Settings.Secure.getInt(mContext.getContentResolver(), "NOLO_SDK_LOGCONFIG", 0);
    }

    public int queryPrimaryhand() {
        return Settings.Secure.getInt(mContext.getContentResolver(), "NOLO_Primaryhand", 0);
    }

    public void updatePrimaryhand(int mode) {
        Settings.Secure.putInt(mContext.getContentResolver(), "NOLO_Primaryhand", mode);
    }
}
