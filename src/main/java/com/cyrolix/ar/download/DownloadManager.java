package com.cyrolix.ar.download;

import android.text.TextUtils;

import com.cyrolix.ar.common.AREnumType;
import com.cyrolix.ar.common.BaseApplication;
import com.cyrolix.ar.db.BatchCacheModel;
import com.cyrolix.ar.db.DistinguishBatchCacheModel;
import com.cyrolix.ar.db.FileCacheModel;
import com.cyrolix.ar.db.VideoBatchCacheModel;
import com.cyrolix.greendao.BatchCacheModelDao;
import com.cyrolix.greendao.DaoSession;
import com.cyrolix.greendao.DistinguishBatchCacheModelDao;
import com.cyrolix.greendao.FileCacheModelDao;
import com.cyrolix.greendao.VideoBatchCacheModelDao;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 下载管理: one DownloadTask per file id, each under its batch id. As every task's listener it
 * brings the database up to date on each event, then posts the FilePoint on EventBus. Tasks are
 * Handlers, so they are added on the main thread and report there.
 */
public class DownloadManager implements IBatchListner {

    private static DownloadManager mInstance;
    private Map<String, DownloadTask> mTasks = new HashMap<>();
    /**
     * File ids to start again once their cancel is reported.
     */
    private Set<String> mRestartIds = new HashSet<>();

    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 添加任务
     *
     * @param id       任务(批次)主键
     * @param fileId   文件主键
     * @param type     文件类型 (AREnumType ordinal)
     */
    public DownloadManager add(String id, String fileId, String url, String savePath, String fileName, int type) {
        put(new FilePoint.Builder().batchId(id).fileId(fileId).url(url).cacheFilePath(savePath)
                .cacheFileName(fileName).fileType(type).build());
        return this;
    }

    /**
     * 批量添加任务
     */
    public void addTasks(String batchId, List<FilePoint> files) {
        for (FilePoint file : files) {
            file.setBatchId(batchId);
            put(file);
        }
    }

    /**
     * A file already downloading keeps its task; otherwise the new one replaces it, and a paused
     * file goes on from the offset its task saved on disk. A page image shares its video's id: a
     * video added while that image downloads replaces it here, and the image still reports.
     */
    private void put(FilePoint file) {
        DownloadTask task = mTasks.get(file.getFileId());
        if (task == null || !task.isDownloading() || task.getFilePoint().getFileType() != file.getFileType()) {
            mTasks.put(file.getFileId(), new DownloadTask(file.getBatchId(), file, this));
        }
    }

    /**
     * 开始下载: each id is a file id or a batch id.
     */
    public void download(String... ids) {
        for (String id : ids) {
            downloadBatchTaskList(id);
            start(mTasks.get(id));
        }
    }

    /**
     * 开始一个批次里未完成的任务
     */
    public void downloadBatchTaskList(String batchId) {
        for (DownloadTask task : mTasks.values()) {
            if (TextUtils.equals(batchId, task.getFilePoint().getBatchId())) {
                start(task);
            }
        }
    }

    private void start(DownloadTask task) {
        if (task != null && task.getFilePoint().getCacheType() != CacheType.CACHE_TYPE_FINISHED) {
            task.start();
        }
    }

    /**
     * 暂停, by file id. A task that is not running is left alone, since its pause flag would
     * stop its next start at once.
     */
    public void pause(String... ids) {
        for (String id : ids) {
            DownloadTask task = mTasks.get(id);
            if (task != null && task.isDownloading()) {
                task.pause();
            }
        }
    }

    /**
     * 取消: the partial file and its offset are deleted.
     */
    public void cancel(String id) {
        DownloadTask task = mTasks.get(id);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 重新下载 from the first byte, once the cancel is reported.
     */
    public void restart(String id) {
        if (mTasks.containsKey(id)) {
            mRestartIds.add(id);
            cancel(id);
        }
    }

    /**
     * @return the downloaded fraction of the file, 0 to 1, or -1 for a file not added
     */
    public float getProgress(String id) {
        DownloadTask task = mTasks.get(id);
        return task == null ? -1 : task.getFilePoint().getProgress();
    }

    @Override
    public void onStart(FilePoint file) {
        EventBus.getDefault().post(file);
    }

    @Override
    public void onProgress(FilePoint file) {
        saveVideo(file);
        EventBus.getDefault().post(file);
    }

    @Override
    public void onPause(FilePoint file) {
        saveVideo(file);
        EventBus.getDefault().post(file);
    }

    @Override
    public void onFinished(FilePoint file) {
        saveVideo(file);
        // A file in a batch is posted by batchTaskFinished, after its batch count.
        if (TextUtils.isEmpty(file.getBatchId())) {
            EventBus.getDefault().post(file);
        }
    }

    @Override
    public void onCancel(FilePoint file) {
        file.setCacheType(CacheType.CACHE_TYPE_WAIT);
        file.setProgress(0);
        saveVideo(file);
        if (mRestartIds.remove(file.getFileId())) {
            mTasks.get(file.getFileId()).start();
        }
        EventBus.getDefault().post(file);
    }

    /**
     * Raises currentCount of the batch row of the file's kind: DistinguishBatchCacheModel for a
     * page image, BatchCacheModel for a cover, VideoBatchCacheModel and BatchCacheModel for a
     * video.
     */
    @Override
    public void batchTaskFinished(FilePoint file) {
        DaoSession session = BaseApplication.getDaoSession();
        String batchId = file.getBatchId();
        if (file.getFileType() == AREnumType.DISTINGGUISH_ICON.ordinal()) {
            DistinguishBatchCacheModelDao distinguishDao = session.getDistinguishBatchCacheModelDao();
            DistinguishBatchCacheModel distinguishBatch = distinguishDao.load(batchId);
            if (distinguishBatch != null) {
                distinguishBatch.setCurrentCount(distinguishBatch.getCurrentCount() + 1);
                distinguishDao.update(distinguishBatch);
            }
        } else {
            if (file.getFileType() == AREnumType.VIDEO_CACHE_FILE.ordinal()) {
                VideoBatchCacheModelDao videoDao = session.getVideoBatchCacheModelDao();
                VideoBatchCacheModel videoBatch = videoDao.load(batchId);
                if (videoBatch != null) {
                    videoBatch.setCurrentCount(videoBatch.getCurrentCount() + 1);
                    videoDao.update(videoBatch);
                }
            }
            BatchCacheModelDao batchDao = session.getBatchCacheModelDao();
            BatchCacheModel batch = batchDao.load(batchId);
            if (batch != null) {
                batch.setCurrentCount(batch.getCurrentCount() + 1);
                batchDao.update(batch);
            }
        }
        EventBus.getDefault().post(file);
    }

    /**
     * Writes a video's cacheType to its FileCacheModel row, and its local file once finished.
     * Progress comes every few KB, so an unchanged row is not written again.
     */
    private void saveVideo(FilePoint file) {
        if (file.getFileType() != AREnumType.VIDEO_CACHE_FILE.ordinal()) {
            return;
        }
        FileCacheModelDao dao = BaseApplication.getDaoSession().getFileCacheModelDao();
        FileCacheModel model = dao.load(file.getFileId());
        if (model == null || model.getCacheType() == file.getCacheType()) {
            return;
        }
        model.setCacheType(file.getCacheType());
        if (file.getCacheType() == CacheType.CACHE_TYPE_FINISHED) {
            model.setLocalFilePath(new File(file.getCacheFilePath(), file.getCacheFileName()).getAbsolutePath());
        }
        dao.update(model);
    }
}
