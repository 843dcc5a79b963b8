/*
 * Lists one book's videos with cover, name, a duration-and-page line and a per-video cache state,
 * and forwards cache-button clicks to a BookShelfVideoDownloadListener. A full bind reads the
 * video's FileCacheModel row to choose between the cache button and "已缓存". A percentage is drawn
 * only by a partial bind carrying the "下载进度" payload. That bind reads getVideoDownloadProgress
 * from the VideoModel held in this adapter's list, so callers must update that object before
 * notifying the row.
 */
package com.cyrolix.ar.adapter.bookshelf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.ar.R;
import com.cyrolix.ar.common.BaseApplication;
import com.cyrolix.ar.db.FileCacheModel;
import com.cyrolix.ar.download.CacheType;
import com.cyrolix.ar.model.VideoModel;
import com.cyrolix.ar.ui.BookShelfVideoDownloadListener;
import com.cyrolix.greendao.FileCacheModelDao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 书本信息页
 */
public class BookShelfInformationAdapter extends RecyclerView.Adapter<BookShelfInformationAdapter.ViewHolder> {
    // 视频列表集合
    private ArrayList<VideoModel> mDetailModels;
    private Context mContext;
    /**
     * May stay null, and clicks on the cache button then do nothing.
     */
    private BookShelfVideoDownloadListener mVideoDownloadListener;

    /**
     * 设置书籍下载监听
     *
     * @param videoDownloadListener
     */
    public void setVideoDownloadListener(BookShelfVideoDownloadListener videoDownloadListener) {
        mVideoDownloadListener = videoDownloadListener;
    }

    /**
     * The list starts empty, so no rows show until initBookDetailModels supplies videos.
     */
    public BookShelfInformationAdapter(Context context) {
        // 上下文赋值
        mContext = context;
        // 初始化 数据结构
        mDetailModels = new ArrayList<>();
    }

