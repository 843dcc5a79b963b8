/*
 * Shows one book's detail page: a header with cover, title, editor, publisher, summary and cache
 * status, above a list of the book's videos. It also drives caching of those videos and their page
 * images through DownloadTaskService and DownloadManager. onCreate wires the views, reads the book
 * id and entry type from the intent extras, then either fetches the detail directly or first posts
 * a device-binding request. Network callbacks hand their results to MyHandler.
 * initBookDetailModels stores the detail through the greenDAO session, fills the header and list,
 * and queues any missing page images. FilePoint events arriving over EventBus update list rows and
 * the header label, while BatchCacheModel and FileCacheModel records keep per-book and per-file
 * cache state between calls.
 */
package com.cyrolix.ar.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.ar.R;
import com.cyrolix.ar.adapter.bookshelf.BookShelfInformationAdapter;
import com.cyrolix.ar.common.AREnumType;
import com.cyrolix.ar.common.BaseApplication;
import com.cyrolix.ar.common.DownloadBinder;
import com.cyrolix.ar.common.DownloadTaskService;
import com.cyrolix.ar.common.MyAlertDialog;
import com.cyrolix.ar.common.UpdateBookShelEvent;
import com.cyrolix.ar.common.net.HttpResultInfo;
import com.cyrolix.ar.common.net.HttpResultModel;
import com.cyrolix.ar.common.net.OkHttpSignManager;
import com.cyrolix.ar.common.utils.PhoneInformationUtils;
import com.cyrolix.ar.common.utils.StorageUtils;
import com.cyrolix.ar.db.BatchCacheModel;
import com.cyrolix.ar.db.FileCacheModel;
import com.cyrolix.ar.download.CacheType;
import com.cyrolix.ar.download.DownloadManager;
import com.cyrolix.ar.download.FilePoint;
import com.cyrolix.ar.method.ARBookMethod;
import com.cyrolix.ar.model.AddDeviceBookModel;
import com.cyrolix.ar.model.BookDetailModel;
import com.cyrolix.ar.model.ChiefEditorModel;
import com.cyrolix.ar.model.PublisherModel;
import com.cyrolix.ar.model.VideoModel;
import com.cyrolix.ar.theme.BaseWhiteThemeActivity;
import com.cyrolix.ar.widget.WebLoadingActivity;
import com.cyrolix.greendao.BatchCacheModelDao;
import com.cyrolix.greendao.BookDetailModelDao;
import com.cyrolix.greendao.FileCacheModelDao;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Receives single-video download requests from the list adapter through
 * BookShelfVideoDownloadListener, and header and back clicks through View.OnClickListener.
 */
