/*
 * Keeps one lazily created OkHttpClient behind a synchronized singleton and posts JSON bodies to
 * the configured base URL without blocking.
 */
package com.belvonix.util;

import com.belvonix.androidsdkclient.net.NetConfig;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One OkHttp client for the SDK's reports.
 */
public class OkHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpUtils instance;
    /**
     * One client per process lets every report share its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /**
     * Posts the JSON body to NetConfig.BASEURL; the answer reaches the callback on OkHttp's thread.
     */
    public void post(String json, Callback callback) {
        Request request = new Request.Builder().url(NetConfig.BASEURL).post(RequestBody.create(json, JSON)).build();
        // enqueue returns at once; success or failure, including a network error, arrives only
        // through the callback.
        client.newCall(request).enqueue(callback);
    }
}
