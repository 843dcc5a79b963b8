/*
 * Lazily created singleton that reads the device's ANDROID_ID from secure settings.
 */
package com.cyrolix.ar.common.utils;

import android.content.Context;
import android.provider.Settings;

public class PhoneInformationUtils {

    private static PhoneInformationUtils instance;

    private PhoneInformationUtils() {
    }

    public static PhoneInformationUtils getInstance() {
        synchronized (PhoneInformationUtils.class) {
            if (null == instance) {
                instance = new PhoneInformationUtils();
            }
        }
        return instance;
    }

    /**
     * 设备标识：ANDROID_ID
     */
    public String getDeviceId(Context context) {
        // The value can be null, and on API 26 and later it differs for each app signing key.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
