package com.cyrolix.ar.common.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具：init(false) 关闭全部输出
 */
public class Logs {

    private static final String TAG = "Logs";
    private static boolean sEnabled;

    public static void init(boolean enabled) {
        sEnabled = enabled;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sEnabled) {
            Log.e(tag, msg);
        }
    }

    /**
     * Logs msg with the JSON object that starts at its first "{" indented; otherwise as it is.
     */
    public static void json(String tag, String msg) {
        int start = msg.indexOf('{');
        if (start >= 0) {
            try {
                msg = msg.substring(0, start) + new JSONObject(msg.substring(start)).toString(4);
            } catch (JSONException e) {
                // Not JSON after all: logged as it came.
            }
        }
        e(tag, msg);
    }
}
