/*
 * Runs an AR scanning screen: once the camera permission is held it adds a GLView to the layout
 * and binds a download service whose binder is handed this fragment's Handler. Handler message 0
 * carries a book list, whose icons are downloaded and whose stored recognition images are checked
 * on disk. Message 1 carries a book detail fetched by openBookShelf, whose page images are queued
 * as one batch download. Finished-download events from EventBus end an add once the batch counter
 * reaches its total. The GL view is paused while a book loads and on hide or pause, and resumed
 * when the load ends or the screen returns.
 */
package com.cyrolix.ar.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.easyar.Engine;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.ar.MainActivity;
import com.cyrolix.ar.R;
import com.cyrolix.ar.common.AREnumType;
import com.cyrolix.ar.common.AddBookShelfNotice;
import com.cyrolix.ar.common.BaseApplication;
import com.cyrolix.ar.common.DownloadBinder;
import com.cyrolix.ar.common.DownloadBroadcast;
import com.cyrolix.ar.common.DownloadFileListener;
import com.cyrolix.ar.common.DownloadTaskService;
import com.cyrolix.ar.common.MyAlertDialog;
import com.cyrolix.ar.common.net.HttpResultInfo;
import com.cyrolix.ar.common.net.HttpResultModel;
import com.cyrolix.ar.common.net.OkHttpSignManager;
import com.cyrolix.ar.common.utils.Logs;
import com.cyrolix.ar.common.utils.NetWorkUtils;
import com.cyrolix.ar.common.utils.StorageUtils;
import com.cyrolix.ar.common.utils.ToastUtils;
import com.cyrolix.ar.db.DistinguishBatchCacheModel;
import com.cyrolix.ar.db.FileCacheModel;
import com.cyrolix.ar.download.CacheType;
import com.cyrolix.ar.download.DownloadManager;
import com.cyrolix.ar.download.FilePoint;
import com.cyrolix.ar.method.ARBookMethod;
import com.cyrolix.ar.model.BookDetailModel;
import com.cyrolix.ar.model.BookModel;
import com.cyrolix.ar.model.VideoModel;
import com.cyrolix.ar.scanning.GLTrackerClickListener;
import com.cyrolix.ar.scanning.GLTrackerUiListener;
import com.cyrolix.ar.scanning.GLView;
import com.cyrolix.greendao.BookDetailModelDao;
import com.cyrolix.greendao.DistinguishBatchCacheModelDao;
import com.cyrolix.greendao.FileCacheModelDao;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * ARfragment
 */
