/*
 * Builds AlertDialogs in several fixed button layouts. The instance methods only create a dialog
 * and return it, so the caller must call show(). The static overloads build and show the dialog at
 * once, but silently do nothing when the message, a button text or a listener is missing.
 */
package com.cyrolix.ar.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class MyAlertDialog {
    /**
     * The "取消" button has no listener, so clicking it only dismisses the dialog.
     */
    public AlertDialog showAlertDialog(Context context, String title, String message, String posetiveText,
                                       DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(posetiveText, listener)
                .setNegativeButton("取消", null).create();
    }

    /**
     * The dialog has a positive button only, so any other exit is through cancelling.
     */
    public AlertDialog showAlertNotNegativeDialog(Context context, String title, String message, String posetiveText,
                                                  DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(posetiveText, listener).create();
    }

    /**
     * The title replaces the message, with the same positive and dismiss-only cancel buttons as
     * above.
     */
    public AlertDialog showAlertNoMessageDialog(Context context, String title, String posetiveText,
                                                  DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(posetiveText, listener)
                .setNegativeButton("取消", null).create();
    }

    /**
     * The dialog has no buttons; it closes only through cancelling (back key or outside touch) or
     * a dismiss() call on the returned object.
     */
    public AlertDialog showAlertViewDialog(Context context, View layoutView) {
        return new AlertDialog.Builder(context)
                .setView(layoutView)
                .create();
    }

    /**
     * The dialog is shown only when the message is non-empty and both listeners are non-null;
     * otherwise no dialog appears and no error is raised.
     */
    public static void showAlertDialog(Context context, String message, DialogInterface.OnClickListener Negative,
                                       DialogInterface.OnClickListener positive) {
        if (message != null && !message.isEmpty() && Negative != null && positive != null) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setNegativeButton("取消", Negative)
                    .setPositiveButton("确定", positive)
                    .create().show();
        }
    }

    /**
     * The dialog has a single "确定" button and is skipped entirely for a null or empty message or a
     * null listener.
     */
    public static void showAlertDialog(Context context, String message, DialogInterface.OnClickListener positive) {
        if (message != null && !message.isEmpty() && positive != null) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("确定", positive)
                    .create().show();
        }
    }

    /**
     * btn1text labels the negative button and btn2text the positive one; all five arguments must
     * be present and non-empty, or nothing is shown.
     */
    public static void showAlertDialog(Context context, String message, String btn1text, String btn2text, DialogInterface.OnClickListener Negative,
                                       DialogInterface.OnClickListener positive) {
        if (message != null && !message.isEmpty() && btn1text != null && !btn1text.isEmpty() && btn2text != null && !btn2text.isEmpty() && Negative != null && positive != null) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setNegativeButton(btn1text, Negative)
                    .setPositiveButton(btn2text, positive)
                    .create().show();
        }
    }
}
