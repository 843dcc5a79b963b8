/*
 * Gives a bound component its download operations: queueing single files or batches, fetching the
 * book cover list and downloading the covers that are missing. Every queue, pause, resume,
 * restart, cancel and progress call is passed to the DownloadManager singleton and keyed by a task
 * id. getImageBookList requests the cover list over the signed HTTP client and posts the parsed
 * BookModel list to the caller's Handler as message 0. downloadIcon takes such a list, records a
 * batch, stores a FileCacheModel for each missing cover and queues that cover under the batch id.
 * When no cover needs fetching, it sends the completion broadcast itself.
 */
package com.cyrolix.ar.common;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.ar.common.net.HttpResultInfo;
import com.cyrolix.ar.common.net.HttpResultModel;
import com.cyrolix.ar.common.net.OkHttpSignManager;
import com.cyrolix.ar.common.utils.StorageUtils;
import com.cyrolix.ar.db.BatchCacheModel;
import com.cyrolix.ar.db.FileCacheModel;
import com.cyrolix.ar.download.DownloadManager;
import com.cyrolix.ar.download.FilePoint;
import com.cyrolix.ar.method.ARBookMethod;
import com.cyrolix.ar.model.BookModel;
import com.cyrolix.greendao.DaoSession;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadBinder extends Binder {


    /**
     * Used only to send the completion broadcast in downloadIcon.
     */
    private Context mContext;
    public DownloadBinder(Context context){
        mContext=context;
    }

    /**
     * 添加下载
     *
     * @param id       缓存存储主键
     * @param url      下载地址
     * @param savePath 存储路径
     * @param fileName 存储名称
     * @param type     存储标识
     */
    public void addDownload(String id, String url, String savePath, String fileName, AREnumType type) {
        // The cache id also serves as the file id, and the enum's ordinal (0, 1 or 2) is the type
        // code passed on.
        addDownloadTask(id,id, url, savePath, fileName, type.ordinal());
    }


    /**
     * 添加下载
     *
     * @param savePath 下载路径
     * @param id       任务主键
     * @param fileId   文件主键
     * @param fileName 存储名称
     * @param url      下载地址
     */
    public void startDownload(String savePath, String id, String fileId, String fileName, String url) {
        // Every download started through this overload is tagged with the cover icon type code, 0.
        addDownloadTask(id,fileId, url, savePath, fileName, AREnumType.DISTINGGUISH_COVER_ICON.ordinal());
    }

    /***
     * 添加下载
     * @param savePath 下载路径
     * @param id       任务主键和文件主键
     * @param fileName 存储名称
     * @param url      下载地址
     */
    public void startDownload(String savePath, String id, String fileName, String url) {
        startDownload(savePath,id,id,fileName,url);
    }


    /***
     * 添加任务
     * @param id       缓存存储主键
     * @param fileId   文件主键
     * @param url      下载地址
     * @param savePath 存储路径
     * @param fileName 存储名称
     * @param type     存储标识
     */
    private void addDownloadTask(String id,String fileId, String url, String savePath, String fileName, int type) {
        // Registers the task and at once calls download with the same id.
        DownloadManager.getInstance().add(id, fileId, url, savePath, fileName, type).download(id);
    }



    /**
     * 批量添加任务
     *
     * @param id    任務id
     * @param files 需要下载的文件集合
     */
    public void startDownloadBatchTask(String id, List<FilePoint> files) {
        // Hands the whole file list to the manager under one task id; unlike addDownloadTask, no
        // download(id) call follows here.
        DownloadManager.getInstance().addTasks(id, files);
    }

    //获取图书封面列表
    public void getImageBookList(final Handler handler) {
        try{
            String url = ARBookMethod.getBookCoverImgList();
            // An empty URL ends the call quietly, and the handler gets no message.
            if (TextUtils.isEmpty(url)) {
                return;
            } else {
                OkHttpSignManager.getInstance().initRequest(url, new Callback() {
                    // The failure callback is empty, so a network error sends nothing to the
                    // handler.
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        HttpResultModel model = HttpResultInfo.strToHttpResultModel(response);
                        // Only a parsed result with status 1 is delivered; any other status leaves
                        // the handler without a message.
                        if (model != null && model.getResponseStatus() == 1) {
                            Gson gson = new Gson();
                            // The data field is parsed as a JSON array of BookModel, and the
                            // TypeToken keeps the generic list type for Gson.
                            ArrayList<BookModel> models = gson.fromJson(model.getData(), new TypeToken<ArrayList<BookModel>>() {
                            }.getType());

                            // This runs on the OkHttp callback thread, so the list reaches the
                            // handler's own thread as a message with what 0 and the list in obj.
                            Message message = handler.obtainMessage(0);//创建消息，
                            message.obj = models;
                            handler.sendMessage(message);//发送消息，
                        }
                    }

                });
            }
        }catch (Exception e){
            // Catches only errors raised while building the request; errors inside the callbacks
            // happen later on another thread.
            e.printStackTrace();
        }
    }


    /***
     * 下载图片--获取图书模型
     * @param models
     */
    public void downloadIcon(ArrayList<BookModel> models) {
        // A null or empty list does nothing, and no completion broadcast is sent.
        if (null != models && models.size() > 0) {
            File dir = StorageUtils.getInstance().getLocalStorgeFloderFile("在成长/AR/Distinguish/");
            // If the folder can't be provided, nothing is recorded or queued.
            if (dir != null) {
                //添加批次
                String batchId = UUID.randomUUID().toString();
                BatchCacheModel batchCacheServiceModel = new BatchCacheModel();
                batchCacheServiceModel.setId(batchId);
                batchCacheServiceModel.setAllTaskCount(models.size());
                BaseApplication.getDaoSession().getBatchCacheModelDao().insertOrReplace(batchCacheServiceModel);


                // Counts only the covers actually queued.
                int count=0;
                for (BookModel model : models) {
                    try{

                        // A cover is skipped when a file named with its id plus extension already
                        // exists in the folder; for example, id 42 with a URL ending in /a.png?x=1
                        // checks for 42.png.
                        if (!StorageUtils.isFilesName(dir.getAbsolutePath() + "/" + getLastPathName(model.getId(), model.getCoverImg()))) {
                            DaoSession daoSession = BaseApplication.getDaoSession();
                            FileCacheModel fileCacheModel = new FileCacheModel();
                            fileCacheModel.setId(model.getId());
                            // Type 0 matches the cover icon type that startDownload gives the
                            // task.
                            fileCacheModel.setFileType(0);
                            fileCacheModel.setUrl(model.getCoverImg());
                            daoSession.getFileCacheModelDao().insertOrReplace(fileCacheModel);
                            // The batch id is the task id and the book id is the file id, so all
                            // covers from one call share a single task.
                            startDownload(dir.getAbsolutePath() + "/", batchId, model.getId(), getLastPathName(model.getId(), model.getCoverImg()), model.getCoverImg());
                            count++;
                        }
                    }catch (Exception e){
                        // A failure on one book is printed and the loop goes on, and that book is
                        // not counted.
                        e.printStackTrace();
                    }

                }
                //判断是否全部动作完毕
                if(count==0){
                    // With nothing queued, no download will signal completion, so the completion
                    // broadcast is sent here with the carry-out type that DownloadBroadcast
                    // handles.
                    Intent intent=new Intent();
                    intent.setAction("com.cyrolix.ar.common.DownloadBroadcast");
                    intent.putExtra(DownloadBroadcast.TYPE_DOWNLOAD, DownloadBroadcast.TYPE_DOWNLOAD_CARRY_OUT);
                    mContext.sendBroadcast(intent);
                }

            }
        }
    }


    /***
     * 获取从最后一个点到最后一个名称
     *
     * @param id  文件主键
     * @param url url
     * @return 主键加文件后缀，取不到后缀时为.jpg
     */
    private String getLastPathName(String id, String url) {
        // This is the default when the URL is empty or its last path segment has no extension.
        String result = id + ".jpg";
        try{
            if (TextUtils.isEmpty(url)) {
                return result;
            } else {
                int offsetIndex = url.lastIndexOf("?");
                // The dot is looked for in the last path segment, before the query: a dot in the
                // query or only in the host name gives no extension.
                String path = offsetIndex == -1 ? url : url.substring(0, offsetIndex);
                int startIndex = path.lastIndexOf(".") > path.lastIndexOf("/") ? path.lastIndexOf(".") : -1;
                // startIndex was found in path, which is a prefix of url, so it indexes url as
                // well; here the slice stops before the query, giving .png in the example above.
                if (startIndex != -1 && offsetIndex != -1) {

                    result = id + url.substring(startIndex, offsetIndex);

                } else if (startIndex != -1) {
                    // With no query, the extension runs to the end of the URL.
                    result = id + url.substring(startIndex, url.length());
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 暂停下载
     */
    public void pauseDownload(String id) {
        // These calls act on the manager's task with the given id; for covers queued by
        // downloadIcon, that id is the batch UUID.
        DownloadManager.getInstance().pause(id);
    }

    /**
     * 继续下载
     */
    public void resumeDownload(String id) {
        // Resuming uses download(id), the same call that addDownloadTask makes to start a new
        // task.
        DownloadManager.getInstance().download(id);
    }

    /**
     * 重新开始下载
     */
    public void restartDownload(String id) {
        DownloadManager.getInstance().restart(id);
    }

    /**
     * 取消下载
     */
    public void cancelDownload(String id) {
        DownloadManager.getInstance().cancel(id);
    }

    /**
     * 获取下载进度
     *
     * @return
     */
    public float getProgress(String id) {
        return DownloadManager.getInstance().getProgress(id);
    }
}
