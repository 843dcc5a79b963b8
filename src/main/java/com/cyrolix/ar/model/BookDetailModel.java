/*
 * Acts as a greenDAO entity for one book's details: plain fields plus the foreign keys
 * editorModelId and publisherModelId. Those keys are resolved lazily to Editor and Publisher, and
 * the book Id to VideoList, through the DaoSession attached by __setDaoSession. setEditor and
 * setPublisher keep each key and its resolved key in step, so the matching getter can skip the
 * database. getNetEditor and getNetPublisher return the held object without a session. Lazy loads,
 * delete, refresh and update all throw DaoException until a session is attached.
 */
package com.cyrolix.ar.model;

import com.cyrolix.greendao.BookDetailModelDao;
import com.cyrolix.greendao.ChiefEditorModelDao;
import com.cyrolix.greendao.DaoSession;
import com.cyrolix.greendao.PublisherModelDao;
import com.cyrolix.greendao.VideoModelDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class BookDetailModel {
    private String Id;

    private String BookName;
    private String CoverImg;
    private String Summary;
    private String EBookUrl;
    private int VideoCount;
    private String VideoTotalSize;
    private int VideoTotalLength;
    private String editorModelId;
    private String publisherModelId;
    /**
     * Cached editor, valid only while Editor__resolvedKey is the same String object as
     * editorModelId.
     */
    private ChiefEditorModel Editor;

    /**
     * Marks the given id as already resolved, so the next getEditor returns this object without a
     * load. With null, both keys become null, and a later getEditor goes to the DAO again.
     */
    public void setEditor(ChiefEditorModel Editor) {
        synchronized (this) {
            this.Editor = Editor;
            editorModelId = Editor == null ? null : Editor.getId();
            Editor__resolvedKey = editorModelId;
        }
    }

    /**
     * Returns the field as is, with no session check and no load, so it also works on an instance
     * without a session.
     */
    public ChiefEditorModel getNetEditor() {
        return Editor;
    }

    /**
     * Same as setEditor: ties publisherModelId and Publisher__resolvedKey to the given publisher's
     * id.
     */
    public void setPublisher(PublisherModel Publisher) {
        synchronized (this) {
            this.Publisher = Publisher;
            publisherModelId = Publisher == null ? null : Publisher.getId();
            Publisher__resolvedKey = publisherModelId;
        }
    }

    public PublisherModel getNetPublisher() {
        return Publisher;
    }

    private PublisherModel Publisher;

    /**
     * Null means not loaded yet; a non-null list from setVideoList or an earlier query is returned
     * by getVideoList as is.
     */
    private List<VideoModel> VideoList;

    private transient BookDetailModelDao myDao;


    /**
     * Unsynchronized; passing null makes the next getVideoList run the query again.
     */
    public void setVideoList(List<VideoModel> VideoList){
        this.VideoList = VideoList;
    }

    /**
     * Leaves Editor, Publisher and VideoList unset; they resolve lazily once a session is
     * attached.
     */
    public BookDetailModel(String Id, String BookName, String CoverImg, String Summary,
            String EBookUrl, int VideoCount, String VideoTotalSize,
            int VideoTotalLength, String editorModelId, String publisherModelId) {
        this.Id = Id;
        this.BookName = BookName;
        this.CoverImg = CoverImg;
        this.Summary = Summary;
        this.EBookUrl = EBookUrl;
        this.VideoCount = VideoCount;
        this.VideoTotalSize = VideoTotalSize;
        this.VideoTotalLength = VideoTotalLength;
        this.editorModelId = editorModelId;
        this.publisherModelId = publisherModelId;
    }

    public BookDetailModel() {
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

    public String getSummary() {
        return this.Summary;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public String getEBookUrl() {
        return this.EBookUrl;
    }

    public void setEBookUrl(String EBookUrl) {
        this.EBookUrl = EBookUrl;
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

    public int getVideoTotalLength() {
        return this.VideoTotalLength;
    }

    public void setVideoTotalLength(int VideoTotalLength) {
        this.VideoTotalLength = VideoTotalLength;
    }

    public String getEditorModelId() {
        return this.editorModelId;
    }

    /**
     * Leaves Editor__resolvedKey untouched, so the next getEditor sees a different key and
     * reloads.
     */
    public void setEditorModelId(String editorModelId) {
        this.editorModelId = editorModelId;
    }

    public String getPublisherModelId() {
        return this.publisherModelId;
    }

    /**
     * Leaves Publisher__resolvedKey untouched, so the next getPublisher sees a different key and
     * reloads.
     */
    public void setPublisherModelId(String publisherModelId) {
        this.publisherModelId = publisherModelId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public ChiefEditorModel getEditor() {
        // The key is read once, so the load and the recorded resolved key use the same value even
        // if editorModelId changes meanwhile.
        String __key = this.editorModelId;
        // Compares by reference, not equals: an equal id in a different String object still
        // triggers a load, and a null resolved key always does.
        if (Editor__resolvedKey == null || Editor__resolvedKey != __key) {
            // A local copy keeps a concurrent __setDaoSession(null) from nulling the session
            // between the check and its use.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ChiefEditorModelDao targetDao = daoSession.getChiefEditorModelDao();
            // The load runs outside the lock; only storing the result and its key is synchronized,
            // so the two change together.
            ChiefEditorModel EditorNew = targetDao.load(__key);
            synchronized (this) {
                Editor = EditorNew;
                Editor__resolvedKey = __key;
            }
        }
        return Editor;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public PublisherModel getPublisher() {
        String __key = this.publisherModelId;
        // Same reference comparison as getEditor: a null resolved key, or an equal id held in
        // another String object, causes a reload.
        if (Publisher__resolvedKey == null || Publisher__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PublisherModelDao targetDao = daoSession.getPublisherModelDao();
            PublisherModel PublisherNew = targetDao.load(__key);
            synchronized (this) {
                Publisher = PublisherNew;
                Publisher__resolvedKey = __key;
            }
        }
        return Publisher;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<VideoModel> getVideoList() {
        // The query runs outside the lock, so two threads may both query; the recheck below keeps
        // only the first stored list.
        if (VideoList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoModelDao targetDao = daoSession.getVideoModelDao();
            List<VideoModel> VideoListNew = targetDao
                    ._queryBookDetailModel_VideoList(Id);
            synchronized (this) {
                // If another thread or setVideoList filled the list during the query, that list
                // stays and the new result is dropped.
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
        // Passing null detaches the entity: both the session and myDao become null.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBookDetailModelDao() : null;
    }

    /**
     * Records the editorModelId that the cached Editor belongs to; null means unresolved.
     */
    private transient String Editor__resolvedKey;

    private transient String Publisher__resolvedKey;
    
    private transient DaoSession daoSession;
}
