/*
 * Callbacks through which DownloadTask reports progress, pause, cancel and completion for a
 * FilePoint.
 */
package com.cyrolix.ar.download;

public interface IBatchListner {
    void onStart(FilePoint file);

    void onProgress(FilePoint file);

    void onPause(FilePoint file);

    void onFinished(FilePoint file);

    void onCancel(FilePoint file);

    void batchTaskFinished(FilePoint filePoint);
}
