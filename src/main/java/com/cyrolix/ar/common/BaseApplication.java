/*
 * Sets up shared services when the Android process starts and exposes them through static
 * accessors. onCreate stores the instance first. It then sets up logging, the utilities, the
 * signed HTTP client with its server time request, the database and the image loader, in that
 * order. The static getters read the stored instance, so they depend on onCreate having run. One
 * database session is built and shared by every caller. The other lifecycle callbacks only log and
 * then pass on to the superclass.
 */
package com.cyrolix.ar.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.cyrolix.ar.R;
import com.cyrolix.ar.common.net.ApiHttpSign;
import com.cyrolix.ar.common.net.SoftMethod;
import com.cyrolix.ar.common.utils.Logs;
import com.cyrolix.ar.common.utils.Utils;
import com.cyrolix.ar.db.DbHelper;
import com.cyrolix.greendao.DaoMaster;
import com.cyrolix.greendao.DaoSession;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class BaseApplication extends Application {
    private static final String TAG = BaseApplication.class.getName();
    private static BaseApplication application;

    public static Context getContext() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logs.init(true);
        Logs.e(TAG, "onCreate 程序创建的时候执行");

        // Assigned before the setup steps below, so getContext and the static database getters
        // have an instance as soon as those steps run.
        application = this;
        //初始化工具类
        Utils.init(application);


        // init gives the shared signer its server time URL and app credentials, and the time
        // request on the next line is started only after that.
        ApiHttpSign.getInstance().init(this, SoftMethod.GetServerTimeUrl("YOUR_APP_ID"), "YOUR_APP_ID", "YOUR_APP_SECRET");
        ApiHttpSign.getInstance().getTimeSpanAsyncTask();

        //初始化数据库
        setDatabase();
        //开启imageLoad图片加载
        initImageLoader();
    }

    @Override
    public void onTerminate() {
        Logs.e(TAG, "onTerminate 程序终止的时候执行");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        Logs.e(TAG, "onLowMemory 低内存的时候执行");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Logs.e("onTrimMemory 程序在内存清理的时候执行");
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logs.e(TAG, "onTrimMemory 配置改变时触发这个方法");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 加载图片库，
     */
    private void initImageLoader() {
        // Defaults for every display: no memory cache, disk cache on, power-of-two downsampling
        // (IN_SAMPLE_INT) and RGB_565, which uses two bytes per pixel instead of four for
        // ARGB_8888.
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.image_load)
                .showImageForEmptyUri(R.mipmap.image_empty)
                .showImageOnFail(R.mipmap.image_error)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The memory cache holds weak references and one size per image, with decoded images
        // capped at 1024x768. Five worker threads just below normal priority take tasks in FIFO
        // order, and disk file names come from the URI hash code.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCacheExtraOptions(1024, 768)
                .memoryCache(new WeakMemoryCache())
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .defaultDisplayImageOptions(imageOptions)
                .build();

        // ImageLoader must be initialised once before any image is displayed anywhere in the app.
        ImageLoader.getInstance().init(configuration);
    }

    //数据库的定义
    private DaoSession mDaoSession;
    private DaoMaster mDaoMaster;
    private SQLiteDatabase db;
    private DbHelper mHelper;

    /**
     * 设置数据库
     */
    private void setDatabase() {
        // The helper opens or creates the database, and the writable connection is kept in db so
        // that getDb can return it.
        mHelper = new DbHelper(this);
        db = mHelper.getWritableDatabase();
        // 注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接。
        mDaoMaster = new DaoMaster(db);
        // Created once here and returned by getDaoSession, so every caller shares this session.
        mDaoSession = mDaoMaster.newSession();
    }

    /***
     * 获取数据表格Session
     * @return
     */
    public static DaoSession getDaoSession() {
        // Reads the static instance, so a call made before onCreate assigns it throws
        // NullPointerException.
        return application.mDaoSession;
    }

    //获取数据库
    public static SQLiteDatabase getDb() {
        return application.db;
    }
}
