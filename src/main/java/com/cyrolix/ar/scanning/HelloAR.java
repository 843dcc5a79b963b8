package com.cyrolix.ar.scanning;

import android.os.SystemClock;

import cn.easyar.ImageTracker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.ar.common.AREnumType;
import com.cyrolix.ar.common.BaseApplication;
import com.cyrolix.ar.db.FileCacheModel;
import com.cyrolix.ar.model.ARModel;
import com.cyrolix.ar.ui.IDistinguishView;
import com.cyrolix.greendao.FileCacheModelDao;

import java.io.FileReader;
import java.util.List;
import java.util.Map;

/**
 * Tracking logic: loads the downloaded targets into the tracker and handles what it finds. A
 * target's name is a FileCacheModel id: a cover's is a book id, a page's a video id.
 */
public class HelloAR {
    private ImageTracker mTracker = new ImageTracker();
    private GLTrackerClickListener mClickListener;
    private GLTrackerUiListener mUiListener;
    private IDistinguishView mDistinguishView;
    /**
     * The page being tracked, null when none; its video plays from mPageFoundTime.
     */
    private String mPageId;
    private long mPageFoundTime;

    public HelloAR(GLTrackerClickListener clickListener, GLTrackerUiListener uiListener, IDistinguishView distinguishView) {
        mClickListener = clickListener;
        mUiListener = uiListener;
        mDistinguishView = distinguishView;
        addLocalJson();
    }

    /**
     * 加载本地所有识别图Json
     */
    public void addLocalJson() {
        List<FileCacheModel> models = BaseApplication.getDaoSession().getFileCacheModelDao().queryBuilder()
                .where(FileCacheModelDao.Properties.LocalJsonPath.isNotNull()).list();
        for (FileCacheModel model : models) {
            // A JSON that is missing or unreadable is skipped.
            try (FileReader reader = new FileReader(model.getLocalJsonPath())) {
                Map<String, List<ARModel>> json = new Gson().fromJson(reader, new TypeToken<Map<String, List<ARModel>>>() {
                }.getType());
                for (ARModel target : json.get("images")) {
                    mTracker.loadTarget(target.getName(), target.getImage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void start() {
        mTracker.start();
    }

    public void stop() {
        mTracker.stop();
    }

    /**
     * Called by the tracker when it finds a target. A cover adds its book to the shelf; a page
     * becomes the current one and shows the widget.
     */
    public void onTargetFound(String name) {
        FileCacheModel model = queryModel(name);
        if (model == null) {
            return;
        }
        if (model.getFileType() == AREnumType.DISTINGGUISH_COVER_ICON.ordinal()) {
            mDistinguishView.openBookShelf(name);
        } else {
            mPageId = name;
            mPageFoundTime = SystemClock.elapsedRealtime();
            mUiListener.showWidget();
        }
    }

    /**
     * Called by the tracker when it loses a target. Losing the current page closes the widget.
     */
    public void onTargetLost(String name) {
        if (name != null && name.equals(mPageId)) {
            mPageId = null;
            mUiListener.closeWidget();
        }
    }

    /**
     * Sends the current page's video (the local file once cached, else its URL) and the position
     * its playback has reached.
     */
    public void getGLTarckerClick() {
        FileCacheModel model = queryModel(mPageId);
        if (model != null) {
            mClickListener.glTrackerClick(model.getLocalFilePath(),
                    String.valueOf(SystemClock.elapsedRealtime() - mPageFoundTime));
        }
    }

    private FileCacheModel queryModel(String id) {
        if (id == null) {
            return null;
        }
        return BaseApplication.getDaoSession().getFileCacheModelDao().queryBuilder()
                .where(FileCacheModelDao.Properties.Id.eq(id)).unique();
    }
}
