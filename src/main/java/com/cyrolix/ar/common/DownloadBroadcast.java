/*
 * Receives download-related broadcasts and passes them on to listeners. Each intent carries a
 * TYPE_DOWNLOAD extra. TYPE_DOWNLOAD_CARRY_OUT calls the download listener, and TYPE_PERMISSIONS
 * calls the permissions listener; each is called only if it was set. DownloadBinder sends the
 * carry-out value when a cover batch needs no downloads.
 */
package com.cyrolix.ar.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DownloadBroadcast extends BroadcastReceiver {
    private DownloadFileListener mListener;
    private PermissionsListener mPermissionsListener;

    public DownloadBroadcast(DownloadFileListener listener, PermissionsListener permissionsListener) {
        mListener = listener;
        mPermissionsListener = permissionsListener;
    }

    /**
     * With this constructor no permissions listener is set, so TYPE_PERMISSIONS broadcasts are
     * ignored.
     */
    public DownloadBroadcast(DownloadFileListener listener) {
        mListener = listener;
    }


    private String action;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The intent must carry extras with TYPE_DOWNLOAD set, because missing extras or a null
        // value in the string switch throw NullPointerException. Any other value matches no case
        // and does nothing.
        action = intent.getExtras().getString(TYPE_DOWNLOAD);
        switch (action) {
            case TYPE_DOWNLOAD_CARRY_OUT:

                if (mListener != null) {
                    mListener.downloadCarryOut();
                }

                break;
            case TYPE_PERMISSIONS:
                if (mPermissionsListener != null) {
                    mPermissionsListener.onPermissionSuccess();
                }
                break;
        }


    }

    /**
     * TYPE_DOWNLOAD is the extra's key, and the other two constants are its values.
     */
    public static final String TYPE_DOWNLOAD = "TYPE_DOWNLOAD";
    public static final String TYPE_DOWNLOAD_CARRY_OUT = "TYPE_DOWNLOAD_CARRY_OUT";
    public static final String TYPE_PERMISSIONS = "TYPE_PERMISSIONS";

    @Retention(RetentionPolicy.SOURCE)
    public @interface downloadType {

    }
}
