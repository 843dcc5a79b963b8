package com.cyrolix.ar.db;

import com.cyrolix.greendao.DaoSession;

/**
 * Progress of one book's batch download, keyed by the book id: tasks in the batch and tasks done.
 */
public class BatchCacheModel {
    private String Id;

    private int allTaskCount;

    private int currentCount;

    private transient DaoSession daoSession;

    public BatchCacheModel(String Id, int allTaskCount, int currentCount) {
        this.Id = Id;
        this.allTaskCount = allTaskCount;
        this.currentCount = currentCount;
    }

    public BatchCacheModel() {
    }

    public String getId() {
        return this.Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public int getAllTaskCount() {
        return this.allTaskCount;
    }

    public void setAllTaskCount(int allTaskCount) {
        this.allTaskCount = allTaskCount;
    }

    public int getCurrentCount() {
        return this.currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
