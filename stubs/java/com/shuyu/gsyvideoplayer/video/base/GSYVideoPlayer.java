package com.shuyu.gsyvideoplayer.video.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

import java.io.File;

/**
 * Stand-in for the GSYVideoPlayer library's base player, which no registry serves: it inflates
 * the subclass's layout, finds its views by id (start, fullscreen, title, progress), keeps the
 * play state and reports it through the callbacks. Nothing is rendered or decoded; playing opens
 * GSYVideoManager's media player on the source. Full screen moves this view over the activity's
 * content and back. Touch gestures, auto-rotation, the landscape lock and the full-screen animation
 * are not stood in for: their settings change nothing.
 */
public abstract class GSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 1;
    public static final int CURRENT_STATE_PAUSE = 2;
    public static final int CURRENT_STATE_ERROR = 3;

    /** The player whose source GSYVideoManager holds. */
    private static GSYVideoPlayer sPlaying;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mIfCurrentIsFullscreen;
    protected int mShrinkImageRes = -1;
    protected int mEnlargeImageRes = -1;
    protected View mStartButton;
    protected ImageView mFullscreenButton;
    protected TextView mTitleTextView;
    protected SeekBar mProgressBar;
    protected StandardVideoAllCallBack mVideoAllCallBack;
    private String mUrl;
    private String mTitle;

    /** Where the view sat before full screen, and the bars that full screen hid. */
    private ViewGroup mSmallParent;
    private int mSmallIndex;
    private ViewGroup.LayoutParams mSmallParams;
    private boolean mHidActionBar;
    private boolean mHidStatusBar;

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected abstract void updateStartImage();

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mStartButton = findViewById(R.id.start);
        mFullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mProgressBar = (SeekBar) findViewById(R.id.progress);
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    setStateAndUi(CURRENT_STATE_PAUSE);
                } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                    setStateAndUi(CURRENT_STATE_PLAYING);
                } else {
                    startPlayLogic();
                }
            }
        });
        updateStartImage();
    }

    /** Takes the source; an empty url is refused. Nothing is cached. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        mUrl = url;
        mTitle = title;
        return true;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    /**
     * Stops the player playing before, opens the source and plays it from 0 (onPrepared); with no
     * source, goes to the error state (onClickStartError).
     */
    public void startPlayLogic() {
        if (mUrl == null) {
            setStateAndUi(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartError(mUrl, mTitle);
            }
            return;
        }
        releaseAllVideos();
        sPlaying = this;
        GSYVideoManager.instance().prepare(mUrl);
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle);
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        updateStartImage();
    }

    /** Puts the playing player back to its normal state and closes the media player. */
    public static void releaseAllVideos() {
        if (sPlaying != null) {
            sPlaying.setStateAndUi(CURRENT_STATE_NORMAL);
            sPlaying = null;
        }
        GSYVideoManager.instance().releaseMediaPlayer();
    }

    /**
     * Lays this view over the whole content of the activity (context), hiding its action bar and
     * status bar where asked.
     */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (mIfCurrentIsFullscreen) {
            return;
        }
        Activity activity = (Activity) context;
        ActionBar bar = activity.getActionBar();
        mHidActionBar = actionBar && bar != null && bar.isShowing();
        if (mHidActionBar) {
            bar.hide();
        }
        mHidStatusBar = statusBar;
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mSmallParent = (ViewGroup) getParent();
        mSmallIndex = mSmallParent.indexOfChild(this);
        mSmallParams = getLayoutParams();
        mSmallParent.removeView(this);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIfCurrentIsFullscreen = true;
        mFullscreenButton.setImageResource(getShrinkImageRes());
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle);
        }
    }

    /**
     * Puts the full-screen player of the activity (context) back where it was; false when none is
     * full screen.
     */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = (Activity) context;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View top = content.getChildAt(content.getChildCount() - 1);
        if (!(top instanceof GSYVideoPlayer) || ((GSYVideoPlayer) top).mSmallParent == null) {
            return false;
        }
        GSYVideoPlayer player = (GSYVideoPlayer) top;
        content.removeView(player);
        player.mSmallParent.addView(player, player.mSmallIndex, player.mSmallParams);
        player.mSmallParent = null;
        if (player.mHidActionBar) {
            activity.getActionBar().show();
        }
        if (player.mHidStatusBar) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        player.mIfCurrentIsFullscreen = false;
        player.mFullscreenButton.setImageResource(player.getEnlargeImageRes());
        if (player.mVideoAllCallBack != null) {
            player.mVideoAllCallBack.onQuitFullscreen(player.mUrl, player.mTitle);
        }
        return true;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public int getShrinkImageRes() {
        return mShrinkImageRes;
    }

    public int getEnlargeImageRes() {
        return mEnlargeImageRes;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public void setLockLand(boolean lockLand) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }
}
