/*
 * Reads the stored time-offset preference through ApiHttpSPUtils as a string, giving an empty
 * string when none has been saved.
 */
package com.cyrolix.ar;

import android.content.Context;

import com.cyrolix.ar.common.net.ApiHttpSPUtils;

/**
 * Reads the server-time offset the app stored.
 */
class ApiHttpSignOffset {
    static String get(Context context) {
        return ApiHttpSPUtils.get(context, context.getString(R.string.key_path_soft_info),
                context.getString(R.string.key_value_pref_item_time_off_ticks), "").toString();
    }
}
