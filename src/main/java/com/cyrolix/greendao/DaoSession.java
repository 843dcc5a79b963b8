/*
 * Holds one DAO per entity type for a single unit of work on a shared database. The constructor
 * takes the configurations that DaoMaster registered, copies each one, gives the copy an identity
 * scope of the requested type, builds the DAO on it and registers that DAO under its entity class
 * so the base session's generic methods can find it. The getters then return these same nine
 * instances for the session's whole life. Because each scope lives on a copied configuration,
 * sessions made from one DaoMaster keep separate entity caches.
 */
package com.cyrolix.greendao;

import com.cyrolix.ar.db.BatchCacheModel;
import com.cyrolix.ar.db.DistinguishBatchCacheModel;
import com.cyrolix.ar.db.FileCacheModel;
import com.cyrolix.ar.db.VideoBatchCacheModel;
import com.cyrolix.ar.model.BookDetailModel;
import com.cyrolix.ar.model.BookListModel;
import com.cyrolix.ar.model.ChiefEditorModel;
import com.cyrolix.ar.model.PublisherModel;
import com.cyrolix.ar.model.VideoModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Final and assigned once in the constructor; each DAO here is built with this session as its
     * owner.
     */
    private final BatchCacheModelDao batchCacheModelDao;
    private final BookDetailModelDao bookDetailModelDao;
    private final BookListModelDao bookListModelDao;
    private final ChiefEditorModelDao chiefEditorModelDao;
    private final DistinguishBatchCacheModelDao distinguishBatchCacheModelDao;
    private final FileCacheModelDao fileCacheModelDao;
    private final PublisherModelDao publisherModelDao;
    private final VideoBatchCacheModelDao videoBatchCacheModelDao;
    private final VideoModelDao videoModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps the database that the session's generic operations run on.
        super(db);

        // Cloning leaves the master's shared config untouched; without it, initIdentityScope would
        // put one cache into the map every later session reads. If DaoMaster never registered this
        // class, get returns null and clone throws.
        DaoConfig batchCacheModelDaoConfig = daoConfigMap.get(BatchCacheModelDao.class).clone();
        // With IdentityScopeType.None no cache is made and every load builds a fresh object;
        // Session keeps one object per key.
        batchCacheModelDaoConfig.initIdentityScope(type);
        batchCacheModelDao = new BatchCacheModelDao(batchCacheModelDaoConfig, this);
        // Registering under the entity class lets session calls such as insert(entity) pick this
        // DAO from the object's class.
        registerDao(BatchCacheModel.class, batchCacheModelDao);

        DaoConfig bookDetailModelDaoConfig = daoConfigMap.get(BookDetailModelDao.class).clone();
        bookDetailModelDaoConfig.initIdentityScope(type);
        bookDetailModelDao = new BookDetailModelDao(bookDetailModelDaoConfig, this);
        registerDao(BookDetailModel.class, bookDetailModelDao);

        DaoConfig bookListModelDaoConfig = daoConfigMap.get(BookListModelDao.class).clone();
        bookListModelDaoConfig.initIdentityScope(type);
        bookListModelDao = new BookListModelDao(bookListModelDaoConfig, this);
        registerDao(BookListModel.class, bookListModelDao);

        DaoConfig chiefEditorModelDaoConfig = daoConfigMap.get(ChiefEditorModelDao.class).clone();
        chiefEditorModelDaoConfig.initIdentityScope(type);
        chiefEditorModelDao = new ChiefEditorModelDao(chiefEditorModelDaoConfig, this);
        registerDao(ChiefEditorModel.class, chiefEditorModelDao);

        DaoConfig distinguishBatchCacheModelDaoConfig = daoConfigMap.get(DistinguishBatchCacheModelDao.class).clone();
        distinguishBatchCacheModelDaoConfig.initIdentityScope(type);
        distinguishBatchCacheModelDao = new DistinguishBatchCacheModelDao(distinguishBatchCacheModelDaoConfig, this);
        registerDao(DistinguishBatchCacheModel.class, distinguishBatchCacheModelDao);

        DaoConfig fileCacheModelDaoConfig = daoConfigMap.get(FileCacheModelDao.class).clone();
        fileCacheModelDaoConfig.initIdentityScope(type);
        fileCacheModelDao = new FileCacheModelDao(fileCacheModelDaoConfig, this);
        registerDao(FileCacheModel.class, fileCacheModelDao);

        DaoConfig publisherModelDaoConfig = daoConfigMap.get(PublisherModelDao.class).clone();
        publisherModelDaoConfig.initIdentityScope(type);
        publisherModelDao = new PublisherModelDao(publisherModelDaoConfig, this);
        registerDao(PublisherModel.class, publisherModelDao);

        DaoConfig videoBatchCacheModelDaoConfig = daoConfigMap.get(VideoBatchCacheModelDao.class).clone();
        videoBatchCacheModelDaoConfig.initIdentityScope(type);
        videoBatchCacheModelDao = new VideoBatchCacheModelDao(videoBatchCacheModelDaoConfig, this);
        registerDao(VideoBatchCacheModel.class, videoBatchCacheModelDao);

        DaoConfig videoModelDaoConfig = daoConfigMap.get(VideoModelDao.class).clone();
        videoModelDaoConfig.initIdentityScope(type);
        videoModelDao = new VideoModelDao(videoModelDaoConfig, this);
        registerDao(VideoModel.class, videoModelDao);
    }

    /**
     * Returns the same instance on every call, so its identity cache carries over between uses
     * within this session.
     */
    public BatchCacheModelDao getBatchCacheModelDao() {
        return batchCacheModelDao;
    }

    public BookDetailModelDao getBookDetailModelDao() {
        return bookDetailModelDao;
    }

    public BookListModelDao getBookListModelDao() {
        return bookListModelDao;
    }

    public ChiefEditorModelDao getChiefEditorModelDao() {
        return chiefEditorModelDao;
    }

    public DistinguishBatchCacheModelDao getDistinguishBatchCacheModelDao() {
        return distinguishBatchCacheModelDao;
    }

    public FileCacheModelDao getFileCacheModelDao() {
        return fileCacheModelDao;
    }

    public PublisherModelDao getPublisherModelDao() {
        return publisherModelDao;
    }

    public VideoBatchCacheModelDao getVideoBatchCacheModelDao() {
        return videoBatchCacheModelDao;
    }

    public VideoModelDao getVideoModelDao() {
        return videoModelDao;
    }

}
