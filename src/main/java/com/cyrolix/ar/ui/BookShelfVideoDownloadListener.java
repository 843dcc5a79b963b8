/*
 * Callback that receives a VideoModel for the bookshelf video download flow.
 */
package com.cyrolix.ar.ui;

import com.cyrolix.ar.model.VideoModel;

/**
 * <p/>
 * 书架视频下载回调
 * </p>
 */
public interface BookShelfVideoDownloadListener {

    public void videoDownloadCallBack(VideoModel videoModel);

}