    /**
     * 初始化数据
     *
     * @param detailModels
     */
    public void initBookDetailModels(ArrayList<VideoModel> detailModels) {
        // Null or empty input keeps the current list, so this method cannot clear the screen.
        if (detailModels == null || detailModels.size() <= 0) {
            return;
        }
        mDetailModels.clear();
        mDetailModels.addAll(detailModels);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_shelf_infor_video_ui, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // 判断是否需要重新刷新
        if (payloads != null && payloads.size() > 0) {
            // Only the first payload is read, and it must be a String.
            String strMsg = (String) payloads.get(0);
            // 判断更新进度
            switch (strMsg) {
                case "下载进度":
                    // 读取进度 完成进度
                    float videoDownloadProgress = mDetailModels.get(position).getVideoDownloadProgress();
                    // Progress is a fraction of 1, and only exactly 1.0f counts as finished.
                    if (videoDownloadProgress == 1.0f) {
                        // 隐藏进度
                        holder.mTxtDownloadProgress.setVisibility(View.GONE);
                        // 隐藏缓存按钮
                        holder.mTxtDownloadType.setVisibility(View.GONE);
                        // 显示已完成按钮
                        holder.mTxtDownloadFinished.setVisibility(View.VISIBLE);
                        holder.mTxtDownloadFinished.setText("已缓存");
                    } else {
                        // 进度展示
                        holder.mTxtDownloadProgress.setVisibility(View.VISIBLE);
                        // 隐藏已完成按钮
                        holder.mTxtDownloadFinished.setVisibility(View.GONE);
                        // 隐藏缓存按钮
                        holder.mTxtDownloadType.setVisibility(View.GONE);
                        // The fraction is scaled to a percentage with two decimals, for example
                        // 0.4567 becomes "45.67%".
                        holder.mTxtDownloadProgress.setText(String.format("%.2f", (videoDownloadProgress * 100.0f)) + "%");
                    }
                    break;
                // Unknown payload strings leave the row untouched.
                default:
                    break;
            }
        } else {
            // 刷新全部
            super.onBindViewHolder(holder, position, payloads);
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 获取数据
        final VideoModel model = mDetailModels.get(position);
        // 视频封面
        String mVideoCover = model.getThumbnailPath();
        // 文件ID
        String mVideoFileId = model.getId();
        // 视频播放时间
        String mVideoSize = model.getVideoSize();
        // 视频名称
        String mVideoName = model.getVideoName();
        // 视频页数
        String videoPage = model.getVideoPage();
        // 设置封面
        ImageLoader.getInstance().displayImage(mVideoCover, holder.mImgVideoCover);
        // 设置视频名称
        holder.mTxtVideoName.setText(mVideoName == null ? "" : mVideoName);
        // 设置视频播放时间
        holder.mTxtVideoTime.setText(mVideoSize == null ? "" : mVideoSize);
        // 设置视频播放页
        if (!TextUtils.isEmpty(mVideoSize)) {
            // 视频标题时间
            holder.mTxtVideoP.setText(mVideoSize);
            // 时间与页数分割
            if (!TextUtils.isEmpty(videoPage)) {
                // The duration and page are joined by five spaces, so "03:20" and "12" give "03:20
                // 12".
                holder.mTxtVideoP.setText(holder.mTxtVideoP.getText() + "     " + videoPage);
            }
        } else {
            // Without a duration, the line shows only the page, or nothing.
            holder.mTxtVideoP.setText(videoPage == null ? "" : videoPage);
        }

        // 判断是否下载成功
        try {
            // The video's id is also the key of its FileCacheModel row; unique() gives null when
            // no cache row exists.
            FileCacheModel video = BaseApplication.getDaoSession().getFileCacheModelDao().queryBuilder()
                    .where(FileCacheModelDao.Properties.Id.eq(mVideoFileId))
                    .unique();

            // Cache type 3 is shown as finished; any other type, or no cache row yet, shows the
            // cache button, so a recycled holder does not keep the previous video's state. A full
            // bind always hides the percent label, so it appears only through the progress payload.
            if (video == null || video.getCacheType() != CacheType.CACHE_TYPE_FINISHED) {
                // 隐藏进度
                holder.mTxtDownloadProgress.setVisibility(View.GONE);
                // 隐藏已完成按钮
                holder.mTxtDownloadFinished.setVisibility(View.GONE);
                // 显示缓存按钮
                holder.mTxtDownloadType.setVisibility(View.VISIBLE);
            } else {
                // 隐藏进度
                holder.mTxtDownloadProgress.setVisibility(View.GONE);
                // 隐藏缓存按钮
                holder.mTxtDownloadType.setVisibility(View.GONE);
                // 显示已完成按钮
                holder.mTxtDownloadFinished.setVisibility(View.VISIBLE);
                holder.mTxtDownloadFinished.setText("已缓存");

            }
        } catch (Exception e) {
            // A failed lookup leaves the recycled holder's previous visibility in place.
            e.printStackTrace();
        }

        // 设置点击事件
        holder.mTxtDownloadType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVideoDownloadListener != null) {
                    // The whole VideoModel is passed on, and the listener decides how to cache it.
                    mVideoDownloadListener.videoDownloadCallBack(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDetailModels.size() == 0 ? 0 : mDetailModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        // 封面
        ImageView mImgVideoCover;
        // 名称
        TextView mTxtVideoName;
        // 播放页数
        TextView mTxtVideoP;
        // 播放时间
        TextView mTxtVideoTime;
        // 缓存状态按钮
        TextView mTxtDownloadType;
        // 缓存进度
        TextView mTxtDownloadProgress;
        // 已经缓存完成
        TextView mTxtDownloadFinished;
        // 头部视图左侧
        RelativeLayout mReVideoLeft;

        // 定义View
        View view;

        /**
         * Looks up the child views once per holder, so binds do not search the view tree.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mImgVideoCover = (ImageView) view.findViewById(R.id.img_video_cover);
            mTxtVideoTime = view.findViewById(R.id.txt_video_time);
            mReVideoLeft = view.findViewById(R.id.re_video_left);
            mTxtVideoName = view.findViewById(R.id.txt_video_name);
            mTxtVideoP = view.findViewById(R.id.txt_video_p);
            mTxtDownloadType = view.findViewById(R.id.txt_download_type);
            mTxtDownloadProgress = view.findViewById(R.id.txt_download_progress);
            mTxtDownloadFinished = view.findViewById(R.id.txt_download_finished);
        }
    }

}
