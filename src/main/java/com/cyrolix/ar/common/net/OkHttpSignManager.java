package com.cyrolix.ar.common.net;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 签名后的异步请求：地址先经 ApiHttpSign.splicingApiSignUrl 签名
 */
public class OkHttpSignManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpSignManager instance;

    private OkHttpSignManager() {
    }

    public static OkHttpSignManager getInstance() {
        synchronized (OkHttpSignManager.class) {
            if (null == instance) {
                instance = new OkHttpSignManager();
            }
        }
        return instance;
    }

    public void initRequest(String url, Callback callback) throws IOException {
        send(url, null, callback);
    }

    public void initPostRequest(String url, String json, Callback callback) {
        send(url, RequestBody.create(JSON, json), callback);
    }

    /**
     * A GET when body is null, else a POST of it. Without the server-time offset the URL cannot
     * be signed (splicingApiSignUrl has just asked for the offset), so the call fails at once
     * through callback.onFailure, on the caller's thread and with no Call.
     */
    private void send(String url, RequestBody body, Callback callback) {
        String signUrl = ApiHttpSign.getInstance().splicingApiSignUrl(url);
        if (signUrl.isEmpty()) {
            callback.onFailure(null, new IOException("no server time offset to sign " + url));
            return;
        }
        OkHttpManager.getInstance().enqueue(new Request.Builder().url(signUrl)
                .method(body == null ? "GET" : "POST", body).build(), callback);
    }
}
