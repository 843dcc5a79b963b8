/*
 * Acts as a greenDAO entity for a book list entry: plain fields, with the chief editor kept as a
 * flat id and name rather than a resolved relation. Only VideoList loads lazily, queried by the
 * book Id through the DaoSession attached by __setDaoSession. delete, refresh and update go
 * through myDao, and they and getVideoList throw DaoException while no session is attached.
 */
package com.cyrolix.ar.model;

import com.cyrolix.greendao.BookListModelDao;
import com.cyrolix.greendao.DaoSession;
import com.cyrolix.greendao.VideoModelDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class BookListModel {

    private String Id;
    private String BookName;
    private String CoverImg;
    /**
     * A plain string kept next to ChiefEditorName; no lookup is made from it here.
     */
    private String ChiefEditorId;
    private String ChiefEditorName;
    private String Summary;
    private int VideoCount;
    private String VideoTotalSize;

    /**
     * Null means not loaded yet; there is no setter, so it is filled only by getVideoList and
     * cleared only by resetVideoList.
     */
    private List<VideoModel> VideoList;

    /**
     * Derived from daoSession in __setDaoSession; transient, like daoSession.
     */
    private transient BookListModelDao myDao;

    /**
     * Sets every field except VideoList, which stays null until first access.
     */
    public BookListModel(String Id, String BookName, String CoverImg,
            String ChiefEditorId, String ChiefEditorName, String Summary,
            int VideoCount, String VideoTotalSize) {
        this.Id = Id;
        this.BookName = BookName;
        this.CoverImg = CoverImg;
        this.ChiefEditorId = ChiefEditorId;
        this.ChiefEditorName = ChiefEditorName;
        this.Summary = Summary;
        this.VideoCount = VideoCount;
        this.VideoTotalSize = VideoTotalSize;
    }

    public BookListModel() {
    }

    public String getId() {
        return this.Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getBookName() {
        return this.BookName;
    }

    public void setBookName(String BookName) {
        this.BookName = BookName;
    }

    public String getCoverImg() {
        return this.CoverImg;
    }

    public void setCoverImg(String CoverImg) {
        this.CoverImg = CoverImg;
    }

    public String getChiefEditorId() {
        return this.ChiefEditorId;
    }

    public void setChiefEditorId(String ChiefEditorId) {
        this.ChiefEditorId = ChiefEditorId;
    }

    public String getChiefEditorName() {
        return this.ChiefEditorName;
    }

    public void setChiefEditorName(String ChiefEditorName) {
        this.ChiefEditorName = ChiefEditorName;
    }

    public String getSummary() {
        return this.Summary;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public int getVideoCount() {
        return this.VideoCount;
    }

    public void setVideoCount(int VideoCount) {
        this.VideoCount = VideoCount;
    }

    public String getVideoTotalSize() {
        return this.VideoTotalSize;
    }

    public void setVideoTotalSize(String VideoTotalSize) {
        this.VideoTotalSize = VideoTotalSize;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<VideoModel> getVideoList() {
        // The query runs outside the lock, so concurrent first calls may each query; the recheck
        // below keeps one result.
        if (VideoList == null) {
            // A local copy keeps a concurrent __setDaoSession(null) from nulling the session
            // between the check and the call.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoModelDao targetDao = daoSession.getVideoModelDao();
            List<VideoModel> VideoListNew = targetDao
                    ._queryBookListModel_VideoList(Id);
            synchronized (this) {
                // If another thread stored a list during the query, that list stays and this
                // result is dropped.
                if (VideoList == null) {
                    VideoList = VideoListNew;
                }
            }
        }
        return VideoList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetVideoList() {
        VideoList = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity, clearing both the session and myDao.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBookListModelDao() : null;
    }

    private transient DaoSession daoSession;
}
