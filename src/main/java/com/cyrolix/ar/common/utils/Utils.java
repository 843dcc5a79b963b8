/*
 * Keeps the Application in a static field, so helpers without a Context can reach one.
 */
package com.cyrolix.ar.common.utils;

import android.app.Application;
import android.content.Context;

/**
 * 工具类的初始化：保存 Application，供不带 Context 的工具类使用
 */
public class Utils {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return sApplication;
    }
}
