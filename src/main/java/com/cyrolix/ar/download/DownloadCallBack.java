/*
 * Supplies empty bodies for every DownloadListner method, so callers can subclass it and override
 * only the events they need.
 */
package com.cyrolix.ar.download;

public  class DownloadCallBack implements DownloadListner{
    @Override
    public void onFinished(FilePoint filePoint) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onProgress(FilePoint filePoint) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void batchTaskListFinished() {
    }

    @Override
    public void batchTaskFinishedProgress(int currBatch, int maxBatch) {
    }
}
