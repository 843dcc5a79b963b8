package com.cyrolix.ar.common;

/***
 * 下载进度监听
 */
public interface DownloadFileListener {

    //下载执行完毕
    void downloadCarryOut();
}
