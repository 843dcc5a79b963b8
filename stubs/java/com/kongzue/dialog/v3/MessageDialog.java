package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.TextInfo;

/**
 * Stand-in for the Kongzue dialog library's message dialog, which no registry serves: shown at
 * once; the OK button calls the listener set last, and closes the dialog unless it returns true.
 * Cancel only closes it.
 */
public class MessageDialog extends BaseDialog {

    private TextView mTitleView;
    private OnDialogButtonClickListener mOkListener;

    public static MessageDialog show(AppCompatActivity activity, String title, String message,
                                     String okText) {
        return show(activity, title, message, okText, null);
    }

    public static MessageDialog show(AppCompatActivity activity, String title, String message,
                                     String okText, String cancelText) {
        final MessageDialog messageDialog = new MessageDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme())
                .setMessage(message)
                .setPositiveButton(okText, null)
                .setNegativeButton(cancelText, null);
        // The title is a view of its own so that setTitleTextInfo can restyle it.
        if (title != null) {
            TextView titleView = new TextView(activity);
            int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
            titleView.setPadding(padding, padding, padding, 0);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setText(title);
            builder.setCustomTitle(titleView);
            messageDialog.mTitleView = titleView;
        }
        messageDialog.dialog = builder.show();
        messageDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (messageDialog.mOkListener == null
                                || !messageDialog.mOkListener.onClick(messageDialog, v)) {
                            messageDialog.dialog.dismiss();
                        }
                    }
                });
        return messageDialog;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        mOkListener = listener;
        return this;
    }

    public MessageDialog setOkButtonDrawable(int resId) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(resId);
        return this;
    }

    public MessageDialog setTitleTextInfo(TextInfo textInfo) {
        if (mTitleView != null) {
            textInfo.apply(mTitleView);
        }
        return this;
    }
}
