package com.shuyu.gsyvideoplayer;

/**
 * Stand-in for the GSYVideoPlayer library's playback manager, which no registry serves: it holds
 * the one media player of the source being played. Nothing is decoded; the media player keeps its
 * source and position.
 */
public class GSYVideoManager {

    private static GSYVideoManager sInstance;
    private MediaPlayer mMediaPlayer;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** Null until a player prepares a source, and again after release. */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void prepare(String url) {
        mMediaPlayer = new MediaPlayer(url);
    }

    public void releaseMediaPlayer() {
        mMediaPlayer = null;
    }

    public static class MediaPlayer {

        private final String mDataSource;
        private long mPosition;

        MediaPlayer(String dataSource) {
            mDataSource = dataSource;
        }

        public String getDataSource() {
            return mDataSource;
        }

        public void seekTo(long position) {
            mPosition = position;
        }

        public long getCurrentPosition() {
            return mPosition;
        }
    }
}
