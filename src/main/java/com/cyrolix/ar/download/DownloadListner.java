/*
 * Callback contract for download events: finish and progress pass a FilePoint, cancel and pause
 * pass nothing, and batch progress passes counters.
 */
package com.cyrolix.ar.download;

/**
 * 下载进度回调
 *
 */
public interface DownloadListner {
    /**
     * 下载完成
     */
    void onFinished(FilePoint filePoint);

    /**
     * 取消
     */
    void onCancel();

    /**
     * 下载进度
     *
     */
    void onProgress( FilePoint filePoint);

    /**
     * 下载暂停
     */
    void onPause();

    void batchTaskListFinished();

    void batchTaskFinishedProgress(int currBatch, int maxBatch);
}
