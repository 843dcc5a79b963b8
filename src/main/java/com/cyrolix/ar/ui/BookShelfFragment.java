/*
 * Shows the books stored in the local database as a pull-to-refresh list and starts batch video
 * downloads for them. When created, it registers with EventBus and binds DownloadTaskService,
 * keeping the returned DownloadBinder for later download requests. The list is reloaded from the
 * BookDetailModel table when the view is built and whenever an update or add notice arrives; an
 * empty table shows the hint panel instead. When the adapter asks for a book's videos, the
 * fragment records a batch row and waiting cache rows, then hands the unfinished videos to the
 * service. Later, finished FilePoint events for shelf batches make the adapter refresh that
 * batch's progress.
 */
package com.cyrolix.ar.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.ar.R;
import com.cyrolix.ar.adapter.bookshelf.BookShelfAdapter;
import com.cyrolix.ar.common.AREnumType;
import com.cyrolix.ar.common.AddBookShelfNotice;
import com.cyrolix.ar.common.BaseApplication;
import com.cyrolix.ar.common.DownloadBinder;
import com.cyrolix.ar.common.DownloadTaskService;
import com.cyrolix.ar.common.GoToARFragmentEvent;
import com.cyrolix.ar.common.UpdateBookShelEvent;
import com.cyrolix.ar.common.utils.StorageUtils;
import com.cyrolix.ar.db.FileCacheModel;
import com.cyrolix.ar.db.VideoBatchCacheModel;
import com.cyrolix.ar.download.CacheType;
import com.cyrolix.ar.download.DownloadManager;
import com.cyrolix.ar.download.FilePoint;
import com.cyrolix.ar.model.BookDetailModel;
import com.cyrolix.ar.model.VideoModel;
import com.cyrolix.ar.widget.MyItemDecoration;
import com.cyrolix.greendao.BookDetailModelDao;
import com.cyrolix.greendao.FileCacheModelDao;
import com.cyrolix.greendao.VideoBatchCacheModelDao;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 消息处理
 * 事件用EventBus
 * </p>
 */

public class BookShelfFragment extends Fragment implements View.OnClickListener, BookShelfAdapter.BookShelfLiter, XRecyclerView.LoadingListener {
    private View view;
    private XRecyclerView mXRecyclerview;
    private LinearLayout mLlAbout;
    private RelativeLayout mReBookShalfBarHint;
    private RelativeLayout mReBookShalfHint, mRlClose;
    private LinearLayout mLlTip;
    private TextView mTvToAr;

    private BookShelfAdapter mShelfAdapter;

    private DownloadBinder mDownloadBinder;
    private BookDetailModel mBookDetailModel;