public class BookShelfInfromationActivity extends BaseWhiteThemeActivity implements View.OnClickListener, BookShelfVideoDownloadListener {
    private static final String TAG = "com.cyrolix.ar.ui.BookShelfInfromationActivity";
    // handler message: book detail loaded from the network
    private static final int FLAG_BOOK_INFO = 0;
    private LinearLayout mLlRetrun;
    private XRecyclerView mXRecyclerview;
    private TextView mTxtTitle;
    /**
     * Set from the loaded detail; changeVideoDownloadProgress searches it by video id to find a
     * row position, and initBookDetailModels walks it to queue page images.
     */
    private List<VideoModel> mVideoList;
    public static final String TYPE_BOOK_INFOR = "TYPE_BOOK_INFOR";
    /**
     * Extra key for the book id; the same id is used as the batch id for downloads queued from
     * initBookDetailModels.
     */
    public static final String TYPE_BOOK_ID = "TYPE_BOOK_ID";
    /**
     * Extra key for the entry type: 0 fetches the detail at once, 1 binds the book to this device
     * first and lets the bind status decide what follows.
     */
    public static final String TYPE_FROM = "TYPE_FROM";
    private int typeFrom;
    /**
     * Starts empty, so the isEmpty checks skip all requests when no extra is given; it is later
     * overwritten by the bind-result message and by videoDownloadCallBack, which sets it to the
     * loaded detail's id.
     */
    private String bookId = "";
    private BookShelfInformationAdapter mShelfInformationAdapter;
    private ImageView mImgBookCover;
    private TextView mTxtBookName;
    private TextView mTxtBookAuthor;
    private TextView mTxtBookIntro;
    private TextView mTxtVideoTag;
    private TextView mTxtPress;
    /**
     * Null until a detail response arrives; the download-all click, the single-video callback and
     * the finished-event label update all do nothing while it is null.
     */
    private BookDetailModel mBookDetailModel;
    private TextView mTxtDownloadType;
    private ProgressDialog mDialog;
    private TextView mTxtAllVideoSize;
    private TextView mTxtDownloadFinished;
    private LinearLayout mll_book_intro;
    /**
     * Assigned only in onServiceConnected, and bindService is asynchronous, so it is null until
     * the service connects; every call on it sits inside a try block, so a call made before then
     * throws and the request is dropped.
     */
    private DownloadBinder mDownloadBinder;
    /**
     * Bound to the same view id as mTxtDownloadFinished in initHeaderView, so both fields change
     * one label.
     */
    private TextView mTxtDownloadInformation;
    /**
     * Only captures the binder when the service connects; a disconnection leaves the field as it
     * is.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDownloadBinder = (DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * Message codes: FLAG_BOOK_INFO carries a BookDetailModel in obj, 1 carries the bound book id
     * in obj and the bind status in arg1, and 2 asks for the detail of the activity's current
     * bookId.
     */
    private Handler mHandler = new MyHandler(this);
    private View mView;
    List<String> videoDownloads = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before initData so FilePoint events from downloads started on this
        // page reach onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_book_shelf_infor_ui);
        // initView and initHeaderView must both run before initData, which configures
        // mXRecyclerview, adds the inflated header to it and may write into header views.
        initView();
        initHeaderView();
        initData();
        // Binding starts after initData has already sent its requests; nothing waits for
        // onServiceConnected before mDownloadBinder is used.
        Intent intent = new Intent(this, DownloadTaskService.class);
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    /**
     * 使用EventBus, 来传递监听结果
     *
     * @param progress
     */
    public void onEventMainThread(FilePoint progress) {
        if (progress == null) {
            return;
        }
        // Video events update a list row while the download runs and the header label once a video
        // completes; page-image events only serve to close the loading dialog.
        if (progress.getFileType() == AREnumType.VIDEO_CACHE_FILE.ordinal()) {
            int operationType = progress.getCacheType();
            if (operationType == CacheType.CACHE_TYPE_PROGRESS) {
                changeVideoDownloadProgress(progress.getFileId(), progress.getProgress());
            } else if (operationType == CacheType.CACHE_TYPE_FINISHED) {
                try {
                    // The batch record is found by the event's batch id, which is the book id put
                    // into the FilePoints built on this page.
                    BatchCacheModel cacheModel = BaseApplication.getDaoSession().getBatchCacheModelDao().queryBuilder().where(BatchCacheModelDao.Properties.Id.eq(progress.getBatchId())).unique();
                    // Events for other books, or any before the detail response has set
                    // mBookDetailModel, leave the label alone.
                    if (cacheModel != null && mBookDetailModel != null && progress.getBatchId().equals(mBookDetailModel.getId())) {
                        int allCount = cacheModel.getAllTaskCount();
                        int currentCount = cacheModel.getCurrentCount();
                        // Example: allCount 5 with currentCount 3 shows "3 个视频已缓存", 5 of 5 shows
                        // the all-cached text, and an allCount of 0 leaves both labels untouched.
                        if (allCount > 0) {
                            mTxtDownloadType.setVisibility(View.GONE);
                            mTxtDownloadInformation.setVisibility(View.VISIBLE);
                            if (currentCount < allCount) {
                                mTxtDownloadInformation.setText(currentCount + " 个视频已缓存");
                            } else if (currentCount == allCount) {
                                mTxtDownloadInformation.setText("全部视频已缓存");
                            }
                        }
                    }
                    // Posted for each finished video event that gets this far, whichever book it
                    // belongs to and even when no batch record was found; an exception in the
                    // lookup skips it.
                    EventBus.getDefault().post(new UpdateBookShelEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (progress.getFileType() == AREnumType.DISTINGGUISH_ICON.ordinal()) {
            // A finished event for any page image dismisses the dialog opened in
            // initBookDetailModels; the event is not matched against this book's batch.
            if (progress.getCacheType() == CacheType.CACHE_TYPE_FINISHED) {
                closeLoadingDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // unbindService pairs with the bind in onCreate, and unregistering stops further FilePoint
        // events from reaching this activity.
        unbindService(connection);
        EventBus.getDefault().unregister(this);
        closeLoadingDialog();
        super.onDestroy();
    }

    private void initHeaderView() {
        // Inflated without a parent so it can be handed to addHeaderView in initData; every header
        // field below is looked up in this view, not in the activity layout.
        mView = LayoutInflater.from(this).inflate(R.layout.head_item_book_shelf_infor, null, false);
        mImgBookCover = (ImageView) mView.findViewById(R.id.img_book_cover);
        mTxtBookName = (TextView) mView.findViewById(R.id.txt_book_name);
        mTxtBookAuthor = (TextView) mView.findViewById(R.id.txt_book_author);
        mTxtBookIntro = (TextView) mView.findViewById(R.id.txt_book_intro);
        mll_book_intro = (LinearLayout) mView.findViewById(R.id.ll_book_intro);
        mTxtVideoTag = (TextView) mView.findViewById(R.id.txt_video_numm);
        mTxtPress = (TextView) mView.findViewById(R.id.txt_press);
        mTxtDownloadType = (TextView) mView.findViewById(R.id.txt_download_type);
        mTxtDownloadType.setOnClickListener(this);
        mTxtDownloadInformation = (TextView) mView.findViewById(R.id.txt_download_finished);
        mTxtAllVideoSize = (TextView) mView.findViewById(R.id.txt_all_video_size);
        mTxtDownloadFinished = (TextView) mView.findViewById(R.id.txt_download_finished);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bookId = bundle.getString(TYPE_BOOK_ID, "");
            typeFrom = bundle.getInt(TYPE_FROM, 0);
            // A stored BookDetailModel with this id means the book was loaded on an earlier visit;
            // the alert's buttons both finish the activity, but the recycler setup and requests
            // below still run while it is shown.
            BookDetailModel mBookModel = BaseApplication.getDaoSession().getBookDetailModelDao().queryBuilder().where(BookDetailModelDao.Properties.Id.eq(bookId)).unique();
            if (mBookModel != null) {
                Toast.makeText(BookShelfInfromationActivity.this, "书籍已加入", Toast.LENGTH_SHORT).show();
                showAlertDialog(this, "书籍已加入");
            } else {
                // Reached only when the lookup returned null, and initBookDetailModels ignores a
                // null model, so on this path the page is filled later from the network response.
                initBookDetailModels(mBookModel);
            }
            if (!TextUtils.isEmpty(bookId)) {
                mXRecyclerview.setHasFixedSize(true);
                mXRecyclerview.setLayoutManager(new LinearLayoutManager(this));
                // Returning true lets the same holder be rebound for partial updates, such as the
                // progress payload from changeVideoDownloadProgress, instead of animating between
                // two holders.
                DefaultItemAnimator defaultAnimator = new DefaultItemAnimator() {
                    @Override
                    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                        return true;
                    }
                };
                mXRecyclerview.setItemAnimator(defaultAnimator);
                mXRecyclerview.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
                mXRecyclerview.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
                mXRecyclerview.setArrowImageView(R.mipmap.ic_launcher_round);
                // Paging and pull-to-refresh are both off; the list is filled once, from the
                // detail response.
                mXRecyclerview.setLoadingMoreEnabled(false);
                mXRecyclerview.setPullRefreshEnabled(false);
                mXRecyclerview.addHeaderView(mView);
                mShelfInformationAdapter = new BookShelfInformationAdapter(this);
                mShelfInformationAdapter.setVideoDownloadListener(this);
                mXRecyclerview.setAdapter(mShelfInformationAdapter);
                switch (typeFrom) {
                    case 0:
                        // Entry type 0 goes straight to message 2, which fetches the detail for
                        // bookId on the handler's thread; the obj set here is not read by the
                        // handler.
                        Message message1 = mHandler.obtainMessage(2);
                        message1.obj = bookId;
                        message1.arg1 = 0;
                        mHandler.sendMessage(message1);
                        break;
                    case 1:
                        // Entry type 1 posts the book id and device id as JSON to the binding
                        // endpoint; when the device id is empty nothing is sent and the page stays
                        // empty.
                        String deviceId = PhoneInformationUtils.getInstance().getDeviceId(BookShelfInfromationActivity.this);
                        if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(deviceId)) {
                            AddDeviceBookModel addDeviceBookModel = new AddDeviceBookModel(bookId, deviceId);
                            Gson gson = new Gson();
                            String jsonValue = gson.toJson(addDeviceBookModel);
                            String url = ARBookMethod.postBindDeviceBook();
                            OkHttpSignManager.getInstance().initPostRequest(url, jsonValue, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    HttpResultModel model = HttpResultInfo.strToHttpResultModel(response);
                                    // Only a response status of 1 continues; its data field is
                                    // parsed as the bind status, and parseInt throws out of
                                    // onResponse when that field is not a number.
                                    if (model != null && model.getResponseStatus() == 1) {
                                        int originBindStatus = Integer.parseInt(model.getData());
                                        // The status travels in arg1 to message 1, where
                                        // showBindingInformation chooses the dialog.
                                        Message message = mHandler.obtainMessage(1);
                                        message.obj = bookId;
                                        message.arg1 = originBindStatus;
                                        mHandler.sendMessage(message);
                                    }
                                }
                            });
                        }
                        break;
                }
            }
        }
    }

    private void showBindingInformation(String bookId, int bindtype) {

        // Status 0 shows a success dialog and loads the detail once it is dismissed, 1 shows a
        // failure dialog and loads nothing, 2 loads the detail without a dialog, and any other
        // value does nothing.
        switch (bindtype) {
            case 0:
                MyAlertDialog.showAlertDialog(BookShelfInfromationActivity.this, "加入书架成功！", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Message message = mHandler.obtainMessage();
                        message.what = 2;
                        mHandler.sendMessage(message);
                    }
                });
                break;
            case 1:
                MyAlertDialog.showAlertDialog(BookShelfInfromationActivity.this, "加入书架失败，请重新扫描书籍封面！", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case 2:
                Message message = mHandler.obtainMessage();
                message.what = 2;
                mHandler.sendMessage(message);
                break;
        }
    }

