/*
 * Shows the user's purchased books as RecyclerView rows and drives each book's batch video cache
 * from the greenDAO tables. A full bind fills the text fields, then reads the book's
 * VideoBatchCacheModel row to choose between the cache button, a "done/total" count, "已暂停" and
 * "已缓存". It also attaches handlers that start, pause or resume the batch, and a long-press menu
 * that deletes the book's records and its local folder. Starting or resuming goes through the
 * BookShelfLiter set by setShelfLiter. changeProgress, called on outside update events, finds the
 * row by book id and asks the XRecyclerView from setxRecyclerView to rebind it with the
 * FLAG_CHANGE_PROGRESS payload, which redraws only the progress label.
 */
package com.cyrolix.ar.adapter.bookshelf;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolix.ar.R;
import com.cyrolix.ar.common.AddBookShelfNotice;
import com.cyrolix.ar.common.BaseApplication;
import com.cyrolix.ar.common.utils.FileClearUtils;
import com.cyrolix.ar.common.utils.NetWorkUtils;
import com.cyrolix.ar.common.utils.StorageUtils;
import com.cyrolix.ar.common.utils.ToastUtils;
import com.cyrolix.ar.db.FileCacheModel;
import com.cyrolix.ar.db.VideoBatchCacheModel;
import com.cyrolix.ar.download.CacheType;
import com.cyrolix.ar.download.DownloadManager;
import com.cyrolix.ar.model.BookDetailModel;
import com.cyrolix.greendao.FileCacheModelDao;
import com.cyrolix.greendao.VideoBatchCacheModelDao;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 已购买书本列表
 */

public class BookShelfAdapter extends RecyclerView.Adapter<BookShelfAdapter.ViewHolder> {
    // 书本
    private ArrayList<BookDetailModel> mBookListModels;
    // 监听事件
    private BookShelfLiter mShelfLiter;
    // 上下文
    private Context mContext;
    /**
     * Marker payload sent by changeProgress; the payload bind acts only on this exact string, so
     * the two must stay in step.
     */
    private static final String FLAG_CHANGE_PROGRESS = "FLAG_CHANGE_PROGRESS";
    /**
     * changeProgress calls this without a null check, so setxRecyclerView must run before the
     * first progress event reaches the adapter.
     */
    private XRecyclerView xRecyclerView;
    /**
     * Minimum gap in milliseconds between handled clicks on a progress label. With clicks at 5000,
     * 5600 and 6100 ms, the first and third are handled and the second is dropped (600 < 1000).
     */
    private static final int FAST_CLICK_DELAY_TIME = 1000;
    /**
     * A single timestamp shared by all rows, so a click on one row also blocks clicks on other
     * rows for the next second.
     */
    private long lastClickTime = 0;

    /**
     * 设置 recyclerView
     *
     * @param xRecyclerView
     */
    public void setxRecyclerView(XRecyclerView xRecyclerView) {
        this.xRecyclerView = xRecyclerView;
    }

    /**
     * mContext must be an AppCompatActivity, because every dialog and menu below casts it to one.
     * No rows show until initBookModels is called.
     */
    public BookShelfAdapter(Context context) {
        // 上下文赋值
        mContext = context;
        // 书本列表
        mBookListModels = new ArrayList<>();
    }