    /**
     * The binder is cast to DownloadBinder and kept for downloadBatchTask, so the field stays null
     * until onServiceConnected has run.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            mDownloadBinder = (DownloadBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
    /**
     * MyHandler holds the fragment only through a WeakReference, so queued messages do not keep a
     * destroyed fragment reachable.
     */
    private Handler mHandler = new MyHandler(BookShelfFragment.this);

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy, so events keep arriving for the
        // fragment's whole life, including while its view is not built.
        EventBus.getDefault().register(this);
        Intent intent = new Intent(getActivity(), DownloadTaskService.class);
        // BIND_AUTO_CREATE starts DownloadTaskService if it is not already running; the binding
        // belongs to the activity, which is why onDestroy unbinds through getActivity().
        getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (connection != null) {
            // This must run while the fragment is still attached, because getActivity() supplies
            // the context that made the binding.
            getActivity().unbindService(connection);
        }
        super.onDestroy();
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_book_shalf_ui, container,
                false);
        initView(view);
        initData();
        // Inflating with attachToRoot false normally leaves no parent; this check detaches the
        // view if it already has one, so the container can add it without an exception.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (null != parent) {
            parent.removeView(view);
        }
        return view;
    }

    private void initData() {
        mShelfAdapter = new BookShelfAdapter(getActivity());
        mShelfAdapter.setxRecyclerView(mXRecyclerview);
        mShelfAdapter.setShelfLiter(this);
        mXRecyclerview.setHasFixedSize(true);
        mXRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Returning true lets the animator reuse the same holder for change notifications, so
        // progress updates from changeProgress redraw the row in place rather than cross-fading
        // between two copies.
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };
        mXRecyclerview.setItemAnimator(defaultItemAnimator);
        mXRecyclerview.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        mXRecyclerview.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        mXRecyclerview.setArrowImageView(R.mipmap.ar_book_shalf_download_icon);

        mXRecyclerview.addItemDecoration(new MyItemDecoration(MyItemDecoration.LIST_TYPE, 1));
        mXRecyclerview.setAdapter(mShelfAdapter);
        // Only pull-to-refresh is active, so onLoadMore is not reached from the list.
        mXRecyclerview.setLoadingMoreEnabled(false);
        mXRecyclerview.setPullRefreshEnabled(true);
        mXRecyclerview.setLoadingListener(this);

        // This runs last because it fills mShelfAdapter, which must already be built and attached.
        initLocalData();
    }

    /**
     * Reads every stored book. A non-empty result goes through initBookModels, which hides the
     * hint; an empty one shows the hint and gives the adapter an empty list so old rows are
     * cleared. Any exception is printed and the list is left as it was.
     */
    private void initLocalData() {
        try {
            BookDetailModelDao bookDetailModelDao = BaseApplication.getDaoSession().getBookDetailModelDao();
            if (null != bookDetailModelDao) {
                ArrayList<BookDetailModel> books = (ArrayList<BookDetailModel>) bookDetailModelDao.queryBuilder().list();
                //检测本地数据更新
                if (null != books && books.size() > 0) {
                    initBookModels(books);
                } else {
                    mReBookShalfHint.setVisibility(View.VISIBLE);
                    if (mShelfAdapter != null) {
                        mShelfAdapter.initBookModels(new ArrayList<BookDetailModel>());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**************************************EventBus****************************************************/

    /**
     * 更新书架列表 直接从数据库获取数据 更新
     *
     * @param notice
     */

    public void onEventMainThread(UpdateBookShelEvent notice) {

        if (null != notice) {
            // Both shelf notices handle a change the same way, by reloading the whole list from
            // the database rather than patching the adapter.
            initLocalData();
        }
    }

    /**
     * 增加书籍本地书架
     *
     * @param
     */

    public void onEventMainThread(AddBookShelfNotice addBookShelfNotice) {

        if (null != addBookShelfNotice) {
            initLocalData();
        }
    }

    /**
     * 监听下载进度
     *
     * @param notice
     */
    public void onEventMainThread(FilePoint notice) {

        if (null == notice) {
            return;
        }

        // Only video cache files that reached CACHE_TYPE_FINISHED are handled; other file types
        // and states are ignored here.
        if (notice.getFileType() == AREnumType.VIDEO_CACHE_FILE.ordinal()) {
            if (notice.getCacheType() == CacheType.CACHE_TYPE_FINISHED) {//监听下载成功
                try {
                    if (null == mShelfAdapter) {
                        return;
                    }
                    // isShelfBatch limits the work to batches that belong to books on this shelf,
                    // and unique() fetches the single batch row with that id.
                    if (mShelfAdapter.isShelfBatch(notice.getBatchId())) {//如果是书架书籍
                        VideoBatchCacheModel videoBatchCacheModel = BaseApplication.getDaoSession().getVideoBatchCacheModelDao().queryBuilder().where(VideoBatchCacheModelDao.Properties.Id.eq(notice.getBatchId())).unique();
                        // The adapter's progress is updated only when the batch recorded a
                        // positive number of tasks.
                        if (videoBatchCacheModel.getAllTaskCount() > 0) {
                            mShelfAdapter.changeProgress(notice.getBatchId());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*********************************************************************************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_about:
                // FLAG_ACTIVITY_SINGLE_TOP reuses the settings activity if it is already on top of
                // the task instead of stacking another copy.
                Intent intent = new Intent(getActivity(), AppSettingActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivity(intent);

                break;
            case R.id.rl_close:
                mLlTip.setVisibility(View.GONE);
                break;
            case R.id.tv_to_ar:
                // The switch to the AR screen is left to whichever subscriber handles
                // GoToARFragmentEvent.
                EventBus.getDefault().post(new GoToARFragmentEvent());
                break;
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<Fragment> mReference;

        public MyHandler(Fragment activity) {
            mReference = new WeakReference<Fragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is empty once the fragment has been collected, so the result can be
            // null.
            BookShelfFragment fragment = (BookShelfFragment) mReference.get();
            switch (msg.what) {
                case 0:
                    ArrayList<BookDetailModel> books = (ArrayList<BookDetailModel>) msg.obj;
                    break;
                case 1:
                    String packageName = (String) msg.obj;
                    break;
            }
        }
    }

    /**
     * Builds the cache file name from the id plus the extension of the URL's last path segment.
     * For example, id "v12" with ".../media/clip.mp4" gives "v12.mp4", and with ".../media/clip"
     * gives "v12". If there is no segment, an exception is caught and "" is returned.
     */
    private String getLastPathName(String id, String videoPath) {
        try {
            Uri uri = Uri.parse(videoPath);
            String segment = uri.getLastPathSegment();
            return id + (segment.contains(".") ? segment.substring(segment.lastIndexOf(".")) : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    @Override
    public void onRefresh() {
        // A pull does not reload data; it only ends the spinner and shows the tip bar again.
        mXRecyclerview.refreshComplete();
        mLlTip.setVisibility(View.VISIBLE);
    }

    /**
     * 下载指定批次下载
     *
     * @param bookDetailModel
     */
    @Override
    public void downloadBatchTask(final BookDetailModel bookDetailModel) {

        if (null == bookDetailModel) {
            return;
        }
        // The book is kept in mBookDetailModel so the rest of the method works from the field.
        mBookDetailModel = bookDetailModel;
        try {

            if (null != mBookDetailModel) {

                List<VideoModel> videoModels = mBookDetailModel.getVideoList();


                // A book with no videos starts no download and creates no rows.
                if (videoModels == null || videoModels.size() == 0) {
                    return;
                }
                // The batch row is created only on the first request, with allTaskCount set to the
                // full video count. For example, a book with 5 videos keeps a count of 5 even when
                // a later call queues only the 3 videos not yet finished.
                VideoBatchCacheModel videoBatchCacheModelLast = BaseApplication.getDaoSession().getVideoBatchCacheModelDao().queryBuilder().where(VideoBatchCacheModelDao.Properties.Id.eq(mBookDetailModel.getId())).unique();
                if (null == videoBatchCacheModelLast) {
                    VideoBatchCacheModel videoBatchCacheModel = new VideoBatchCacheModel();
                    videoBatchCacheModel.setId(mBookDetailModel.getId());
                    videoBatchCacheModel.setAllTaskCount(videoModels.size());
                    BaseApplication.getDaoSession().getVideoBatchCacheModelDao().insert(videoBatchCacheModel);
                }
                //下载的是文件
                String batchId = mBookDetailModel.getId();
                List<FilePoint> videoFilePoints = new ArrayList<>();
                List<FileCacheModel> fileCacheModels = new ArrayList<>();

                // Each book gets its own Video folder under the book id, and every video of the
                // batch is cached there.
                File videoFloder = StorageUtils.getInstance().getLocalStorgeFloderFile("在成长/AR/书籍/" + "/" + mBookDetailModel.getId() + "/Video/");
                for (VideoModel videoModel : videoModels) {

                    FileCacheModel fileCacheModel = BaseApplication.getDaoSession().getFileCacheModelDao().queryBuilder().where(FileCacheModelDao.Properties.Id.eq(videoModel.getId())).unique();
                    // A video cached already (the rest of a paused batch resumes) is neither
                    // fetched nor counted again.
                    if (null != fileCacheModel && fileCacheModel.getCacheType() == CacheType.CACHE_TYPE_FINISHED) {
                        continue;
                    }
                    // The video id serves as both fileId and valueId, and it also names the cached
                    // file through getLastPathName.
                    FilePoint videoPoint = new FilePoint.Builder().batchId(batchId).fileId(videoModel.getId()).valueId(videoModel.getId()).url(videoModel.getVideoPath()).cacheFilePath(videoFloder.getAbsolutePath()).cacheFileName(getLastPathName(videoModel.getId(),videoModel.getVideoPath())).fileType(AREnumType.VIDEO_CACHE_FILE.ordinal()).build();

                    videoFilePoints.add(videoPoint);

                    // A row that exists but is unfinished is reused and reset to CACHE_TYPE_WAIT;
                    // a missing row is created fresh.
                    if (null == fileCacheModel) {
                        fileCacheModel = new FileCacheModel();
                    }
                    fileCacheModel.setId(videoModel.getId());
                    fileCacheModel.setBatchId(batchId);
                    fileCacheModel.setCacheType(CacheType.CACHE_TYPE_WAIT);
                    fileCacheModel.setFileType(AREnumType.VIDEO_CACHE_FILE.ordinal());
                    fileCacheModels.add(fileCacheModel);
                }
                // All cache rows are written in one transaction, replacing rows with the same id,
                // before the service receives the points.
                BaseApplication.getDaoSession().getFileCacheModelDao().insertOrReplaceInTx(fileCacheModels);
                //下载服务
                mDownloadBinder.startDownloadBatchTask(batchId, videoFilePoints);
                DownloadManager.getInstance().downloadBatchTaskList(batchId);
                if (mShelfAdapter != null) {
                    // Every row is redrawn so the shelf shows the new download state.
                    mShelfAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 初始化书架书籍
     *
     * @param models
     */
    private void initBookModels(final ArrayList<BookDetailModel> models) {
        try {
            if (null == models) {
                return;
            }
            if (null != models && models.size() > 0) {
                mReBookShalfHint.setVisibility(View.GONE);
                if (mShelfAdapter != null) {
                    mShelfAdapter.initBookModels(models);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        mXRecyclerview = (XRecyclerView) view.findViewById(R.id.x_recyclerview);
        mLlAbout = (LinearLayout) view.findViewById(R.id.ll_about);
        mLlAbout.setOnClickListener(this);
        mReBookShalfBarHint = (RelativeLayout) view.findViewById(R.id.re_book_shalf_bar_hint);
        mReBookShalfHint = (RelativeLayout) view.findViewById(R.id.re_book_shalf_hint);
        mLlTip = (LinearLayout) view.findViewById(R.id.ll_tip);
        mRlClose = (RelativeLayout) view.findViewById(R.id.rl_close);
        mRlClose.setOnClickListener(this);
        mTvToAr = (TextView) view.findViewById(R.id.tv_to_ar);
        mTvToAr.setOnClickListener(this);
        // setFlags replaces all paint flags with underline alone, so anti-aliasing is switched
        // back on in the next line.
        mTvToAr.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mTvToAr.getPaint().setAntiAlias(true);//抗锯齿
    }
}
