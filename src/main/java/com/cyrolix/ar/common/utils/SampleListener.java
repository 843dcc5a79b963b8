package com.cyrolix.ar.common.utils;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

/**
 * Every method is a no-op; subclass and override only the player callbacks you need.
 */
public class SampleListener implements StandardVideoAllCallBack {
    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
