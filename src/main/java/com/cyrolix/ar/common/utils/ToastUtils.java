package com.cyrolix.ar.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Callable from any thread (OkHttp's too): the toast is posted to the main thread.
     */
    public static void showLong(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
