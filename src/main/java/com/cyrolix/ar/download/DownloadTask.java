/*
 * Downloads one file over HTTP into a pre-sized temporary file and resumes from a saved byte
 * offset. start() first sends a GET to learn the content length, sizes the .tmp file, then calls
 * download() once per range shard. download() streams the body into the temp file and records the
 * offset it has reached in a per-shard .cache file. Network callbacks run on OkHttp threads and
 * report back by posting messages to this Handler, so handleMessage and the listener calls run on
 * the looper of the thread that created the task. pause() and cancel() only raise volatile flags,
 * which the read loop checks between chunks.
 */
package com.cyrolix.ar.download;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyrolix.ar.common.utils.Logs;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The implicit no-argument Handler constructor binds to the looper of the constructing thread, so
 * a task must be created on a thread that has one.
 */
public class DownloadTask extends Handler {

    private static final String TAG = "DownloadTask";
    /**
     * Number of range shards. The per-shard arrays and the modulo tests in handleMessage depend on
     * it, so with 1 every child message completes its phase.
     */
    private final int THREAD_COUNT = 1;
    private String batchId;
    private File mTmpFile;
    private File[] mCacheFiles;
    private FilePoint mPoint;
    private long mFileLength;
    private IBatchListner mIBatchListner;
    private HttpUtil mHttpUtil;
    /**
     * These flags are volatile because they are set on the caller's thread, cleared on OkHttp or
     * handler threads, and read inside the read loop.
     */
    private volatile boolean pause;
    private volatile boolean cancel;
    private volatile boolean isDownloading = false;
    /**
     * Bytes each shard has written past its original shard start, including bytes saved in an
     * earlier run; summed to compute the progress fraction.
     */
    private long[] mProgress;
    /**
     * Counts child finish, pause and cancel messages; a phase ends only when its count reaches a
     * multiple of THREAD_COUNT, that is once every shard has reported.
     */
    private int childFinshCount;
    private int childPauseCount;
    private int childCanleCount;

    private final int MSG_PROGRESS = 1;
    private final int MSG_FINISH = 2;
    private final int MSG_PAUSE = 3;
    private final int MSG_CANCEL = 4;

    /**
     * Without a batchId, batchTaskFinished is never raised for this task.
     */
    DownloadTask(FilePoint mPoint, IBatchListner mIBatchListner) {
        this.mPoint = mPoint;
        this.mIBatchListner = mIBatchListner;
        mProgress = new long[THREAD_COUNT];
        mCacheFiles = new File[THREAD_COUNT];
        mHttpUtil = HttpUtil.getInstance();
    }

    public DownloadTask(String batchId, FilePoint mPoint, IBatchListner mIBatchListner) {
        this.batchId = batchId;
        this.mPoint = mPoint;
        this.mIBatchListner = mIBatchListner;
        mProgress = new long[THREAD_COUNT];
        mCacheFiles = new File[THREAD_COUNT];
        mHttpUtil = HttpUtil.getInstance();
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // With no listener every message is dropped, including finish, so the .tmp file is not
        // renamed either.
        if (mIBatchListner == null) {
            return;
        }
        switch (msg.what) {
            case MSG_PROGRESS:
                long length = 0;
                for (int i = 0; i < mProgress.length; i++) {
                    length += mProgress[i];
                }
                // Fraction of the whole file, e.g. 2048 bytes written of 8192 gives 0.25.
                mPoint.setProgress((1.0f * length / mFileLength));
                mPoint.setCacheType(CacheType.CACHE_TYPE_PROGRESS);
                mIBatchListner.onProgress(mPoint);
                break;
            case MSG_FINISH:
                childFinshCount++;
                // With THREAD_COUNT 1 every finish message passes; with 3, only the third finish
                // message completes the file.
                if (childFinshCount % THREAD_COUNT != 0) {
                    return;
                }
                //下载完成的文件重命名
                this.mTmpFile.renameTo(new File(mPoint.getCacheFilePath(), mPoint.getCacheFileName()));
                resetStutus();
                mPoint.setCacheType(CacheType.CACHE_TYPE_FINISHED);
                mIBatchListner.onFinished(mPoint);
                if (!TextUtils.isEmpty(batchId) && mIBatchListner != null) {
                    //每个子任务完成后触发
                    mIBatchListner.batchTaskFinished(mPoint);
                }
                break;
            case MSG_PAUSE:
                childPauseCount++;
                if (childPauseCount % THREAD_COUNT != 0) {
                    return;
                }
                resetStutus();
                mPoint.setCacheType(CacheType.CACHE_TYPE_PAUSE);
                mIBatchListner.onPause(mPoint);
                break;
            case MSG_CANCEL:
                childCanleCount++;
                if (childCanleCount % THREAD_COUNT != 0) {
                    return;
                }
                resetStutus();
                // A fresh progress array makes a later start report from zero.
                mProgress = new long[THREAD_COUNT];
                mIBatchListner.onCancel(mPoint);
                break;
        }
    }

