package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/**
 * Stand-in for the GSYVideoPlayer library's full-screen lock callback, which no registry serves.
 */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}
