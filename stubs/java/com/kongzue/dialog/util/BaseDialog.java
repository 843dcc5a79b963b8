package com.kongzue.dialog.util;

import android.app.AlertDialog;

/**
 * Stand-in for the Kongzue dialog library's common dialog base, which no registry serves: each
 * dialog is a platform AlertDialog, light under STYLE_KONGZUE, else in the activity's own dialog
 * theme.
 */
public abstract class BaseDialog {

    protected AlertDialog dialog;

    protected static int theme() {
        return DialogSettings.style == DialogSettings.STYLE.STYLE_KONGZUE
                ? AlertDialog.THEME_DEVICE_DEFAULT_LIGHT : 0;
    }
}
