/*
 * Customises the GSY standard player with its own layout and sends back and download button clicks
 * to an optional ARVideoPlayerListener. The listener is read at click time, so clicks made while
 * none is set are dropped. setUp copies the title into two text views once the superclass accepts
 * the source. The fullscreen icon getters and updateStartImage keep the button images on this
 * module's resources.
 */
package com.cyrolix.ar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrolix.ar.R;
import com.cyrolix.ar.common.ARVideoPlayerListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;

import moe.codeest.enviews.ENPlayView;

/**
 * function: 自定义视频播放器
 */
public class ARVideoPlayer extends StandardGSYVideoPlayer {

    private ImageView mImgVideoDownload;
    private ARVideoPlayerListener mListener;
    private TextView mTxtHorizontalTitle;

    public TextView getTxtHorizontalTitle() {
        return mTxtHorizontalTitle;
    }

    public void setListener(ARVideoPlayerListener mListener) {
        this.mListener = mListener;
    }

    public ARVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public ARVideoPlayer(Context context) {
        super(context);
    }

    public ARVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBar getSeekBar() {
        return mProgressBar;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // These views come from the layout returned by getLayoutId, and each lookup is used
        // without a null check, so that layout must contain every id read here.
        mTxtHorizontalTitle = (TextView) findViewById(R.id.txt_horizontal_title);
        // The second title starts hidden; setUp fills in its text, but nothing in this class makes
        // it visible.
        mTxtHorizontalTitle.setVisibility(INVISIBLE);
        ImageView backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.clickBackFinish(v);
                }
            }
        });
        SeekBar seekBar = (SeekBar) findViewById(R.id.progress);
        // Clearing the padding lets the progress bar span the view's full width with no inset.
        seekBar.setPadding(0, 0, 0, 0);
        mFullscreenButton.setImageResource(R.mipmap.video_rotate);
        mImgVideoDownload = (ImageView) findViewById(R.id.img_video_download);
        mImgVideoDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.clickDownload();
                }
            }
        });
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {

        // Titles and the icon are changed only when the superclass accepts the url, and a false
        // result is passed through unchanged. A null title leaves both text views as they were.
        if (super.setUp(url, cacheWithPlay, cachePath, title)) {
            if (title != null && mTitleTextView != null) {
                mTitleTextView.setText(title);
            }
            if (title != null && mTxtHorizontalTitle != null) {
                mTxtHorizontalTitle.setText(title);
            }
            if(mFullscreenButton != null){
                mFullscreenButton.setImageResource(R.mipmap.video_rotate);
            }
            return true;
        }
        return false;
    }

    @Override
    public int getShrinkImageRes() {
        // -1 is treated as unset and falls back to the rotate icon, so a custom icon is used only
        // once it has a value other than -1.
        if(mShrinkImageRes == -1){
            return R.mipmap.video_rotate;
        }
        return mShrinkImageRes;
    }

    @Override
    public int getEnlargeImageRes() {
        if(mEnlargeImageRes == -1){
            return R.mipmap.video_rotate;
        }
        return mEnlargeImageRes;
    }

    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ENPlayView) {
            ENPlayView enPlayView = (ENPlayView) mStartButton;
            // ENPlayView animates between its states over 500 ms, and the error state pauses it
            // just like every other state except playing.
            enPlayView.setDuration(500);
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                enPlayView.play();
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                enPlayView.pause();
            } else {
                enPlayView.pause();
            }
        } else if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            // A plain ImageView instead gets one image per case: playing, error, or any other
            // state.
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.mipmap.video_player);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.video_click_error_selector);
            } else {
                imageView.setImageResource(R.mipmap.video_pasue);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ar_video;
    }
}
