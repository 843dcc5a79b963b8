/*
 * Listens on the EventBus for FilePoint download events and, when a recognition image finishes
 * downloading, writes a one-entry JSON manifest pointing at the image file. It then records the
 * image URL, local image path and manifest path on the matching FileCacheModel row and sends a
 * "DownloadBroadcast" intent. Cover icons (DISTINGGUISH_COVER_ICON) always broadcast once handled.
 * Plain icons (DISTINGGUISH_ICON) broadcast only when their batch is complete or has no batch row.
 * Registration happens in onCreate and unregistration in onDestroy, which also pauses matching
 * unfinished downloads through DownloadManager.
 */
package com.cyrolix.ar.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyrolix.ar.common.utils.Logs;
import com.cyrolix.ar.common.utils.StorageUtils;
import com.cyrolix.ar.db.BatchCacheModel;
import com.cyrolix.ar.db.DistinguishBatchCacheModel;
import com.cyrolix.ar.db.FileCacheModel;
import com.cyrolix.ar.download.CacheType;
import com.cyrolix.ar.download.DownloadManager;
import com.cyrolix.ar.download.FilePoint;
import com.cyrolix.greendao.BatchCacheModelDao;
import com.cyrolix.greendao.DistinguishBatchCacheModelDao;
import com.cyrolix.greendao.FileCacheModelDao;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

