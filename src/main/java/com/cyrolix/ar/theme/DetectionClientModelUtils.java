package com.cyrolix.ar.theme;

import android.os.Build;
import android.text.TextUtils;

/**
 * 根据系统的 build 属性判断 ROM
 */
public class DetectionClientModelUtils {

    public static String getSystem() {
        if (!TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"))) {
            return "sys_miui";
        }
        // Build.DISPLAY is ro.build.display.id, which names Flyme on its builds.
        if (Build.DISPLAY.toLowerCase().contains("flyme")) {
            return "sys_flyme";
        }
        return "sys_other";
    }

    /**
     * android.os.SystemProperties is hidden, so it is reached by reflection; null when it fails.
     */
    private static String getProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