    public synchronized void start() {
        try {
            Logs.e("start: "+isDownloading+"\t"+mPoint.getUrl());
            // Prevents overlapping runs; the method is synchronized so two callers cannot both
            // pass this check.
            if (isDownloading) return;
            isDownloading = true;
            // The callback runs on an OkHttp thread after start has returned, so start itself
            // reports nothing about the outcome.
            mHttpUtil.getContentLength(mPoint.getUrl(), new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isDownloading = false;
                    Logs.e(mPoint.getUrl() + " 开启线程GG++++++++IOException++++++++++++"+e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any status other than 200 ends the run silently: the flags are reset but no
                    // listener method is called.
                    if (response.code() != 200) {
                        close(response.body());
                        resetStutus();
                        return;
                    }
                    // Only the length header is used; the body is closed unread.
                    mFileLength = response.body().contentLength();
                    close(response.body());
                    mTmpFile = new File(mPoint.getCacheFilePath(), mPoint.getCacheFileName()+".tmp");
                    if (!mTmpFile.getParentFile().exists()) {
                        mTmpFile.getParentFile().mkdirs();
                    }
                    RandomAccessFile tmpAccessFile = new RandomAccessFile(mTmpFile, "rwd");
                    // Pre-sizing lets each shard seek to its own offset and write independently.
                    tmpAccessFile.setLength(mFileLength);
                    close(tmpAccessFile);
                    //开线程多线程下载
                    long shard = mFileLength / THREAD_COUNT;
                    for (int i = 0; i < THREAD_COUNT; i++) {
                        long start = i * shard;
                        long end = (i + 1) * shard - 1;
                        if (i == THREAD_COUNT - 1) {
                            end = mFileLength - 1;
                        }
                        Logs.e(mPoint.getUrl()+"开启线程下载++++++++++++++++++++");
                        download(start, end, i);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            resetStutus();
        }

    }


    public void download(final long startIndex, long endIndex, final int threadId) throws IOException {
        // Per-shard resume record beside the target file, holding the next byte offset as decimal
        // text.
        File cacheFile = new File(mPoint.getCacheFilePath(), "thread" + threadId +"_"+ mPoint.getCacheFileName() + ".cache");
        mCacheFiles[threadId] = cacheFile;
        final RandomAccessFile cacheAccessFile = new RandomAccessFile(cacheFile, "rw");
        //获取已经下载好的位置开始下载
        long startIndex_;
        // Opening in rw mode above creates the file, so this branch runs even on a first run. An
        // empty file makes readLine return null and parseLong throw NumberFormatException, so the
        // shard start is used.
        if (cacheFile.exists()) {
            String startIndexStr = cacheAccessFile.readLine();
            try {
                startIndex_ = Long.parseLong(startIndexStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                startIndex_ = startIndex;
            }

        } else {
            startIndex_ = startIndex;
        }

        final long finalStartIndex = startIndex_;
        // The range starts at the resumed offset but still ends at the shard end, so only the
        // missing bytes are requested.
        mHttpUtil.downloadFileByRange(mPoint.getUrl(), startIndex_, endIndex, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                close(cacheAccessFile);
                isDownloading = false;
                Logs.e(mPoint.getUrl()+"下载失败onFailure++++++IOException++++++++++++++");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // File types 0 and 1 require a full 200 response and type 2 requires 206 Partial
                // Content; any other type accepts whatever status arrives.
                if (mPoint.getFileType() == 0 || mPoint.getFileType() == 1) {
                    if (response.code() != 200) {
                        close(cacheAccessFile, response.body());
                        resetStutus();
                        return;
                    }
                } else if (mPoint.getFileType() == 2) {
                    if (response.code() != 206) {
                        close(cacheAccessFile, response.body());
                        resetStutus();
                        return;
                    }
                }

                InputStream is = response.body().byteStream();
                RandomAccessFile randomAccessFile = new RandomAccessFile(mTmpFile, "rw");
                // Writes land at the resumed offset inside the pre-sized temp file.
                randomAccessFile.seek(finalStartIndex);
                int len;
                int currentLen = 0;
                byte[] bytes = new byte[1024 * 4];
                try {
                    while ((len = is.read(bytes)) > 0) {
                        // The flags are checked after each read of up to 4 KB, so pause or cancel
                        // takes effect within one chunk; the chunk just read is not written.
                        if (cancel) {
                            close(cacheAccessFile, is, response.body(), randomAccessFile);
                            // Cancel deletes the resume record, so a later start begins from the
                            // shard start; pause keeps the record.
                            cleanFile(cacheFile);
                            sendEmptyMessage(MSG_CANCEL);
                            return;
                        }
                        if (pause) {
                            close(cacheAccessFile, is, response.body(), randomAccessFile);
                            sendEmptyMessage(MSG_PAUSE);
                            return;
                        }
                        randomAccessFile.write(bytes, 0, len);
                        currentLen += len;
                        long currentIndex = finalStartIndex + currentLen;
                        // The offset is rewritten from position 0 after every chunk; offsets only
                        // grow, so the new digits always cover the old ones.
                        cacheAccessFile.seek(0);
                        cacheAccessFile.write((currentIndex + "").getBytes("UTF-8"));
                        // This is measured from the original shard start, not the resumed offset,
                        // so it also counts bytes written in earlier runs.
                        mProgress[threadId] = currentIndex - startIndex;
                        // One progress message per chunk; handleMessage recomputes the fraction
                        // from mProgress each time.
                        sendEmptyMessage(MSG_PROGRESS);
                    }
                } catch (IOException e) {
                    // A read or write that fails mid-file ends the run, as onFailure does, so a
                    // later start goes on from the saved offset.
                    isDownloading = false;
                    close(cacheAccessFile, is, response.body(), randomAccessFile);
                    throw e;
                }
                close(cacheAccessFile, is, response.body(), randomAccessFile);
                // The resume record is removed once the shard is complete.
                cleanFile(cacheFile);
                sendEmptyMessage(MSG_FINISH);
                Logs.e(mPoint.getUrl()+"完成下载发送完成消息++++++++++++++++++++");
            }
        });
    }


    /**
     * close all io
     */
    private void close(Closeable... closeables) {
        try {
            int length = closeables.length;
            for (int i = 0; i < length; i++) {
                if (closeables[i] != null) {
                    // Null entries are skipped, so callers may pass every stream whether or not it
                    // was opened.
                    closeables[i].close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            int length = closeables.length;
            for (int i = 0; i < length; i++) {
                closeables[i] = null;
            }
        }

    }

    private void cleanFile(File... files) {
        int length = files.length;
        for (int i = 0; i < length; i++) {
            if (files[i] != null) {
                files[i].delete();
            }
        }
    }

    public void pause() {
        // Only raises the flag; the read loop sees it on its next chunk and posts MSG_PAUSE, whose
        // handling clears it.
        pause = true;
    }

    public void cancel() {
        cancel = true;
        // The temp file is deleted at once, even while a shard may still be writing to it.
        cleanFile(mTmpFile);
        // When no run is active, no read loop will see the flag, so cleanup and onCancel happen
        // here on the calling thread.
        if (!isDownloading && mIBatchListner != null) {
            cleanFile(mCacheFiles);
            resetStutus();
            mIBatchListner.onCancel(mPoint);
        }
    }

    /**
     * Clearing pause and cancel here stops a stale flag from ending the next run.
     */
    private void resetStutus() {
        pause = false;
        cancel = false;
        isDownloading = false;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public FilePoint getFilePoint() {
        return mPoint;
    }
}
