/*
 * Abstract base that adds service-bind notification to ClientManager. The constructor registers a
 * listener that forwards each connect or disconnect notice to the subclass's getServerListener(),
 * and subclasses call messageDevCallback to tell every registered ServerBindCallback. Callbacks
 * live in one static map keyed by package name, shared by all DevContext instances.
 */
package com.belvonix.androidsdkclient.admin;

import android.content.Context;
import android.text.TextUtils;

import com.belvonix.androidsdkclient.callback.ServerBindCallback;

import java.util.Hashtable;
import java.util.Map;

public abstract class DevContext extends ClientManager {
    private static final String TAG = "DevContext";
    /**
     * Static and public, so one registration is seen by every subclass singleton; Hashtable
     * rejects null keys and values, which the register guard already excludes.
     */
    public static Map<String, ServerBindCallback> serverBindCallbackDevMap = new Hashtable<>();


    protected DevContext(Context context) {
        super(context);
        addServerListener(DevContext.class.getSimpleName(), new ServerListener() {
            @Override
            public void onServiceConnected(Object engine) {
                getServerListener().onServiceConnected(engine);
            }

            @Override
            public void onServiceDisconnected() {
                getServerListener().onServiceDisconnected();
            }
        });
    }

    /**
     * Asked on each bind notice, not in the DevContext constructor, so an override may return a
     * subclass field initialized in its declaration.
     */
    protected abstract ServerListener getServerListener();

    protected void messageDevCallback(boolean isBind) {
        // Each registered callback gets the same event; a key whose value reads back as null is
        // skipped.
        for (String key : serverBindCallbackDevMap.keySet()) {
            ServerBindCallback listener = serverBindCallbackDevMap.get(key);
            if (listener == null) {
                continue;
            }
            try {
                if (isBind) {
                    listener.onServiceConnected();
                } else {
                    listener.onServiceDisconnected();
                }
            } catch (Exception e) {
                // a failing callback is logged, and the remaining ones are still told
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册Dev服务连接回调
     * @param pkgName
     * @param serverBindCallback
     */
    public  void registServerBindCallback(String pkgName, ServerBindCallback serverBindCallback) {
        // Empty names or null callbacks are ignored; registering the same package again replaces
        // its earlier callback.
        if (TextUtils.isEmpty(pkgName) || serverBindCallback == null) return;
        serverBindCallbackDevMap.put(pkgName, serverBindCallback);
    }

    /**
     * 解注册Dev服务连接回调
     * @param pkgName
     */
    public  void unregistServerBindCallback(String pkgName, ServerBindCallback serverBindCallback) {
        // Removal is by package name alone; the callback argument is not compared.
        if (TextUtils.isEmpty(pkgName) || !serverBindCallbackDevMap.containsKey(pkgName)) return;
        serverBindCallbackDevMap.remove(pkgName);
    }
}
