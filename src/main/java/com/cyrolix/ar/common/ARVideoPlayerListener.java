/*
 * Callback contract a video player uses to report back-button and download clicks.
 */
package com.cyrolix.ar.common;

import android.view.View;

public interface ARVideoPlayerListener {

    void clickBackFinish(View view);
    void clickDownload();
    void clickDownload(String url);

}