public class ARScanningFragment extends Fragment implements DownloadFileListener, GLTrackerClickListener,
        GLTrackerUiListener, IDistinguishView, View.OnClickListener {

    /**
     * Created only in initPerssionView, so null means the camera permission has not been granted
     * yet; the methods that touch it outside the GL callbacks check for null first.
     */
    private GLView glView;
    /**
     * Set to this fragment in onCreate and passed into GLView as its distinguish-view callback.
     */
    private IDistinguishView mIDistinguishView;
    private static final String TAG = ARScanningFragment.class.getName();
    private MainActivity mMainActivity;
    private RelativeLayout mReTracker;
    private LinearLayout mLlAbout;
    private LinearLayout mllArWidget;
    private RelativeLayout mRlClose;
    private RelativeLayout mRlTip;
    /**
     * Set in onServiceConnected; downloadSrc checks it for null, and it is non-null only after the
     * service has connected.
     */
    private DownloadBinder mDownloadBinder;
    /**
     * Mirrors onHiddenChanged; while true, onResume leaves the GL view paused and glTrackerClick
     * ignores taps.
     */
    private boolean isHidden;
    /**
     * Used both as the permission request code and as the key under which the pending root view
     * waits in mMap.
     */
    private static final int TYPE_CAMERA_PERMISSIONS = 100;
    private DownloadBroadcast mBroadcast;
    /**
     * Holds the root view taken back out of mMap when a permission result arrives, so the GL setup
     * can target it.
     */
    private View view;//需要传递的view
    /**
     * Throttles the already-added toast in openBookShelf: with calls at 0 s and 2 s only the first
     * shows it; a call at 4 s shows it again.
     */
    private static final int FAST_CLICK_DELAY_TIME = 3500;// 快速点击间隔 3.5s
    /**
     * True while a book is being fetched and downloaded. It blocks a second openBookShelf call. It
     * is cleared when the id is empty, when the book is already stored, when there is no network,
     * when the request fails or is refused, and when every resource of the batch has finished.
     */
    private volatile boolean isBookShelf;
    /**
     * The id of the book whose batch was last queued by downloadBookVideoSrc; getBookId returns
     * it, and it stays empty until a book is downloaded.
     */
    String bookId = "";
    /**
     * Time of the last already-added toast, compared against FAST_CLICK_DELAY_TIME.
     */
    private long lastClickTime = 0;

    /**
     * 服务连接
     */
    private ServiceConnection connection = new ServiceConnection() {
        // Order matters: the binder is stored first, because isNeedDownload calls
        // startDownloadBatchTask on it.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            //通过 onServiceConnected 得到通信桥梁，之后就可以让 Activity 与 Service 通信了。
            mDownloadBinder = (DownloadBinder) service;
            //初始化回调
            initDownloadBinder(mDownloadBinder);
            //判断视频是否需要下载
            isNeedDownload();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * 初始化中间通信
     *
     * @param binder
     */
    private void initDownloadBinder(DownloadBinder binder) {
        if (binder != null) {
            // The binder gets the Handler so data can come back on the handler's thread; MyHandler
            // acts only on message codes 0 and 1.
            binder.getImageBookList(mHandler);
        }
    }

    /**
     * 判断书籍是否缓存下载过资源
     */

    private void isBookVidoSrc() {
        // Reads every stored VideoModel for all books, not just one, and builds the same file
        // names that downloadBookVideoSrc downloads to, so each expected file can be looked up on
        // disk.
        List<VideoModel> videoModels = BaseApplication.getDaoSession().getVideoModelDao().queryBuilder().list();
        if (videoModels == null || videoModels.size() == 0) {
            return;
        }
        List<FilePoint> arrayList = new ArrayList<>();
        // Root folder of book data; each book's files sit in a subfolder named by its book id.
        File localStorgeFloderFile = StorageUtils.getInstance().getLocalStorgeFloderFile("在成长/AR/书籍/");
        for (VideoModel model : videoModels) {
            FilePoint point = new FilePoint.Builder()
                    .batchId(model.getBookId())
                    .fileId(model.getId())
                    .valueId(model.getBookId())
                    .url(model.getPageImage())
                    .distinguishUrl(model.getVideoPath())
                    .cacheFilePath(localStorgeFloderFile.getAbsolutePath() + File.separator + model.getBookId())
                    .cacheFileName(getLastPathName(model.getId(), model.getPageImage()))
                    .fileType(AREnumType.DISTINGGUISH_ICON.ordinal())
                    .build();
            arrayList.add(point);
        }
        // Groups the points by book id; the result is only used to walk the files book by book.
        Map<String, List<FilePoint>> map = new HashMap<>();
        for (FilePoint point : arrayList) {
            if (map.containsKey(point.getBatchId())) {
                map.get(point.getBatchId()).add(point);
            } else {
                List<FilePoint> a = new ArrayList<>();
                a.add(point);
                map.put(point.getBatchId(), a);
            }
        }

        boolean isDamaged = false;
        for (Map.Entry<String, List<FilePoint>> m : map.entrySet()) {
            for (int i = 0; i < m.getValue().size(); i++) {
                // Checks root/bookId/cacheFileName, e.g. root/b1/v7.jpg for video v7 of book b1
                // with a .jpg page image.
                if (!StorageUtils.isFilesName(localStorgeFloderFile.getAbsolutePath() + File.separator
                        + m.getValue().get(i).getBatchId() + File.separator + m.getValue().get(i).getCacheFileName())) {
                    isDamaged = true;
                    break;
                }
            }
            // Stops the outer loop too, so the first missing file ends the scan and the dialog is
            // shown at most once per call.
            if (isDamaged) {
                break;
            }
        }
        if (isDamaged) {
            MessageDialog.show((AppCompatActivity) getActivity(), null, "当前书籍识别库已损坏，请删除书籍后重新扫描？", "确定");
        }
    }

    /**
     * 下载书籍的资源{标识库}
     *
     * @param bookDetailModel
     */

    private void downloadBookVideoSrc(BookDetailModel bookDetailModel) {
        // Queues the page images of one book as a batch, skipping videos already cached, and
        // records the batch total used by onEventMainThread to detect completion.
        List<FilePoint> arrayList = new ArrayList<>();

        FileCacheModelDao fileCacheModelDao = BaseApplication.getDaoSession().getFileCacheModelDao();
        File localStorgeFloderFile = StorageUtils.getInstance().getLocalStorgeFloderFile("在成长/AR/书籍/"
                + "/" + bookDetailModel.getId());
        // Stored before queueing so getBookId reports the book now being downloaded.
        bookId = bookDetailModel.getId();
        //开始缓存数据
        //第一步,批量创建对象（不存在时才创建）
        DistinguishBatchCacheModel distinguishBatchCacheModel = null;
        // The batch row is created only when absent; its allTaskCount is the number of videos of
        // the book. If the query throws, the wait dialog is dismissed and the finally block still
        // creates the row.
        try {
            distinguishBatchCacheModel = BaseApplication.getDaoSession().getDistinguishBatchCacheModelDao().queryBuilder().where(DistinguishBatchCacheModelDao.Properties.Id.eq(bookDetailModel.getId())).unique();
        } catch (Exception e) {
            WaitDialog.dismiss();
            e.printStackTrace();
        } finally {
            if (distinguishBatchCacheModel == null) {
                DistinguishBatchCacheModel a = new DistinguishBatchCacheModel();
                a.setId(bookDetailModel.getId());
                a.setAllTaskCount(bookDetailModel.getVideoList().size());
                BaseApplication.getDaoSession().getDistinguishBatchCacheModelDao().insertOrReplace(a);
            }
        }

        for (VideoModel videoModel : bookDetailModel.getVideoList()) {

            // Each video gets a FileCacheModel row with fileType 1 and the video URL if none
            // exists; the row is queried again after the insert so the stored row is used below.
            FileCacheModel fileCache = fileCacheModelDao.queryBuilder().where(FileCacheModelDao.Properties.Id.eq(videoModel.getId())).unique();

            //判断细节库或者资源库是否已经创建对象---->
            // 最终目的判断细节库和资源库是否已经下载缓存
            if (fileCache == null) {
                FileCacheModel a = new FileCacheModel();
                a.setBatchId(bookDetailModel.getId());
                a.setId(videoModel.getId());
                a.setFileType(1);
                a.setUrl(videoModel.getVideoPath());
                fileCacheModelDao.insertOrReplace(a);
                fileCache = fileCacheModelDao.queryBuilder().where(FileCacheModelDao.Properties.Id.eq(videoModel.getId())).unique();
            }

            // A row that already has a local distinguish path counts as cached and is not queued
            // again.
            if (fileCache == null || !TextUtils.isEmpty(fileCache.getLocalDistinguishPath()) || !TextUtils.isEmpty(fileCache.getLocalDistinguishPath())) {
                continue;
            }
            // The point downloads the page image, named by the video id plus the image's
            // extension, the same name isBookVidoSrc later looks for.
            FilePoint point = new FilePoint.Builder()
                    .batchId(bookDetailModel.getId())
                    .fileId(videoModel.getId())
                    .valueId(bookId)
                    .url(videoModel.getPageImage())
                    .distinguishUrl(videoModel.getVideoPath())
                    .cacheFilePath(localStorgeFloderFile.getAbsolutePath() + File.separator)
                    .cacheFileName(getLastPathName(videoModel.getId(), videoModel.getPageImage()))
                    .fileType(AREnumType.DISTINGGUISH_ICON.ordinal())
                    .build();
            arrayList.add(point);
        }

        // When every video is already cached no batch is started here.
        if (arrayList.size() > 0) {
            //启动批量下载任务
            mDownloadBinder.startDownloadBatchTask(bookId, arrayList);
            //默认先下载现在的任务
            DownloadManager.getInstance().downloadBatchTaskList(bookId);
        }
    }


    /**
     * 下载书籍的icon
     *
     * @param bookModels
     */
    private void downloadSrc(ArrayList<BookModel> bookModels) {
        //通知内部Service下载Icon图标
        if (mDownloadBinder != null) {
            // Silently skipped while the service is not connected.
            mDownloadBinder.downloadIcon(bookModels);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onEventMainThread to receive FilePoint events; paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        mIDistinguishView = this;
        // Keeps the screen on while scanning; onHiddenChanged clears and restores the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on the host activity as soon as the fragment attaches, before any view
        // exists; unregistered in onDestroy.
        registerReceiver();
        Logs.e("onAttach++++++++++++++");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logs.e("onCreateView++++++++++++++");
        View view = inflater.inflate(R.layout.fragment_scanning_ui, container, false);
        initView(view);
        // The GL view and the service binding are set up only once the camera permission is held.
        // Otherwise the view is kept in mMap under TYPE_CAMERA_PERMISSIONS until the permission
        // result arrives.
        requestCameraPermission(view);
        return view;
    }

    /**
     * //注册数据传递接收
     */

    private void registerReceiver() {
        // The broadcast receiver gets this fragment as its DownloadFileListener, which is how
        // downloadCarryOut is reached; the action string must match the one the sender uses.
        mBroadcast = new DownloadBroadcast(this);
        IntentFilter mIntentFilter = new IntentFilter("com.cyrolix.ar.common.DownloadBroadcast");
        getActivity().registerReceiver(mBroadcast, mIntentFilter);
    }

    /**
     * Returns a new fragment with no arguments on each call.
     */
    public static ARScanningFragment getInstance() {
        return new ARScanningFragment();
    }


    /**
     * Only ll_about and rl_close get click listeners, and onClick handles exactly those two ids.
     */
    private void initView(View view) {
        mReTracker = view.findViewById(R.id.re_tracker);
        mLlAbout = view.findViewById(R.id.ll_about);
        mllArWidget = view.findViewById(R.id.ll_ar_widget);
        mRlClose = view.findViewById(R.id.rl_close);
        mRlTip = view.findViewById(R.id.rl_tip);
        mLlAbout.setOnClickListener(this);
        mRlClose.setOnClickListener(this);
    }

    /**
     * Builds the camera side of the screen; it must only run with the camera permission held, and
     * it is the only place glView is made and the service is bound.
     */
    private void initPerssionView(View view) {

        // A failed engine start is only logged; the GL view is still created.
        if (!Engine.initialize(getActivity(), "YOUR_EASYAR_LICENSE_KEY")) {
            Logs.e("HelloAR", "Initialization Failed.");
        }

        // This fragment serves as the click, UI and distinguish callback of the GL view.
        glView = new GLView(getActivity(), this, this, mIDistinguishView);
        // The host activity must be a MainActivity, or this cast throws.
        mMainActivity = (MainActivity) getActivity();
        ViewGroup preview = view.findViewById(R.id.preview);
        preview.addView(glView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Drops the pending view so the map no longer holds it once setup is done.
        mMap.remove(TYPE_CAMERA_PERMISSIONS);
        // A gesture click detected by the activity is forwarded to the tracker inside the GL view.
        mMainActivity.setDetectorListener(new MainActivity.GestureDetectorListener() {
            @Override
            public void gestureDetectorClick() {
                glView.getHelloAR().getGLTarckerClick();
            }
        });
        //绑定下载服务
        Intent intent = new Intent(getActivity(), DownloadTaskService.class);
        // BIND_AUTO_CREATE starts the service if needed; the connection callback then wires the
        // Handler and resumes pending video downloads.
        getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // While the fragment is hidden the GL view stays paused; onHiddenChanged resumes it when
        // shown.
        if (glView != null && !isHidden) {
            glView.onResume();
        }
        Logs.e("onResume++++++++++++++");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (glView != null) {
            glView.onPause();
        }
        Logs.e("onPause++++++++++++++");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logs.e("onDestroy+++++++++++++++++++");
        // Pairs with registerReceiver in onAttach and with bindService in initPerssionView, which
        // also makes glView; without the camera permission the service was never bound.
        getActivity().unregisterReceiver(mBroadcast);
        if (glView != null) {
            getActivity().unbindService(connection);
        }
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Logs.e("onSaveInstanceState++++++++++++++");
    }


    @Override
    public void downloadCarryOut() {
        // Called through the DownloadBroadcast listener; reloads the local tracker data in the GL
        // view. Any exception, including when no GL view exists yet, is printed and ignored.
        try {
            glView.getHelloAR().addLocalJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored for onResume and glTrackerClick.
        isHidden = hidden;
        if (hidden) {
            // Hiding releases the keep-screen-on flag and pauses the camera; showing restores
            // both.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (glView != null) {
                glView.onPause();
            }
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (glView != null) {
                glView.onResume();
            }
        }
    }

    @Override
    public void showWidget() {
        // Posted to the UI thread so it works when called from another thread; view changes must
        // happen there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReTracker.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void closeWidget() {
        // Same threading as showWidget, hiding the tracker widget instead.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReTracker.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void glTrackerClick(final String... args) {

        // Taps reaching a hidden fragment open nothing.
        if (isHidden) {
            return;
        }
        if (args != null && args.length > 0) {
            // The first argument goes to the player as TYPE_VIDEO_PATH and the second as
            // TYPE_VIDEO_SCHEDULE.
            String path = args[0];
            Intent intent = new Intent(getActivity(), ARVideoPlayerActivity.class);
            intent.putExtra("TYPE_VIDEO_PATH", path);
            intent.putExtra("TYPE_VIDEO_SCHEDULE", args[1]);
            // SINGLE_TOP avoids stacking a second player if one is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_about:
                getActivity().startActivity(new Intent(getActivity(), AppSettingActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            case R.id.rl_close:
                // The close button only hides the tip panel; it does not come back in this class.
                mRlTip.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 摄像头权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestCameraPermission(View v) {
        // Below Android M the permission is granted at install, so setup runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous; the view is parked in mMap so
                // onRequestPermissionsResult can finish setup on it.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, TYPE_CAMERA_PERMISSIONS);
                mMap.put(TYPE_CAMERA_PERMISSIONS, v);
                return;
            } else {
                initPerssionView(v);
            }
        } else {
            initPerssionView(v);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == TYPE_CAMERA_PERMISSIONS) {
            // The flag becomes true when any result is not granted; only an all-granted result
            // runs the setup.
            boolean usePermissions = false;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    usePermissions = true;
                }
            }
            if (!usePermissions) {
                view = mMap.get(TYPE_CAMERA_PERMISSIONS);
                initPerssionView(view);
            } else {
                // The first listener only dismisses, leaving the screen without a camera view; the
                // second asks for the permission again with the parked view.
                MyAlertDialog.showAlertDialog(getActivity(), "GrowingAR需要访问您的相机权限是否允许？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 取消操作
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 重新申请权限
                        dialog.dismiss();
                        // Reads the view from mMap, which still holds it because initPerssionView
                        // has not run yet.
                        view = mMap.get(TYPE_CAMERA_PERMISSIONS);
                        requestCameraPermission(view);
                    }
                });
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Keeps the root view across the asynchronous permission request, keyed by
     * TYPE_CAMERA_PERMISSIONS; initPerssionView removes the entry.
     */
    HashMap<Integer, View> mMap = new HashMap<>();

    /**
     * 加入书架
     *
     * @param bookId
     */
    @Override
    public synchronized void openBookShelf(final String bookId) {
        // Returns at once while a previous book is still being added. The flag is set here, so
        // calls made before the UI runnable has run are dropped too.
        if (isBookShelf) {
            return;
        }
        isBookShelf = true;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty id ends the add at once and frees the flag.
                if (TextUtils.isEmpty(bookId)) {
                    isBookShelf = false;
                    return;
                }
                BookDetailModel unique = BaseApplication.getDaoSession().getBookDetailModelDao()
                        .queryBuilder().where(BookDetailModelDao.Properties
                                .Id.eq(bookId)).unique();
                // The book is already stored, so nothing is fetched; the flag is freed and only a
                // throttled toast is shown.
                if (unique != null) {
                    isBookShelf = false;
                    // Example: with lastClickTime 1000 ms ago the toast is skipped; after 3500 ms
                    // or more it shows and the time is reset.
                    if ((System.currentTimeMillis() - lastClickTime) < FAST_CLICK_DELAY_TIME) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    ToastUtils.showLong("书籍已加入");
                    return;
                }
                /**
                 * 判断网络是否连接
                 */
                if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                    isBookShelf = false;
                    ToastUtils.showLong("网络异常,请检查网络");
                    return;
                }
                // The wait dialog and the paused GL view stay until onFailure, or until
                // onEventMainThread sees the batch finished.
                WaitDialog.show((AppCompatActivity) getActivity(), "加载书籍中...");
                if (glView != null) {
                    glView.onPause();
                }
                // Builds the signed request for the book detail; the request runs asynchronously
                // and reports through the Callback.
                String signInfo = ARBookMethod.getBookDetail(bookId);
                try {
                    OkHttpSignManager.getInstance().initRequest(signInfo, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            isBookShelf = false;
                            WaitDialog.dismiss();
                            if (glView != null) {
                                glView.onResume();
                            }
                            ToastUtils.showLong("网络异常");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A response status of 1 is taken as success; anything else, or an
                            // unparsed result, goes to onFailure.
                            HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(response);
                            if (httpResultModel != null && httpResultModel.getResponseStatus() == 1) {
                                Gson gson = new Gson();
                                // Stored in the field so onEventMainThread can match finished
                                // downloads against this book's id.
                                bookDetailModel = gson.fromJson(httpResultModel.getData(), new TypeToken<BookDetailModel>() {
                                }.getType());
                                // Copies the editor and publisher from the network fields into the
                                // fields that are stored with the book.
                                bookDetailModel.setEditor(bookDetailModel.getNetEditor());
                                bookDetailModel.setPublisher(bookDetailModel.getNetPublisher());
                                //缓存数据
                                BaseApplication.getDaoSession().getBookDetailModelDao().insertOrReplace(bookDetailModel);
                                BaseApplication.getDaoSession().getChiefEditorModelDao().insertOrReplace(bookDetailModel.getNetEditor());
                                BaseApplication.getDaoSession().getPublisherModelDao().insertOrReplace(bookDetailModel.getNetPublisher());
                                // All video rows of the book are written in one transaction.
                                BaseApplication.getDaoSession().getVideoModelDao().insertOrReplaceInTx(bookDetailModel.getVideoList());
                                //缓存图标
                                Message message = mHandler.obtainMessage(1);
                                message.obj = bookDetailModel;
                                mHandler.sendMessage(message);
                            } else {
                                // A failed answer ends the add as a failed request does.
                                onFailure(call, null);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Reached when building or sending the request throws; the wait dialog is
                    // closed and a toast shown.
                    WaitDialog.dismiss();
                    ToastUtils.showLong("数据保存本地异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created with the fragment, so it is tied to the Looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new MyHandler(this);
    /**
     * The book currently being added; set in the HTTP callback and read by onEventMainThread.
     */
    BookDetailModel bookDetailModel;

    /**
     * Holds the fragment through a weak reference so queued messages do not keep it alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Fragment> mReference;

        public MyHandler(Fragment reference) {
            mReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            ARScanningFragment fragment = (ARScanningFragment) mReference.get();
            switch (msg.what) {
                // Code 0 carries a book list: its icons are downloaded and stored recognition
                // images are checked.
                case 0:
                    ArrayList<BookModel> bookModels = (ArrayList<BookModel>) msg.obj;
                    fragment.downloadSrc(bookModels);
                    fragment.isBookVidoSrc();
                    break;
                // Code 1 carries the book detail posted by openBookShelf.
                case 1:
                    fragment.downloadBookVideoSrc((BookDetailModel) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public String getBookId() {
        // Empty until downloadBookVideoSrc has run for a book.
        return bookId;
    }

    /**
     * 获取视频后缀名
     *
     * @param bookId
     * @param url
     * @return
     */
    private String getLastPathName(String bookId, String url) {
        // Example: id "v7" with ".../pages/p1.jpg" gives "v7.jpg", and with ".../pages/p1" gives
        // "v7". A URL without a path segment ends in the catch and returns "".
        try {
            Uri parse = Uri.parse(url);
            String lastPathSegment = parse.getLastPathSegment();
            lastPathSegment = lastPathSegment.contains(".") ? lastPathSegment.substring(lastPathSegment.lastIndexOf(".")) : "";
            return bookId + lastPathSegment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 事件通知列表下载更新进度
     *
     * @param point
     */

    public void onEventMainThread(FilePoint point) {
        // EventBus calls this on the main thread for each posted FilePoint.
        if (point == null) {
            return;
        }
        // Only recognition-image points that report the finished state can end an add.
        if (point.getFileType() == AREnumType.DISTINGGUISH_ICON.ordinal()) {
            if (point.getCacheType() == CacheType.CACHE_TYPE_FINISHED) {
                try {
                    DistinguishBatchCacheModel distinguishBatchCacheModel = BaseApplication.getDaoSession().getDistinguishBatchCacheModelDao().queryBuilder().where(DistinguishBatchCacheModelDao.Properties.Id.eq(point.getBatchId())).unique();
                    // Finished points of other books are ignored; only the batch of the book being
                    // added counts.
                    if (distinguishBatchCacheModel != null && !TextUtils.isEmpty(point.getBatchId()) && point.getBatchId().equals(bookDetailModel.getId())) {
                        int tastCount = distinguishBatchCacheModel.getAllTaskCount();
                        int currentCount = distinguishBatchCacheModel.getCurrentCount();
                        // The add ends when the stored count equals the total, e.g. 5 of 5; a
                        // total of 0 never ends it here.
                        if (tastCount > 0 && currentCount == tastCount) {
                            isBookShelf = false;
                            WaitDialog.dismiss();
                            ToastUtils.showLong("书籍加入成功，开始AR识别");
                            if (glView != null) {
                                glView.onResume();
                            }
                            // Posts an AddBookShelfNotice with an empty string to other
                            // subscribers once the book is ready.
                            EventBus.getDefault().post(new AddBookShelfNotice(""));
                        }
                    }
                } catch (Exception e) {
                    // On error only the wait dialog is closed; the flag and the GL view are left
                    // as they are.
                    WaitDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 恢复判断之前不完整的视频下载
     */
    private void isNeedDownload() {
        // Selects file rows whose FileType is 2 and whose CacheType is not 3, compared as strings;
        // the rows written by downloadBookVideoSrc carry fileType 1 and are not picked here.
        List<FileCacheModel> fileCache = BaseApplication.getDaoSession().getFileCacheModelDao().queryBuilder().where(FileCacheModelDao.Properties.FileType.eq("2"),
                FileCacheModelDao.Properties.CacheType.notEq("3")).list();
        if (fileCache == null || fileCache.size() == 0) {
            return;
        }
        List<FilePoint> arrayList = new ArrayList<>();
        for (FileCacheModel model : fileCache) {
            // Each row becomes a video point saved under the book's Video subfolder, named by the
            // file id plus the URL's extension.
            FilePoint filePoint = new FilePoint.Builder()
                    .batchId(model.getBatchId())
                    .fileId(model.getId())
                    .valueId(model.getId())
                    .url(model.getUrl())
                    .cacheFilePath(StorageUtils.getInstance().getLocalStorgeFloderFile("在成长/AR/书籍/"
                            + "/" + model.getBatchId() + "/Video/").getAbsolutePath())
                    .cacheFileName(getLastPathName(model.getId(), model.getUrl()))
                    .fileType(AREnumType.VIDEO_CACHE_FILE.ordinal())
                    .build();
            arrayList.add(filePoint);
        }
        // Groups the points by book id so each book is restarted as one batch.
        Map<String, List<FilePoint>> map = new HashMap<>();
        for (FilePoint point : arrayList) {
            if (map.containsKey(point.getBatchId())) {
                map.get(point.getBatchId()).add(point);
            } else {
                List<FilePoint> a = new ArrayList<>();
                a.add(point);
                map.put(point.getBatchId(), a);
            }
        }
        //遍历集合
        Iterator<Map.Entry<String, List<FilePoint>>> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, List<FilePoint>> entry = entries.next();
            // Each batch is registered with the service and then started through DownloadManager,
            // one book after another.
            mDownloadBinder.startDownloadBatchTask(entry.getKey(), entry.getValue());
            //默认先下载现在的任务
            DownloadManager.getInstance().downloadBatchTaskList(entry.getKey());
        }
    }
}
