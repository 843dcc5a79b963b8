/*
 * Sends GET requests asynchronously through one OkHttp client, either whole or limited by a byte
 * Range header. Results reach the caller's Callback on OkHttp's threads. getInstance creates the
 * shared instance lazily with double-checked locking, so callers share one client and its
 * connection pool, with ten-second connect, read and write timeouts.
 */
package com.cyrolix.ar.download;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * http 工具类
 */
public class HttpUtil {
    /**
     * Volatile, so a thread that sees a non-null value also sees the fully constructed client.
     */
    private static volatile HttpUtil mInstance;
    private OkHttpClient mOkHttpClient;
    private static final long CONNECT_TIMEOUT = 10;
    private static final long READ_TIMEOUT = 10;
    private static final long WRITE_TIMEOUT = 10;

    public HttpUtil() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS).build();
    }

    /**
     * 根据range下载指定块
     *
     * @param url
     * @param start
     * @param end
     * @param callback
     * @throws IOException
     */
    public void downloadFileByRange(String url, long start, long end, Callback callback) throws IOException {
        // Both range ends are inclusive, so start 0 and end 999 ask for 1000 bytes.
        doAsync(new Request.Builder().header("RANGE", "bytes=" + start + "-" + end).url(url).build(), callback);
    }

    /**
     * A plain GET; the caller reads the length from the response and must close the body itself.
     */
    public void getContentLength(String url, Callback callback) throws IOException {
        doAsync(new Request.Builder().url(url).build(), callback);
    }

    private void doAsync(Request request, Callback callback) throws IOException {
        mOkHttpClient.newCall(request).enqueue(callback);
    }

    private Response doSync(Request request) throws IOException {
        Call call = mOkHttpClient.newCall(request);
        return call.execute();
    }

    public static HttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtil();
                }
            }
        }
        return mInstance;
    }
}
