package com.kongzue.dialog.v3;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

/**
 * Stand-in for the Kongzue dialog library's wait dialog, which no registry serves: one spinner
 * with a message at a time, closed by the static dismiss (from any thread).
 */
public class WaitDialog extends BaseDialog {

    private static WaitDialog sShowing;

    public static WaitDialog show(AppCompatActivity activity, String message) {
        dismiss();
        WaitDialog waitDialog = new WaitDialog();
        ProgressDialog progressDialog = new ProgressDialog(activity, theme());
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        waitDialog.dialog = progressDialog;
        sShowing = waitDialog;
        return waitDialog;
    }

    public static void dismiss() {
        WaitDialog waitDialog = sShowing;
        sShowing = null;
        if (waitDialog != null) {
            // Dialog.dismiss posts itself to the dialog's thread when called from another one.
            waitDialog.dialog.dismiss();
        }
    }
}
