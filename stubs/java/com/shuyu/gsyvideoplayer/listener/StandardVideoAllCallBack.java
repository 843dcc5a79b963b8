package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for the GSYVideoPlayer library's player callbacks, which no registry serves. Each gets
 * the player's url and, in objects, its title.
 */
public interface StandardVideoAllCallBack {

    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onClickStartError(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
