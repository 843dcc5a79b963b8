/*
 * Settings screen with four rows: back, dialling the number shown on screen, fetching a web
 * address from the server to open in WebLoadingActivity, and a cache row. The cache size is
 * computed at creation by summing the Video folder of every book stored in the greenDAO database,
 * then formatted as KB, MB or GB. Clearing, after a confirm dialog, empties the image loader
 * caches, pauses matching downloads and rewrites the cache records. It then deletes those same
 * Video folders and finally posts an AddBookShelfNotice on EventBus.
 */
package com.cyrolix.ar.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.ar.R;
import com.cyrolix.ar.common.AREnumType;
import com.cyrolix.ar.common.AddBookShelfNotice;
import com.cyrolix.ar.common.BaseApplication;
import com.cyrolix.ar.common.net.HttpResultInfo;
import com.cyrolix.ar.common.net.HttpResultModel;
import com.cyrolix.ar.common.net.OkHttpSignManager;
import com.cyrolix.ar.common.utils.FileClearUtils;
import com.cyrolix.ar.common.utils.StorageUtils;
import com.cyrolix.ar.db.FileCacheModel;
import com.cyrolix.ar.download.CacheType;
import com.cyrolix.ar.download.DownloadManager;
import com.cyrolix.ar.method.ARBookMethod;
import com.cyrolix.ar.model.BookDetailModel;
import com.cyrolix.ar.theme.BaseWhiteThemeActivity;
import com.cyrolix.ar.widget.WebLoadingActivity;
import com.cyrolix.greendao.BookDetailModelDao;
import com.cyrolix.greendao.DaoSession;
import com.cyrolix.greendao.FileCacheModelDao;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.MessageDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AppSettingActivity extends BaseWhiteThemeActivity implements View.OnClickListener {

    //返回按钮
    private LinearLayout mLlRetrun;

    //拨打电话按钮
    private RelativeLayout mReCallPhone;
    //电话号码
    private TextView mTxtPhone;

    //获取更多在成长
    private RelativeLayout mReGrowing;

    //清除缓存按钮
    private TextView mTxtCacheNum;
    private RelativeLayout mReClear;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs first, and the white-theme parent sets up the status bar inside it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting_ui);
        initView();
    }

    private void initView(){
        mLlRetrun = (LinearLayout) findViewById(R.id.ll_retrun);
        mLlRetrun.setOnClickListener(this);

        mTxtPhone = (TextView) findViewById(R.id.txt_phone);

        mReCallPhone = (RelativeLayout) findViewById(R.id.re_call_phone);
        mReCallPhone.setOnClickListener(this);

        mReGrowing = (RelativeLayout) findViewById(R.id.re_growing);
        mReGrowing.setOnClickListener(this);

        mTxtCacheNum = (TextView) findViewById(R.id.txt_cache_num);

        mReClear = (RelativeLayout) findViewById(R.id.re_clear);
        mReClear.setOnClickListener(this);


        // An empty cache gives 0 / 1024 = 0.0, which the "#.00" pattern prints as ".00", so
        // ".00KB" is replaced with "0K", the same text shown after clearing. Small sizes also lose
        // the leading zero, e.g. 307 bytes prints ".30KB".
        String size = FormatFileLenghtToStr(getAllSize());
        if(size.equals(".00KB")){
            size = "0K";
        }
        mTxtCacheNum.setText(size);
    }

    /**
     * 递归求取目录文件大小
     * @param f
     * @return
     */
    private long getDirectorySize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirectorySize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } else {
            size = size + f.length();
        }
        return size;
    }



    /**
     * 获取所有书籍视频目录下文件的大小
     * @return
     */
    public long getAllSize(){

        // One folder per book row, with the path built from the book id. It is the same path the
        // clear action deletes. A book whose folder throws is logged and skipped, and the
        // remaining books are still summed.
        long allSize = 0;
        DaoSession daoSession = BaseApplication.getDaoSession();
        BookDetailModelDao bookDetailModelDao = daoSession.getBookDetailModelDao();
        List<BookDetailModel> bookModelList = bookDetailModelDao.queryBuilder().list();
        for(BookDetailModel model : bookModelList){
            try {
                File folderFile = StorageUtils.getInstance().getLocalStorgeFloderFile("在成长/AR/书籍/"+model.getId() + "/Video");
                long size = getDirectorySize(folderFile);
                allSize = allSize + size;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return allSize;
    }

    /**
     * 取得文件夹大小
     *
     * @param file
     * @return
     */
    public static long getFolderSize(File file) {
        // Returns 0 for a missing path. Any exception, such as a null listing, is logged, and the
        // sum gathered so far is returned. A plain file passed in lists as null and therefore
        // yields 0.
        long size = 0;
        if(!file.exists()){
            return 0;
        }
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 转换文件大小
     *
     * @param fileS
     * @return
     */
    private String FormatFileLenghtToStr(long fileS) {
        // Thresholds use powers of 1024 with a strict greater-than, so exactly 1,048,576 bytes
        // prints "1024.00KB" and 1,572,864 bytes prints "1.50MB". Anything above 1,073,741,824
        // bytes uses GB. That largest product still fits in an int.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS > 1024 * 1024 && fileS <= 1024 * 1024 * 1024) {
            fileSizeString = df.format((double) fileS / (1024 * 1024))
                    + "MB";
        } else if (fileS > 1024 * 1024 * 1024) {
            fileSizeString = df.format((double) fileS / (1024 * 1024 * 1024)) + "GB";
        } else {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        }
        return fileSizeString;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_retrun://返回按钮
                finish();
                break;
            case R.id.re_call_phone://拨打电话
                // The number is taken from the on-screen text view, so whatever text the layout
                // shows is what ends up in the dialer.
                final String callPhone = (String)mTxtPhone.getText();

                /*弹出框：拨打电话*/
                DialogSettings.style = DialogSettings.STYLE.STYLE_KONGZUE;
                MessageDialog messageDialog = MessageDialog.show(AppSettingActivity.this,
                        callPhone, null,"呼叫", "取消");
                messageDialog.setOkButtonDrawable(R.drawable.button_selectdialog_kongzue_gray);
                messageDialog.setTitleTextInfo(new TextInfo().setBold(false).setFontSize(15));

                messageDialog.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // The dialer opens only after the user confirms in this dialog.
                        call(callPhone);
                        return false;
                    }
                });
                break;
            case R.id.re_growing://获取更多在成长APP
                goGrowing();
                break;
            case R.id.re_clear://清除应用图片缓存、视频下载

                DialogSettings.style = DialogSettings.STYLE.STYLE_KONGZUE;
                MessageDialog clearDialog = MessageDialog.show(AppSettingActivity.this, "是否清除缓存", null,"确定","取消");
                clearDialog.setOkButtonDrawable(R.drawable.button_selectdialog_kongzue_gray);
                clearDialog.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // Image caches are cleared at once. The label is set to "0K" before the
                        // database work, so it reads zero even if a later step throws.
                        ImageLoader.getInstance().clearMemoryCache();
                        ImageLoader.getInstance().clearDiscCache();

                        mTxtCacheNum.setText("0K");

                        try {

                            DaoSession daoSession = BaseApplication.getDaoSession();
                            FileCacheModelDao fileCacheModelDao = daoSession.getFileCacheModelDao();

                            // Rows matching this file type and cache type filter are paused by id
                            // before their folders are deleted further down. An empty result skips
                            // the pause.
                            List<FileCacheModel> downingList
                                    = fileCacheModelDao.queryBuilder().where(
                                    FileCacheModelDao.Properties.FileType.eq("2"),
                                    FileCacheModelDao.Properties.CacheType.notEq("3")).list();

                            if(downingList != null && downingList.size() != 0){

                                String[] downingDownloadIds = new String[downingList.size()];
                                for(int i = 0;i < downingList.size();i ++){
                                    downingDownloadIds[i] = downingList.get(i).getId();
                                }
                                DownloadManager.getInstance().pause(downingDownloadIds);
                            }

                            // Every row of both batch cache tables is deleted outright.
                            BaseApplication.getDaoSession().getBatchCacheModelDao().deleteAll();
                            BaseApplication.getDaoSession().getVideoBatchCacheModelDao().deleteAll();
                            /*重置未缓存完成状态的视频*/
                            List<FileCacheModel> finishedList = fileCacheModelDao.queryBuilder()
                                    .where(FileCacheModelDao.Properties.CacheType.eq(CacheType.CACHE_TYPE_FINISHED))
                                    .list();
                            // Only video-type rows are reset: local path back to the remote URL,
                            // status back to waiting, and file type set to 1. Every finished row
                            // is written back with update, whether changed or not.
                            for (FileCacheModel model : finishedList){
                                if(model.getFileType() == AREnumType.VIDEO_CACHE_FILE.ordinal()){
                                    model.setLocalFilePath(model.getUrl());
                                    model.setCacheType(CacheType.CACHE_TYPE_WAIT);
                                    model.setFileType(1);
                                }
                                fileCacheModelDao.update(model);
                            }
                            /*清除已下载的视频**/
                            BookDetailModelDao bookDetailModelDao = daoSession.getBookDetailModelDao();
                            List<BookDetailModel> bookModelList = bookDetailModelDao.queryBuilder().list();
                            for(BookDetailModel bookModel : bookModelList){
                                // This is the same per-book Video path that getAllSize measures,
                                // so the next size reading reflects the deletion.
                                String folder = "在成长/AR/书籍/"+bookModel.getId() + "/Video";
                                FileClearUtils fileClearUtils = new FileClearUtils();
                                fileClearUtils.DeleteFolder(StorageUtils.getInstance().getLocalStorgeFloderPath(folder));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }finally {
                            // Posted in finally, so listeners are notified even when clearing
                            // fails part way.
                            EventBus.getDefault().post(new AddBookShelfNotice(""));
                        }
                        return false;
                    }
                });
                break;
            default:break;
        }
    }
    /**
     * 跳转到获取更多在成长应用的网页
     */
    private void goGrowing() {
        // Sends the request with an OkHttp Callback. Failures are ignored, so the row does nothing
        // when the request fails. Only a parsed response with status 1 opens the page, and that
        // activity start is posted with runOnUiThread.
        try {
            OkHttpSignManager.getInstance()
                    .initRequest(ARBookMethod.getJoyssomUrl(), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Declared final so the UI-thread Runnable can read its data.
                            final HttpResultModel model = HttpResultInfo.strToHttpResultModel(response);
                            if (model != null) {
                                int cod = model.getResponseStatus();
                                if(cod == 1){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(AppSettingActivity.this, WebLoadingActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            // The page address from the response data travels
                                            // under the TYPE_WEB_PATH key. SINGLE_TOP reuses
                                            // WebLoadingActivity if it is already on top.
                                            intent.putExtra("TYPE_WEB_PATH", model.getData());
                                            startActivity(intent);
                                        }
                                    });

                                }
                            }
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用拨号功能
     * @param phone 电话号码
     */
    private void call(String phone){
        // ACTION_DIAL only fills the number into the dialer and does not place the call, so no
        // call permission is needed. Example: "12345" becomes the URI tel:12345.
        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone));
        // NEW_TASK starts the dialer in a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