    private void getNetBookInformation(String bookId) {

        try {
            // An empty id returns before any request is built.
            if (TextUtils.isEmpty(bookId)) {
                return;
            }
            String url = ARBookMethod.getBookDetail(bookId);
            // The parsed model is passed through FLAG_BOOK_INFO so initBookDetailModels runs on
            // the handler's thread; a failure or a status other than 1 leaves the page unchanged.
            OkHttpSignManager.getInstance().initRequest(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    HttpResultModel model = HttpResultInfo.strToHttpResultModel(response);
                    if (model != null && model.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        BookDetailModel detailModel = gson.fromJson(model.getData(), new TypeToken<BookDetailModel>() {
                        }.getType());
                        Message message = mHandler.obtainMessage(FLAG_BOOK_INFO);
                        message.obj = detailModel;
                        mHandler.sendMessage(message);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * change current recyclerview video downlod info
     *
     * @param fileId
     */
    public void changeVideoDownloadProgress(String fileId, float progress) {
        // A null list, which is the case until a detail loads, ignores the event; otherwise a
        // linear search by video id updates only the first match and passes a payload so the
        // adapter can do a partial rebind of that row.
        if (mVideoList != null) {
            int length = mVideoList.size();
            for (int i = 0; i < length; i++) {
                VideoModel videoModel = mVideoList.get(i);
                if (fileId.equals(videoModel.getId())) {
                    videoModel.setVideoDownloadProgress(progress);
                    mXRecyclerview.notifyItemChanged(i, "下载进度");
                    break;
                }
            }
        }
    }

    /**
     * Builds the cache file name as the video id plus the extension of the URL's last path
     * segment: fileId v12 with path /media/clip.mp4 gives v12.mp4. A segment with no dot makes
     * substring(-1) throw, and a null path or segment throws as well; each case is caught and
     * yields an empty string, which videoDownloadCallBack refuses to queue and the other FilePoint
     * builders pass on as is.
     */
    private String getLastPathName(String fileId, String videoPath) {
        try {
            Uri uri = Uri.parse(videoPath);
            return fileId + uri.getLastPathSegment().substring(uri.getLastPathSegment().lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void videoDownloadCallBack(VideoModel videoModel) {
        if (videoModel != null) {
            try {
                String fileId = videoModel.getId();
                String videoPath = videoModel.getVideoPath();
                String currentFileName = getLastPathName(fileId, videoPath);
                // Does nothing until a detail has loaded, since the batch record and FilePoint
                // need the book id and the video count from mBookDetailModel.
                if (mBookDetailModel != null) {
                    BatchCacheModel cacheModel = null;
                    try {
                        cacheModel = BaseApplication.getDaoSession().getBatchCacheModelDao().queryBuilder().where(BatchCacheModelDao.Properties.Id.eq(mBookDetailModel.getId())).unique();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cacheModel == null) {
                            cacheModel = new BatchCacheModel();
                            cacheModel.setId(mBookDetailModel.getId());
                            cacheModel.setAllTaskCount((mBookDetailModel.getVideoList().size()));
                            BaseApplication.getDaoSession().getBatchCacheModelDao().insertOrReplace(cacheModel);
                        }
                    }
                    // bookId is switched to the loaded detail's id so the FilePoint and
                    // FileCacheModel below carry the same batch id as the record.
                    bookId = mBookDetailModel.getId();
                    if (!TextUtils.isEmpty(fileId)
                            && !TextUtils.isEmpty(videoPath)
                            && !TextUtils.isEmpty(currentFileName)) {
                        List<FilePoint> filePointList = new ArrayList<FilePoint>();
                        // A null storage folder queues nothing and leaves the labels as they were.
                        File localStorgeFloderFile = StorageUtils.getInstance().getLocalStorgeFloderFile("在成长/AR/Video");
                        if (localStorgeFloderFile != null) {
                            filePointList.add(new FilePoint.Builder()
                                    .batchId(bookId)
                                    .fileId(videoModel.getId())
                                    .allTaskCount(mBookDetailModel != null ? mBookDetailModel.getVideoCount() : 1)
                                    .valueId(videoModel.getId())
                                    .url(videoModel.getVideoPath())
                                    .cacheFilePath(localStorgeFloderFile.getAbsolutePath())
                                    .cacheFileName(getLastPathName(videoModel.getId(), videoModel.getVideoPath()))
                                    .fileType(AREnumType.VIDEO_CACHE_FILE.ordinal())
                                    .build());
                            // The file record is created or reused and reset to waiting, tied to
                            // this book and marked as a video cache file, before the download is
                            // handed to the service.
                            FileCacheModel fileCacheModel = BaseApplication.getDaoSession().getFileCacheModelDao().queryBuilder().where(FileCacheModelDao.Properties.Id.eq(videoModel.getId())).unique();
                            if (null == fileCacheModel) {
                                fileCacheModel = new FileCacheModel();
                            }
                            fileCacheModel.setId(videoModel.getId());
                            fileCacheModel.setBatchId(bookId);
                            fileCacheModel.setCacheType(CacheType.CACHE_TYPE_WAIT);
                            fileCacheModel.setFileType(AREnumType.VIDEO_CACHE_FILE.ordinal());
                            BaseApplication.getDaoSession().getFileCacheModelDao().insertOrReplace(fileCacheModel);
                            // The service receives a one-item batch keyed by bookId, and
                            // DownloadManager is then told to start just this video by its id.
                            mDownloadBinder.startDownloadBatchTask(bookId, filePointList);
                            DownloadManager.getInstance().download(videoModel.getId());
                            mTxtDownloadType.setVisibility(View.GONE);
                            mTxtDownloadFinished.setVisibility(View.VISIBLE);
                            // Shows the count stored in the batch record at this moment; the
                            // finished-event handler rewrites the label as videos complete.
                            mTxtDownloadFinished.setText(cacheModel.getCurrentCount() + "个视频已缓存");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initBookDetailModels(BookDetailModel models) {
        if (models != null) {
            mBookDetailModel = models;
            // The nested editor and publisher from the response are copied into the fields that
            // greenDAO stores, and each related record is written separately; once the book row is
            // saved, the next time initData sees this id it shows the already-added alert.
            mBookDetailModel.setEditor(mBookDetailModel.getNetEditor());
            mBookDetailModel.setPublisher(mBookDetailModel.getNetPublisher());
            try {
                BaseApplication.getDaoSession().getBookDetailModelDao().insertOrReplace(mBookDetailModel);
                BaseApplication.getDaoSession().getChiefEditorModelDao().insertOrReplace(mBookDetailModel.getNetEditor());
                BaseApplication.getDaoSession().getPublisherModelDao().insertOrReplace(mBookDetailModel.getNetPublisher());
                BaseApplication.getDaoSession().getVideoModelDao().insertOrReplaceInTx(mBookDetailModel.getVideoList());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String coverImg = models.getCoverImg();
            final String bookName = models.getBookName();
            String summary = models.getSummary();
            final String eBookUrl = models.getEBookUrl();
            ImageLoader.getInstance().displayImage(coverImg, mImgBookCover);
            // A null summary hides the whole intro block, while an empty one keeps the block
            // visible with blank text.
            if (summary == null) {
                mll_book_intro.setVisibility(View.GONE);
            }
            mTxtBookIntro.setText(summary == null ? "" : summary);
            mTxtBookName.setText(bookName == null ? "" : bookName);
            mTxtTitle.setText(bookName == null ? "" : bookName);
            mTxtAllVideoSize.setText(models.getVideoTotalSize() != null ? models.getVideoTotalSize() : "");
            try {
                BatchCacheModel cacheModel = BaseApplication.getDaoSession().getBatchCacheModelDao().queryBuilder().where(BatchCacheModelDao.Properties.Id.eq(models.getId())).unique();
                // Done equal to total shows the all-cached text, and 0 < done < total shows the
                // count (2 of 6 gives "2个视频已缓存"); both hide the download button, which is shown
                // only when no record exists. A record with total 0 and done 0 counts as all
                // cached, and one with 0 done and a positive total matches neither branch, leaving
                // both views as the layout set them.
                if (cacheModel != null) {
                    int allCount = cacheModel.getAllTaskCount();
                    int currentCount = cacheModel.getCurrentCount();
                    if (currentCount == allCount) {
                        mTxtDownloadFinished.setVisibility(View.VISIBLE);
                        mTxtDownloadFinished.setText("全部视频已缓存");
                        mTxtDownloadType.setVisibility(View.GONE);
                    } else if (currentCount < allCount && currentCount > 0 && allCount > 0) {
                        mTxtDownloadFinished.setVisibility(View.VISIBLE);
                        mTxtDownloadFinished.setText(currentCount + "个视频已缓存");
                        mTxtDownloadType.setVisibility(View.GONE);
                    }
                } else {
                    mTxtDownloadType.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The cover and the title both open the e-book URL in PictureBookWebLoadingActivity;
            // the URL is captured when the listener is set, so a later detail load installs new
            // listeners with the new URL.
            mImgBookCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BookShelfInfromationActivity.this, PictureBookWebLoadingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("link_html_url", eBookUrl);
                    startActivity(intent);
                }
            });
            mTxtBookName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BookShelfInfromationActivity.this, PictureBookWebLoadingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("link_html_url", eBookUrl);
                    startActivity(intent);
                }
            });

            // The editor and publisher links are set only when the response includes those
            // objects; otherwise the texts keep their layout values and get no click action.
            final ChiefEditorModel modelsEditor = models.getNetEditor();
            if (modelsEditor != null) {
                mTxtBookAuthor.setText(modelsEditor.getEditorName() != null ? modelsEditor.getEditorName() : "");
                mTxtBookAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BookShelfInfromationActivity.this, WebLoadingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("TYPE_WEB_PATH", modelsEditor.getUrl());
                        startActivity(intent);
                    }
                });
            }
            final PublisherModel modelsPublisher = models.getNetPublisher();

            if (modelsPublisher != null) {
                mTxtPress.setText(modelsPublisher.getPublisherName() != null ? modelsPublisher.getPublisherName() : "");
                mTxtPress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BookShelfInfromationActivity.this, WebLoadingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("TYPE_WEB_PATH", modelsPublisher.getUrl());
                        startActivity(intent);
                    }
                });
            }

            mVideoList = models.getVideoList();
            // The video count label counts list entries; a null or empty list hides it and gives
            // the adapter nothing.
            if (mVideoList != null && mVideoList.size() > 0) {
                mTxtVideoTag.setText(mVideoList.size() + "个视频");
                if (mShelfInformationAdapter != null) {
                    mShelfInformationAdapter.initBookDetailModels((ArrayList<VideoModel>) mVideoList);
                }
            } else {
                mTxtVideoTag.setVisibility(View.GONE);
            }

            try {
                List<FilePoint> filePointList = new ArrayList<FilePoint>();
                FileCacheModelDao fileCacheModelDao = BaseApplication.getDaoSession().getFileCacheModelDao();
                File localStorgeFloderFile = StorageUtils.getInstance().getLocalStorgeFloderFile("在成长/AR/Distinguish/");
                // Each video gets a file record on first sight (file type 1, URL set to the video
                // path), read back after insert, and a page-image download is queued while no
                // local recognition image path is stored. Page images go to the Distinguish
                // folder, with the video path kept as distinguishUrl. If mVideoList is null, the
                // loop throws and the catch skips the whole step.
                for (VideoModel videoModel : mVideoList) {
                    FileCacheModel mCacheModel = fileCacheModelDao.queryBuilder().where(FileCacheModelDao.Properties.Id.eq(videoModel.getId())).unique();
                    if (mCacheModel == null) {
                        mCacheModel = new FileCacheModel();
                        mCacheModel.setId(videoModel.getId());
                        mCacheModel.setFileType(1);
                        mCacheModel.setUrl(videoModel.getVideoPath());
                        fileCacheModelDao.insertOrReplace(mCacheModel);
                        mCacheModel = fileCacheModelDao.queryBuilder().where(FileCacheModelDao.Properties.Id.eq(videoModel.getId())).unique();
                    }
                    if (mCacheModel != null) {
                        if (TextUtils.isEmpty(mCacheModel.getLocalDistinguishPath()) && TextUtils.isEmpty(mCacheModel.getLocalDistinguishPath())) {
                            filePointList.add(new FilePoint.Builder()
                                    .batchId(bookId)
                                    .fileId(videoModel.getId())
                                    .valueId(videoModel.getId())
                                    .url(videoModel.getPageImage())
                                    .distinguishUrl(videoModel.getVideoPath())
                                    .cacheFilePath(localStorgeFloderFile.getAbsolutePath() + File.separator)
                                    .cacheFileName(getLastPathName(videoModel.getId(), videoModel.getPageImage()))
                                    .fileType(AREnumType.DISTINGGUISH_ICON.ordinal())
                                    .build());
                        }
                    }
                }
                // The loading dialog appears only when something was queued; the page images'
                // finished event closes it.
                if (filePointList.size() > 0) {
                    // The queued page images go to the service as one batch under bookId, and
                    // DownloadManager then starts that batch.
                    mDownloadBinder.startDownloadBatchTask(bookId, filePointList);
                    DownloadManager.getInstance().downloadBatchTaskList(bookId);
                    showLoadingDialog("书籍初始化...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only views from the activity layout are found here; the header views come from
     * initHeaderView.
     */
    private void initView() {
        mLlRetrun = (LinearLayout) findViewById(R.id.ll_retrun);
        mLlRetrun.setOnClickListener(this);

        mXRecyclerview = (XRecyclerView) findViewById(R.id.x_recyclerview);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_download_type:
                try {
                    // Download-all: first makes sure a batch record exists, created in the finally
                    // block when the lookup fails or finds nothing, with a total equal to the
                    // video count.
                    if (mBookDetailModel != null) {
                        BatchCacheModel cacheModel = null;
                        try {
                            cacheModel = BaseApplication.getDaoSession().getBatchCacheModelDao().queryBuilder().where(BatchCacheModelDao.Properties.Id.eq(mBookDetailModel.getId())).unique();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cacheModel == null) {
                                cacheModel = new BatchCacheModel();
                                cacheModel.setId(mBookDetailModel.getId());
                                cacheModel.setAllTaskCount((mBookDetailModel.getVideoList().size()));
                                BaseApplication.getDaoSession().getBatchCacheModelDao().insertOrReplace(cacheModel);
                            }
                        }
                        List<VideoModel> videoList = mBookDetailModel.getVideoList();
                        String batchId = mBookDetailModel.getId();
                        List<FilePoint> filePointList = new ArrayList<FilePoint>();
                        List<FileCacheModel> fileCacheModels = new ArrayList<>();
                        // Every video is queued whatever its cached state, and each file record is
                        // reset to waiting; all records are written in one transaction before any
                        // download starts.
                        File localStorgeFloderFile = StorageUtils.getInstance().getLocalStorgeFloderFile("在成长/AR/Video");
                        for (VideoModel videoModel : videoList) {
                            filePointList.add(new FilePoint.Builder()
                                    .batchId(batchId)
                                    .fileId(videoModel.getId())
                                    .valueId(videoModel.getId())
                                    .url(videoModel.getVideoPath())
                                    .cacheFilePath(localStorgeFloderFile.getAbsolutePath())
                                    .cacheFileName(getLastPathName(videoModel.getId(), videoModel.getVideoPath()))
                                    .fileType(AREnumType.VIDEO_CACHE_FILE.ordinal())
                                    .build());
                            FileCacheModel fileCacheModel = BaseApplication.getDaoSession().getFileCacheModelDao().queryBuilder().where(FileCacheModelDao.Properties.Id.eq(videoModel.getId())).unique();
                            if (fileCacheModel == null) {
                                fileCacheModel = new FileCacheModel();
                            }
                            fileCacheModel.setId(videoModel.getId());
                            fileCacheModel.setBatchId(batchId);
                            fileCacheModel.setCacheType(CacheType.CACHE_TYPE_WAIT);
                            fileCacheModel.setFileType(AREnumType.VIDEO_CACHE_FILE.ordinal());
                            fileCacheModels.add(fileCacheModel);
                        }
                        BaseApplication.getDaoSession().getFileCacheModelDao().insertOrReplaceInTx(fileCacheModels);
                        // With no videos nothing starts and the button stays visible; otherwise
                        // the label is reset to "0个视频已缓存", the batch is handed to the service and
                        // then started by its id.
                        if (filePointList.size() > 0) {
                            mTxtDownloadType.setVisibility(View.GONE);
                            mTxtDownloadFinished.setVisibility(View.VISIBLE);
                            mTxtDownloadFinished.setText("0个视频已缓存");
                            mDownloadBinder.startDownloadBatchTask(batchId, filePointList);
                            DownloadManager.getInstance().downloadBatchTaskList(batchId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_retrun:
                finish();
                break;
        }
    }

    /**
     * Both variants reuse one ProgressDialog, reset its style and message on each call and skip
     * showing once the activity is finishing; back can cancel it, but a touch outside cannot.
     */
    public void showLoadingDialog() {
        if (!isFinishing()) {
            if (null == mDialog) {
                mDialog = new ProgressDialog(this);
            }
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("正在加载请稍后...");
            mDialog.setCancelable(true);
            mDialog.show();
        }
    }

    public void showLoadingDialog(@NonNull String message) {
        if (!isFinishing()) {
            if (null == mDialog) {
                mDialog = new ProgressDialog(this);
            }
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage(message);
            mDialog.setCancelable(true);
            mDialog.show();
        }
    }

    /**
     * Dismisses only while the activity is not finishing; it is called from page-image finished
     * events and from onDestroy.
     */
    public void closeLoadingDialog() {
        if (!isFinishing() && null != mDialog) {
            mDialog.dismiss();
        }
    }

    /**
     * 显示提示框，点击任一按钮后关闭当前页面
     *
     * @param mContext
     */
    private void showAlertDialog(Context mContext, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage(message);
        // Not cancelable, so back does not close it, and both buttons dismiss it and finish the
        // activity.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("开始扫描", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        alertDialog.create().show();
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep it reachable after
     * it is gone.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> mReference;

        public MyHandler(Activity context) {
            mReference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            BookShelfInfromationActivity activity = (BookShelfInfromationActivity) mReference.get();
            switch (msg.what) {
                case FLAG_BOOK_INFO:
                    activity.initBookDetailModels((BookDetailModel) msg.obj);
                    break;
                case 1:
                    // Message 1 stores the bound id in bookId before choosing the dialog, so a
                    // later message 2 fetches that id.
                    activity.bookId = (String) msg.obj;
                    int bindType = msg.arg1;
                    activity.showBindingInformation(activity.bookId, bindType);
                    break;
                case 2:
                    // Message 2 reads bookId when it is handled, not from the message, so it
                    // fetches whatever id the activity holds at that moment.
                    activity.getNetBookInformation(activity.bookId);
                    break;
            }
        }
    }
}
