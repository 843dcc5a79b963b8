package com.kongzue.dialog.util;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Stand-in for the Kongzue dialog library's text settings, which no registry serves: size in sp
 * and boldness, applied to a dialog's text.
 */
public class TextInfo {

    private int mFontSize = -1;
    private boolean mBold;

    public TextInfo setFontSize(int fontSize) {
        mFontSize = fontSize;
        return this;
    }

    public TextInfo setBold(boolean bold) {
        mBold = bold;
        return this;
    }

    public void apply(TextView textView) {
        if (mFontSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSize);
        }
        textView.setTypeface(null, mBold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
