/*
 * Sends unsigned asynchronous requests through one shared OkHttpClient held by a synchronized
 * singleton. enqueue is package-private so the signing manager in this package reuses the same
 * client.
 */
package com.cyrolix.ar.common.net;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 不签名的异步请求；OkHttpSignManager 也用这里的 OkHttpClient
 */
public class OkHttpManager {

    private static OkHttpManager instance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();

    private OkHttpManager() {
    }

    public static OkHttpManager getInstance() {
        synchronized (OkHttpManager.class) {
            if (null == instance) {
                instance = new OkHttpManager();
            }
        }
        return instance;
    }

    /**
     * 异步 GET；callback 在 OkHttp 的线程上执行
     */
    public void initRequest(String url, Callback callback) {
        // A malformed url makes the builder throw here, on the caller's thread, before anything is
        // queued.
        enqueue(new Request.Builder().url(url).build(), callback);
    }

    void enqueue(Request request, Callback callback) {
        mOkHttpClient.newCall(request).enqueue(callback);
    }
}
