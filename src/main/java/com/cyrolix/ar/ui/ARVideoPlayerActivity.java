/*
 * Plays one video described by the launching intent's extras, and once the player reports prepared
 * it seeks to the saved position carried in those extras. Rotation is handled in two ways. The
 * player library's OrientationUtils serves the fullscreen button and the lock. An accelerometer
 * listener, enabled only when system auto-rotate is on, requests an orientation from the raw
 * angle, and onConfigurationChanged then moves the player into or out of fullscreen. The isPlay
 * and isPause flags, set by the prepare callback and by onPause/onResume, decide whether those
 * configuration changes act. Downloads go through a DownloadTaskService bound in onCreate, after a
 * storage permission check on API 23 and up.
 */
package com.cyrolix.ar.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Toast;

import com.cyrolix.ar.R;
import com.cyrolix.ar.common.AREnumType;
import com.cyrolix.ar.common.ARVideoPlayerListener;
import com.cyrolix.ar.common.DownloadBinder;
import com.cyrolix.ar.common.DownloadTaskService;
import com.cyrolix.ar.common.utils.SampleListener;
import com.cyrolix.ar.common.utils.StorageUtils;
import com.cyrolix.ar.theme.BaseActivity;
import com.cyrolix.ar.widget.ARVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ARVideoPlayerActivity extends BaseActivity implements ARVideoPlayerListener {

    private final static String TAG = ARVideoPlayerActivity.class.getName();
    /**
     * Sent with the storage permission request; onRequestPermissionsResult acts only on this
     * value.
     */
    private final static int REQUEST_CODE_ASK_PERMISSIONS = 100;
    public final static String TYPE_VIDEO_PATH = "TYPE_VIDEO_PATH";
    public final static String TYPE_VIDEO_NAME = "TYPE_VIDEO_NAME";
    /**
     * The schedule extra is read with getString and parsed to an int. A caller must put it as a
     * numeric string, because an int extra makes getString fall back to "0".
     */
    public final static String TYPE_VIDEO_SCHEDULE = "TYPE_VIDEO_SCHEDULE";

    private ARVideoPlayer mArVideoPlayer;
    private OrientationUtils mOrientationUtils;

    /**
     * These empty defaults stay in place when the intent has no extras, and in that case initData
     * starts nothing.
     */
    private String videoPath = "";
    private String videoName = "";
    /**
     * Passed to seekTo on every prepare; 0 starts from the beginning.
     */
    private int videoSchedule = 0;
    private boolean isDownLoad;
    /**
     * isPlay becomes true on the first prepare and is never cleared here. isPause mirrors
     * onPause/onResume. onConfigurationChanged acts only while isPlay && !isPause.
     */
    private boolean isPlay, isPause;

    private MyOrientoinListener mMyOrientoinListener;

    /**
     * Null until onServiceConnected runs; downloadNetFile expects it to be set by the time a
     * download is requested.
     */
    private DownloadBinder mDownloadBinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_video_ui);
        // initView must come first, because initData calls setUp and startPlayLogic on
        // mArVideoPlayer, which initView looks up.
        initView();
        initData();
        Intent intent = new Intent(ARVideoPlayerActivity.this, DownloadTaskService.class);
        // Binding is asynchronous. The binder arrives later through connection, and onDestroy
        // unbinds the same connection.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Never null here, because initView creates the listener whether or not auto-rotate is on.
        // disable stops sensor callbacks once the activity is going away.
        mMyOrientoinListener.disable();
        unbindService(connection);
        super.onDestroy();
    }

    /**
     * 初始化参数
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            videoPath = bundle.getString(TYPE_VIDEO_PATH, "");
            videoName = bundle.getString(TYPE_VIDEO_NAME, "");
            // Parsed before setUp, so a non-numeric schedule string throws NumberFormatException
            // and playback never starts. Example: "15000" makes onPrepared call seekTo(15000).
            videoSchedule = Integer.parseInt(bundle.getString(TYPE_VIDEO_SCHEDULE, "0"));
            // 视频播放初始化
            mArVideoPlayer.setUp(videoPath, false, videoName);
            // 开始播放
            mArVideoPlayer.startPlayLogic();
        }
    }

    /**
     * 获取连接后的路径解析
     *
     * @param args
     * @return
     */
    private String getLastPathName(String args) {
        // Returns the URL's last path segment, which is used as the download file name. Example: a
        // URL ending in /media/clip.mp4 gives "clip.mp4". An empty or null argument gives "", and
        // a URI with no path segments gives Uri's null.
        String path = "";
        if (!TextUtils.isEmpty(args)) {
            Uri uri = Uri.parse(args);
            path = uri.getLastPathSegment();
        }
        return path;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mArVideoPlayer = (ARVideoPlayer) findViewById(R.id.ar_video_player);
        mArVideoPlayer.setListener(this);
        // 视频方向处理
        mOrientationUtils = new OrientationUtils(this, mArVideoPlayer);
        // 设置旋转
        mOrientationUtils.setEnable(true);
        // 是否可以触摸
        mArVideoPlayer.setIsTouchWiget(true);
        // 是否跟随旋转
        mArVideoPlayer.setRotateViewAuto(true);
        mArVideoPlayer.setLockLand(false);
        // 全屏是否带过度动画
        mArVideoPlayer.setShowFullAnimation(false);
        // 是否需要全屏锁定屏幕功能
        mArVideoPlayer.setNeedLockFull(true);
        // 全屏按钮，切换横竖屏
        mArVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotates through OrientationUtils first, then opens the player's fullscreen
                // window.
                mOrientationUtils.resolveByClick();
                // 全屏播放
                mArVideoPlayer.startWindowFullscreen(ARVideoPlayerActivity.this, true, true);
            }
        });
        // 设置播放回调
        mArVideoPlayer.setStandardVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                //开始播放了才能旋转和全屏
                mOrientationUtils.setEnable(true);
                // Marks playback as started, which unlocks the fullscreen switching in
                // onConfigurationChanged.
                isPlay = true;
                // Reaches through the global GSYVideoManager player to resume at videoSchedule.
                // Because this runs on every prepare, a re-prepared video jumps back to the same
                // saved position.
                GSYVideoManager.instance().getMediaPlayer().seekTo(videoSchedule);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (mOrientationUtils != null) {
                    // Leaving fullscreen hands the screen back to portrait through
                    // OrientationUtils.
                    mOrientationUtils.backToProtVideo();
                }
            }
        });
        // 设置全屏窗口的锁定
        mArVideoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (mOrientationUtils != null) {
                    // While the fullscreen lock is on, OrientationUtils stops following rotation;
                    // unlocking turns it back on.
                    mOrientationUtils.setEnable(!lock);
                }
            }
        });

        // 开启监听器，这里选择判断 屏幕重力感应 的开关
        mMyOrientoinListener = new MyOrientoinListener(this);
        // Reads the system auto-rotate switch once, at creation. If it is off the listener is
        // never enabled, and changing the setting later has no effect until the activity is
        // created again.
        boolean autoRotateOn = (Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
        // 如果开启自动切换，则应用Sensor
        if (autoRotateOn) {
            mMyOrientoinListener.enable();
        }
    }

    /**
     * 重力感应监听类
     */
    class MyOrientoinListener extends OrientationEventListener {

        public MyOrientoinListener(Context context) {
            super(context);
        }

        public MyOrientoinListener(Context context, int rate) {
            super(context, rate);
        }

        /**
         * Maps the sensor angle to a requested orientation: below 45 or above 315 gives portrait,
         * 225–315 landscape, 45–135 reverse landscape, and 135–225 reverse portrait. The exact
         * values 45, 135, 225 and 315 match no branch, nor does -1 when the device lies flat, so
         * they change nothing. Example: 270 requests SCREEN_ORIENTATION_LANDSCAPE unless that is
         * already the requested orientation.
         */
        @Override
        public void onOrientationChanged(int orientation) {
            Log.d(TAG, "orention" + orientation);
            int currentOrentation = getResources().getConfiguration().orientation;
            if ((orientation >= 0 && orientation < 45) || orientation > 315){//设置竖屏
                // Unlike the other branches, portrait is compared against the current
                // configuration rather than the requested orientation, and it is skipped for an
                // angle of exactly 9.
                if(currentOrentation != Configuration.ORIENTATION_PORTRAIT && orientation != 9){
                    Log.d(TAG, "设置竖屏" );
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            else if (orientation > 225 && orientation < 315)
            { //设置横屏
                Log.d(TAG, "设置横屏" );
                if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置为横向
            }
            else if (orientation > 45 && orientation < 135)
            {// 反向横屏
                Log.d(TAG, "反向横屏" );
                if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
            else if (orientation > 135 && orientation < 225)
            { //反向竖屏
                Log.d(TAG, "反向竖屏" );
                if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only after a video has been prepared and while the activity is not paused;
        // otherwise rotation changes the layout without touching fullscreen.
        if (isPlay && !isPause) {
            // In landscape, the horizontal title replaces the normal title and fullscreen is
            // entered if not already active. In portrait this is reversed: fullscreen is left and
            // OrientationUtils is re-enabled, since the lock listener may have disabled it.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mArVideoPlayer.getTitleTextView().setVisibility(View.GONE);
                mArVideoPlayer.getTxtHorizontalTitle().setVisibility(View.VISIBLE);
                if (!mArVideoPlayer.isIfCurrentIsFullscreen()) {
                    mArVideoPlayer.startWindowFullscreen(this, true, true);
                }
            } else {
                mArVideoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
                mArVideoPlayer.getTxtHorizontalTitle().setVisibility(View.GONE);
                if (mArVideoPlayer.isIfCurrentIsFullscreen()) {
                    StandardGSYVideoPlayer.backFromWindowFull(this);
                }
                if (mOrientationUtils != null) {
                    mOrientationUtils.setEnable(true);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Resets orientation first. If the player was fullscreen, backFromWindowFull returns true
        // and the press only leaves fullscreen instead of closing the activity.
        if (mOrientationUtils != null) {
            mOrientationUtils.backToProtVideo();
        }
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        // Releases every player, not only this one. onResume only clears isPause and does not
        // restart playback.
        GSYVideoPlayer.releaseAllVideos();
        if (mOrientationUtils != null) {
            mOrientationUtils.releaseListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    /**
     * 视频下载
     */
    @Override
    public void clickDownload() {
        // The download starts either here, through checkWritePermission, or later from the
        // permission result; both paths end in downloadNetFile.
        checkWritePermission();
    }

    @Override
    public void clickDownload(String name) {
    }

    /**
     * 检测是否拥有sd卡下载的权限
     */
    public void checkWritePermission() {
        // From API 23 storage access is a runtime permission. Below that it is granted at install,
        // so the download starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            // 检测是否有 写文件 的权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Only the write grant is checked, but read is requested alongside it in the same
                // dialog.
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                downloadNetFile(videoPath);
            }
            // The list is empty when write is already granted, so no request is made in that case.
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            if (permissionList.size() > 0) {
                requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS);
            }
        } else {
            downloadNetFile(videoPath);
        }
    }

    @Override
    public void clickBackFinish(View v) {
        finish();
    }

    /**
     * 权限请求
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // 请求被中断时结果为空，按未授权处理
                boolean granted = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // Only grantResults[0] is checked, which is the write permission because it was
                // added to the list first.
                if (granted) {
                    downloadNetFile(videoPath);
                } else {
                    Toast.makeText(this, "权限没有开启", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 下载路径的配置和逻辑的处理
     *
     * @param path
     */
    private void downloadNetFile(String path) {
        // The ar_video folder is created when missing. The mkdirs result is ignored, and
        // addDownload receives the folder path either way.
        String folderPath = StorageUtils.getInstance().getLocalStorgeFloderPath("ar_video");
        // 指定文件夹存在，若不存在则创建该文件夹
        File mFile = new File(folderPath);
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        // Needs the service connected so that mDownloadBinder is set. The last path segment goes
        // in as both the first and the fourth argument, with the remote URL and the target folder
        // between them and the video cache type last.
        mDownloadBinder.addDownload(getLastPathName(path), path, folderPath, getLastPathName(path), AREnumType.VIDEO_CACHE_FILE);
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Keeps the service's binder, cast to DownloadBinder, for downloadNetFile to use.
            mDownloadBinder = (DownloadBinder) iBinder;
        }

        // The binder field is left unchanged on disconnect.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
}