    /**
     * 初始化 书本 的详细信息
     *
     * @param models
     */
    public void initBookModels(ArrayList<BookDetailModel> models) {
        // 获取数据
        // Null leaves the list as it is; an empty list (the shelf's last book deleted) clears it.
        if (models == null) {
            return;
        }
        // Replaces the contents rather than appending, then redraws every row.
        mBookListModels.clear();
        mBookListModels.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_shelf, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A non-empty payload list means a partial rebind from changeProgress; only the progress
        // label and cache button are touched, and the click handlers from the last full bind stay
        // in place.
        if (payloads.size() > 0) {
            BookDetailModel bookDetailModel = mBookListModels.get(position);
            for (Object payload : payloads) {
                // Any other payload object is skipped and leaves the row as it was.
                if (payload instanceof String && ((String) payload).equals(FLAG_CHANGE_PROGRESS)) {
                    // 下载类型
                    String id = bookDetailModel.getId();
                    try {
                        // unique() gives null when the book has no batch row yet and throws when
                        // several rows match; the catch below logs the error and leaves the label
                        // as it was.
                        VideoBatchCacheModel videoBatch = BaseApplication.getDaoSession().getVideoBatchCacheModelDao()
                                .queryBuilder()
                                .where(VideoBatchCacheModelDao.Properties.Id.eq(id))
                                .unique();
                        if (videoBatch != null) {
                            int allTaskCount = videoBatch.getAllTaskCount();
                            int currentCount = videoBatch.getCurrentCount();
                            // Equal counts mean finished, including 0 of 0. Progress shows as, for
                            // example, "3/10", or "已暂停" while a video of the book is paused. A
                            // count above the total matches neither branch and changes nothing.
                            if (currentCount == allTaskCount) {
                                // 显示完成
                                holder.mTxtTaskFinishedCount.setVisibility(View.VISIBLE);
                                holder.mTxtTaskFinishedCount.setTextColor(mContext.getResources().getColor(R.color._999999));
                                holder.mTxtTaskFinishedCount.setText("已缓存");
                                // 隐藏 缓存按钮
                                holder.mTxtDownloadType.setVisibility(View.GONE);
                            } else if (currentCount < allTaskCount) {
                                holder.mTxtTaskFinishedCount.setVisibility(View.VISIBLE);
                                holder.mTxtTaskFinishedCount.setTextColor(mContext.getResources().getColor(R.color.black));
                                // hasPausedVideo runs a count query, so each progress event costs
                                // a second database read for unfinished batches.
                                holder.mTxtTaskFinishedCount.setText(hasPausedVideo(id) ? "已暂停" : currentCount + "/" + allTaskCount);
                                // 隐藏 缓存按钮
                                holder.mTxtDownloadType.setVisibility(View.GONE);
                            }

                        } else {
                            // 隐藏进度
                            holder.mTxtTaskFinishedCount.setVisibility(View.GONE);
                            // 显示按钮
                            holder.mTxtDownloadType.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // An empty payload list falls back to the framework default, which calls the
            // two-argument bind below.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 获取model值
        final BookDetailModel model = mBookListModels.get(position);
        // 书本名称
        String mBookName = model.getBookName();
        // 书本封面
        String mBookImg = model.getCoverImg();
        // 书本简介
        String mIntro = null;
        // A missing publisher leaves mIntro null, and the label is then set to an empty string.
        try {
            mIntro = model.getPublisher().getPublisherName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 书本作者
        String mAuthor = model.getEditor().getEditorName();
        // 总大小
        String videoTotalSize = model.getVideoTotalSize();
        // 书本封面
        ImageLoader.getInstance().displayImage(mBookImg, holder.mImgBookCover);
        // 书本名称
        holder.mTxtBookName.setText(mBookName == null ? "" : mBookName);
        // 书本简介
        holder.mTxtBookIntro.setText(mIntro == null ? "" : mIntro);
        // 书本作者
        holder.mTxtBookAuthor.setText(mAuthor == null ? "" : mAuthor + "    编著");
        // 总大小
        holder.mTxtAllSize.setText(videoTotalSize == null ? "" : videoTotalSize);
        // 判断是否已经存在缓存池中
        try {
            // Keep this branch identical to the payload bind above, so that a partial refresh and
            // a full bind show the same state. Example: allTaskCount 10, currentCount 3 and no
            // paused file gives "3/10".
            VideoBatchCacheModel videoBatch = BaseApplication.getDaoSession().getVideoBatchCacheModelDao()
                    .queryBuilder()
                    .where(VideoBatchCacheModelDao.Properties.Id.eq(model.getId()))
                    .unique();
            if (videoBatch != null) {
                int allTaskCount = videoBatch.getAllTaskCount();
                int currentCount = videoBatch.getCurrentCount();
                if (currentCount == allTaskCount) {
                    // 显示完成
                    holder.mTxtTaskFinishedCount.setVisibility(View.VISIBLE);
                    holder.mTxtTaskFinishedCount.setTextColor(mContext.getResources().getColor(R.color._999999));
                    holder.mTxtTaskFinishedCount.setText("已缓存");
                    // 隐藏 缓存按钮
                    holder.mTxtDownloadType.setVisibility(View.GONE);
                } else if (currentCount < allTaskCount) {
                    // 显示进度
                    holder.mTxtTaskFinishedCount.setVisibility(View.VISIBLE);
                    holder.mTxtTaskFinishedCount.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.mTxtTaskFinishedCount.setText(hasPausedVideo(model.getId()) ? "已暂停" : currentCount + "/" + allTaskCount);
                    // 隐藏 缓存按钮
                    holder.mTxtDownloadType.setVisibility(View.GONE);
                }

            } else {
                // 隐藏进度
                holder.mTxtTaskFinishedCount.setVisibility(View.GONE);
                // 显示按钮
                holder.mTxtDownloadType.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置缓存按钮点击事件
        holder.mTxtDownloadType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the click does nothing, not even the network check.
                if (mShelfLiter != null) {
                    // 判断网络
                    if (!NetWorkUtils.isNetworkConnected(mContext)) {
                        ToastUtils.showLong("网络异常,请检查网络");
                        return;
                    }

                    // 显示dialog
                    DialogSettings.style = DialogSettings.STYLE.STYLE_KONGZUE;

                    // 检查存储空间
                    long videoTotalLength = model.getVideoTotalLength();
                    // Compares the book's total video length with the free internal storage
                    // reported by StorageUtils. When the videos are larger, only a warning dialog
                    // is shown and nothing is queued.
                    if (videoTotalLength > StorageUtils.getInstance().getAvailableInternalMemorySize()) {
                        // 空间不足
                        MessageDialog.show((AppCompatActivity) mContext, "提示", "存储空间不足，请清理存储空间后继续缓存！", "确定")
                                .setOkButtonDrawable(R.drawable.button_selectdialog_kongzue_gray);
                        return;
                    }

                    // 提示开始缓存
                    MessageDialog.show((AppCompatActivity) mContext, "缓存", "共" + model.getVideoCount() + "个视频，占用" + model.getVideoTotalSize() + "空间，确定缓存？", "确定", "取消")
                            .setOkButtonDrawable(R.drawable.button_selectdialog_kongzue_gray)
                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {

                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    // The label is switched to "0/N" before downloadBatchTask
                                    // runs, so the row shows progress at once; the next bind
                                    // redraws it from the database. Example: a book with 12 videos
                                    // shows "0/12".
                                    holder.mTxtTaskFinishedCount.setVisibility(View.VISIBLE);
                                    holder.mTxtTaskFinishedCount.setText("0/" + model.getVideoCount());
                                    holder.mTxtDownloadType.setVisibility(View.GONE);
                                    // 调用开始缓存任务
                                    mShelfLiter.downloadBatchTask(model);
                                    return false;
                                }
                            });

                }
            }
        });
        // 设置完成按钮 或者进度按钮的点击事件
        holder.mTxtTaskFinishedCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                // Only handled clicks move the timestamp forward, so repeated quick taps do not
                // keep extending the block.
                lastClickTime = currentTimeMillis;
                // 获取文字
                String txt = holder.mTxtTaskFinishedCount.getText().toString();

                // A finished batch ignores the click.
                if (txt.equals("已缓存")) {
                    // 说明已经缓存完成
                } else if (txt.equals("已暂停")) {

                    // The resume path needs a network connection; the pause path below does not.
                    if (!NetWorkUtils.isNetworkConnected(mContext)) {
                        ToastUtils.showLong("网络异常,请检查网络");
                        return;
                    }

                    // 显示确认取消
                    MessageDialog.show((AppCompatActivity) mContext, "缓存", "是否要继续缓存？", "确定", "取消")
                            .setOkButtonDrawable(R.drawable.button_selectdialog_kongzue_gray)
                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    // 调用开始缓存任务
                                    mShelfLiter.downloadBatchTask(model);
                                    return false;
                                }
                            });

                } else {
                    // 说明正在缓存中
                    holder.mTxtTaskFinishedCount.setText("已暂停");

                    // 获取数据库
                    QueryBuilder<FileCacheModel> videoQueryBuilder = BaseApplication.getDaoSession()
                            .getFileCacheModelDao().queryBuilder();
                    // Selects the book's rows with FileType "2" whose cache type is not "3". The
                    // label is already set to "已暂停" before this query runs.
                    List<FileCacheModel> list = videoQueryBuilder.where(
                            FileCacheModelDao.Properties.FileType.eq("2")
                            , FileCacheModelDao.Properties.CacheType.notEq("3")
                            , FileCacheModelDao.Properties.BatchId.eq(model.getId())
                    ).list();
                    if (list != null || list.size() > 0) {
                        String[] taskIds = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            // 收集要暂停的任务ID
                            taskIds[i] = list.get(i).getId();
                        }
                        // One pause call covers every collected task id.
                        DownloadManager.getInstance().pause(taskIds);
                    }

                    // 提示说明
                    ToastUtils.showLong("已暂停下载");
                }
            }
        });

        //设置View的长按事件
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 显示dialog
                DialogSettings.style = DialogSettings.STYLE.STYLE_KONGZUE;
                // 底部弹出列表
                BottomMenu.show((AppCompatActivity) mContext, new String[]{"删除书籍"}, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String s, int index) {
                        // 删除书籍
                        if (index == 0) {
                            ToastUtils.showLong("删除书籍");
                            // Deletes in order: the book row, its editor and publisher rows, its
                            // videos, the FILE_CACHE_MODEL rows of file types 1 and 2, both batch
                            // rows keyed by the book id, and finally the local folder. An
                            // exception stops the remaining steps, but finally still posts the
                            // refresh event.
                            try {
                                // 删除BOOK
                                BaseApplication.getDaoSession().getBookDetailModelDao().delete(model);
                                // 删除其他数据 (a missing editor or publisher record has nothing to delete)
                                if (model.getNetEditor() != null) {
                                    BaseApplication.getDaoSession().getChiefEditorModelDao().delete(model.getNetEditor());
                                }
                                // 删除出版社数据
                                if (model.getNetPublisher() != null) {
                                    BaseApplication.getDaoSession().getPublisherModelDao().delete(model.getNetPublisher());
                                }
                                // 删除视频
                                BaseApplication.getDaoSession().getVideoModelDao().deleteInTx(model.getVideoList());
                                // 删除所有视频与第三方缓存
                                BaseApplication.getDb().execSQL("delete from FILE_CACHE_MODEL WHERE BATCH_ID= ? and (FILE_TYPE=1 OR FILE_TYPE=2)", new Object[]{model.getId()});
                                // 批量删选器
                                BaseApplication.getDaoSession().getDistinguishBatchCacheModelDao().deleteByKey(model.getId());
                                // 批量下载器
                                BaseApplication.getDaoSession().getVideoBatchCacheModelDao().deleteByKey(model.getId());
                                // 删除本地视频
                                FileClearUtils fileClearUtils = new FileClearUtils();
                                // The book's files sit in a folder named by its id under the local
                                // storage path.
                                fileClearUtils.DeleteFolder(StorageUtils.getInstance()
                                        .getLocalStorgeFloderPath("在成长/AR/书籍/") + "/" + model.getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }finally {
                                // 刷新 列表
                                EventBus.getDefault().post(new AddBookShelfNotice(""));
                            }
                        }
                    }
                });
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    /**
     * Whether a video of the book was paused from its progress label and not resumed since.
     */
    private boolean hasPausedVideo(String bookId) {
        // True as soon as one of the book's cache rows has the pause type, which is enough to show
        // the whole book as "已暂停".
        return BaseApplication.getDaoSession().getFileCacheModelDao().queryBuilder()
                .where(FileCacheModelDao.Properties.BatchId.eq(bookId), FileCacheModelDao.Properties.CacheType.eq(CacheType.CACHE_TYPE_PAUSE))
                .count() > 0;
    }

    @Override
    public int getItemCount() {
        return mBookListModels.size() == 0 ? 0 : mBookListModels.size();
    }

    /**
     * Implemented by the host screen. It is called from the confirm dialog of the cache button and
     * from the resume dialog.
     */
    public interface BookShelfLiter {
        /**
         * 批量视频下载
         *
         * @param detailModel 网络请求结构
         */
        void downloadBatchTask(BookDetailModel detailModel);
    }

    /**
     * 设置监听器
     *
     * @param shelfLiter
     */
    public void setShelfLiter(BookShelfLiter shelfLiter) {
        mShelfLiter = shelfLiter;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgBookCover;
        TextView mTxtBookName, mTxtBookIntro, mTxtBookAuthor, mTxtTaskFinishedCount, mTxtDownloadType, mTxtAllSize;

        // 定义View
        View view;

        /**
         * Looks up the child views once per holder, so binds do not search the view tree.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mImgBookCover = (ImageView) view.findViewById(R.id.img_book_cover);
            mTxtBookName = view.findViewById(R.id.txt_book_name);
            mTxtBookAuthor = view.findViewById(R.id.txt_book_author);
            mTxtBookIntro = view.findViewById(R.id.txt_book_intro);
            mTxtTaskFinishedCount = view.findViewById(R.id.txt_task_finished_count);
            mTxtDownloadType = view.findViewById(R.id.txt_download_type);
            mTxtAllSize = view.findViewById(R.id.tv_all_size);
        }
    }


    /**
     * 是否书架已经存在
     *
     * @param bookId
     * @return
     */
    public boolean isShelfBatch(String bookId) {
        boolean is = false;
        // An empty or null id returns false without scanning. Otherwise the id is compared with
        // each listed book in turn.
        if (TextUtils.isEmpty(bookId)) {
            return is;
        }
        for (BookDetailModel batch : mBookListModels) {
            if (batch.getId().equals(bookId)) {
                is = true;
                break;
            }
        }
        return is;
    }


    /**
     * 通过更新事件处理
     *
     * @param batchId
     */
    public void changeProgress(String batchId) {
        // Empty ids and an empty list are ignored. Only the first row with a matching id is
        // refreshed.
        if (TextUtils.isEmpty(batchId)) return;
        if (mBookListModels == null || mBookListModels.size() == 0) return;
        int size = mBookListModels.size();
        for (int i = 0; i < size; i++) {
            BookDetailModel bookDetailModel = mBookListModels.get(i);
            if (!TextUtils.isEmpty(bookDetailModel.getId()) && bookDetailModel.getId().equals(batchId)) {

                // Goes through xRecyclerView instead of this adapter's own notify call; the
                // payload routes the rebind to the partial bind above.
                xRecyclerView.notifyItemChanged(i, FLAG_CHANGE_PROGRESS);
                break;
            }
        }

    }

}