public class DownloadTaskService extends Service {
    /**
     * Set in onCreate; the platform runs onCreate before onBind, so the binder and the broadcasts
     * always receive a non-null context.
     */
    private Context mContext;
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind call builds a fresh DownloadBinder around the service context.
        return new DownloadBinder(mContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the platform's default restart behaviour; this service does its work through bound
        // calls and EventBus events rather than start intents.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * EventBus delivers events to methods named onEventMainThread on the main thread, so the file
     * writes and database queries below run there. The two type checks are independent, so a
     * FilePoint enters at most the branch matching its type.
     */
    public void onEventMainThread(FilePoint filePoint) {
        if (filePoint == null) return;
        // File types are compared against enum ordinals, so reordering AREnumType changes which
        // stored type values match. Only the finished state is handled; every other cache state of
        // a cover icon is ignored.
        if (filePoint.getFileType() == AREnumType.DISTINGGUISH_COVER_ICON.ordinal() && filePoint.getCacheType() == CacheType.CACHE_TYPE_FINISHED) {
            try {
                // Path and id are inserted without escaping, so they must contain no quotes or
                // backslashes for the text to stay valid JSON. The image entry is path plus file
                // name with no separator added, e.g. "/sdcard/ar/" + "a.jpg" gives
                // "/sdcard/ar/a.jpg", so the cache path must end with a separator.
                String json = "{\n" +
                        "  \"images\" :\n" +
                        "  [\n" +
                        "    {\n" +
                        "      \"image\" : \"" + filePoint.getCacheFilePath() + filePoint.getCacheFileName() + "\",\n" +
                        "      \"name\" : \"" + filePoint.getFileId() + "\"\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}";
                Logs.json("downloadBinder", "onFinish: " + json);
                //保存Json

                File coverImagePathFile = StorageUtils.getInstance().getLocalStorgeFloderFile(filePoint.getCacheFilePath());
                // The mkdirs result is not checked; if the folder still cannot be created, opening
                // the stream below throws FileNotFoundException, which is caught.
                if (!coverImagePathFile.exists()) {
                    coverImagePathFile.mkdirs();
                }
                // The cover manifest sits directly in the cache folder, named after the file id,
                // e.g. id "42" gives "42.json".
                File file = new File(filePoint.getCacheFilePath() + "/" + filePoint.getFileId() + ".json");
                // Any earlier manifest for the same id is removed, so the file ends up holding
                // only this download's JSON.
                if (file.exists()) {
                    file.delete();
                    file.createNewFile();
                } else {
                    file.createNewFile();
                }
                PrintStream printStream = new PrintStream(new FileOutputStream(file));
                printStream.print(json);
                printStream.close();
                FileCacheModelDao fileCacheModelDao = BaseApplication.getDaoSession().getFileCacheModelDao();
                // unique() yields null when no row has this id; then the manifest is still
                // written, but no row is updated.
                FileCacheModel fileCacheServiceModel = fileCacheModelDao.queryBuilder().where(FileCacheModelDao.Properties.Id.eq(filePoint.getFileId())).build().unique();
                if (fileCacheServiceModel != null) {
                    if (filePoint.getFileType() == AREnumType.DISTINGGUISH_COVER_ICON.ordinal()) {
                        String localFilePath = filePoint.getCacheFilePath() + filePoint.getCacheFileName();
                        // The remote recognition URL goes into the local-file-path field, and the
                        // downloaded image path goes into the distinguish-path field.
                        fileCacheServiceModel.setLocalFilePath(filePoint.getDistinguishUrl()); // 图片url,以供ar识别
                        fileCacheServiceModel.setLocalDistinguishPath(localFilePath);//本地图片地址
                        fileCacheServiceModel.setLocalJsonPath(file.getAbsolutePath());

                    }
                    fileCacheModelDao.update(fileCacheServiceModel);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                // The broadcast is sent whether or not a BatchCacheModel row exists for the batch
                // id; the lookup does not change the outcome.
                if (filePoint.getFileType() == AREnumType.DISTINGGUISH_COVER_ICON.ordinal()) {
                    BatchCacheModel batchCacheCountModel = BaseApplication.getDaoSession().getBatchCacheModelDao().queryBuilder().where(BatchCacheModelDao.Properties.Id.eq(filePoint.getBatchId())).unique();
                    if (batchCacheCountModel != null) {
                        Intent intent = new Intent();
                        // Receivers match on this action and read the TYPE_DOWNLOAD extra, so both
                        // strings must stay in step with them.
                        intent.setAction("com.cyrolix.ar.common.DownloadBroadcast");
                        intent.putExtra("TYPE_DOWNLOAD", "TYPE_DOWNLOAD_CARRY_OUT");
                        mContext.sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("com.cyrolix.ar.common.DownloadBroadcast");
                        intent.putExtra("TYPE_DOWNLOAD", "TYPE_DOWNLOAD_CARRY_OUT");
                        mContext.sendBroadcast(intent);
                    }
                }
            }
        }
        // Same steps as the cover branch, except that the manifest goes into a "Json" subfolder
        // and the broadcast waits for the whole batch.
        if (filePoint.getFileType() == AREnumType.DISTINGGUISH_ICON.ordinal()) {
            if (filePoint.getCacheType() == CacheType.CACHE_TYPE_FINISHED) {
                try {
                    String jsonAllString = "{\n" +
                            "  \"images\" :\n" +
                            "  [\n" +
                            "    {\n" +
                            "      \"image\" : \"" + filePoint.getCacheFilePath() + filePoint.getCacheFileName() + "\",\n" +
                            "      \"name\" : \"" + filePoint.getFileId() + "\"\n" +
                            "    }\n" +
                            "  ]\n" +
                            "}";
                    Log.i("downloadBinder", "onFinish: " + jsonAllString);
                    //保存Json

                    File coverImagePathFile = new File(filePoint.getCacheFilePath() + "/Json/");

                    // Creates the "Json" subfolder on first use.
                    if (!coverImagePathFile.exists()) {
                        coverImagePathFile.mkdirs();
                    }
                    // For cache path "/x/" and id "42" this resolves to "/x/Json/42.json".
                    File file = new File(coverImagePathFile.getAbsolutePath() + "/" + filePoint.getFileId() + ".json");
                    if (file.exists()) {
                        file.delete();
                        file.createNewFile();
                    } else {
                        file.createNewFile();
                    }

                    PrintStream printStream = new PrintStream(new FileOutputStream(file));
                    printStream.print(jsonAllString);
                    printStream.close();
                    FileCacheModelDao fileCacheModelDao = BaseApplication.getDaoSession().getFileCacheModelDao();
                    FileCacheModel fileCacheServiceModel = fileCacheModelDao.queryBuilder().where(FileCacheModelDao.Properties.Id.eq(filePoint.getFileId())).build().unique();
                    if (fileCacheServiceModel != null) {
                        if (filePoint.getFileType() == AREnumType.DISTINGGUISH_ICON.ordinal()) {
                            String localFilePath = filePoint.getCacheFilePath() + filePoint.getCacheFileName();
                            fileCacheServiceModel.setLocalFilePath(filePoint.getDistinguishUrl()); // 图片url,以供ar识别
                            fileCacheServiceModel.setLocalDistinguishPath(localFilePath);//本地图片地址
                            fileCacheServiceModel.setLocalJsonPath(file.getAbsolutePath());
                        }
                        fileCacheModelDao.update(fileCacheServiceModel);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } finally {
                    if (filePoint.getFileType() == AREnumType.DISTINGGUISH_ICON.ordinal()) {
                        // Plain icons keep their batch counters in DistinguishBatchCacheModel, not
                        // BatchCacheModel.
                        DistinguishBatchCacheModel batchCacheCountModel = BaseApplication.getDaoSession().getDistinguishBatchCacheModelDao().queryBuilder().where(DistinguishBatchCacheModelDao.Properties.Id.eq(filePoint.getBatchId())).unique();

                        if (batchCacheCountModel != null) {
                            // 整批任务全部完成时才通知
                            if (batchCacheCountModel.getAllTaskCount() == batchCacheCountModel.getCurrentCount()) {
                                // With AllTaskCount 5 and CurrentCount 4 nothing is sent; once
                                // CurrentCount reads 5, the completion broadcast goes out.
                                Intent intent = new Intent();
                                intent.setAction("com.cyrolix.ar.common.DownloadBroadcast");
                                intent.putExtra("TYPE_DOWNLOAD", "TYPE_DOWNLOAD_CARRY_OUT");
                                mContext.sendBroadcast(intent);
                            }
                        } else {
                            // A file whose batch id matches no row broadcasts at once, since it
                            // has no batch counter to wait on.
                            Intent intent = new Intent();
                            intent.setAction("com.cyrolix.ar.common.DownloadBroadcast");
                            intent.putExtra("TYPE_DOWNLOAD", "TYPE_DOWNLOAD_CARRY_OUT");
                            mContext.sendBroadcast(intent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering first stops further events from reaching the destroyed service.
        Logs.e("DownloadTaskService", "关闭服务 取消所有线程池中的下载任务");
        EventBus.getDefault().unregister(this);
        // Selects rows whose FileType equals "2" and whose CacheType is not "3".
        List<FileCacheModel> fileCacheModels = BaseApplication.getDaoSession().getFileCacheModelDao().queryBuilder().where(
                FileCacheModelDao.Properties.FileType.eq("2"),
                FileCacheModelDao.Properties.CacheType.notEq("3")
        ).list();
        // With no matching rows, nothing is handed to the download manager.
        if (fileCacheModels == null || fileCacheModels.size() == 0) {
            return;
        }
        // Ids are gathered into one array so a single pause call covers every selected download.
        String[] ids = new String[fileCacheModels.size()];
        for (int i = 0; i < fileCacheModels.size(); i++) {
            ids[i] = fileCacheModels.get(i).getId();
        }
        DownloadManager.getInstance().pause(ids);
    }
}
