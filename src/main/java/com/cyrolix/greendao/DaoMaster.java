/*
 * Builds the database layer for schema version 1. The constructor registers the nine DAO classes,
 * newSession hands their configurations to a DaoSession, and the static createAllTables and
 * dropAllTables run each DAO's table statement in turn. DevOpenHelper ties these to the database
 * lifecycle: it creates every table on first open and, on any version change, drops and recreates
 * them all, which discards every stored row.
 */
package com.cyrolix.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        BatchCacheModelDao.createTable(db, ifNotExists);
        BookDetailModelDao.createTable(db, ifNotExists);
        BookListModelDao.createTable(db, ifNotExists);
        ChiefEditorModelDao.createTable(db, ifNotExists);
        DistinguishBatchCacheModelDao.createTable(db, ifNotExists);
        FileCacheModelDao.createTable(db, ifNotExists);
        PublisherModelDao.createTable(db, ifNotExists);
        VideoBatchCacheModelDao.createTable(db, ifNotExists);
        VideoModelDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        BatchCacheModelDao.dropTable(db, ifExists);
        BookDetailModelDao.dropTable(db, ifExists);
        BookListModelDao.dropTable(db, ifExists);
        ChiefEditorModelDao.dropTable(db, ifExists);
        DistinguishBatchCacheModelDao.dropTable(db, ifExists);
        FileCacheModelDao.dropTable(db, ifExists);
        PublisherModelDao.dropTable(db, ifExists);
        VideoBatchCacheModelDao.dropTable(db, ifExists);
        VideoModelDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // The raw SQLiteDatabase is wrapped so the base class and every DAO work through
        // greenDAO's Database interface.
        super(new StandardDatabase(db), SCHEMA_VERSION);
        // Each registration adds a DaoConfig to daoConfigMap; a DAO left out here has no entry
        // there, and DaoSession's constructor would then fail on its lookup.
        registerDaoClass(BatchCacheModelDao.class);
        registerDaoClass(BookDetailModelDao.class);
        registerDaoClass(BookListModelDao.class);
        registerDaoClass(ChiefEditorModelDao.class);
        registerDaoClass(DistinguishBatchCacheModelDao.class);
        registerDaoClass(FileCacheModelDao.class);
        registerDaoClass(PublisherModelDao.class);
        registerDaoClass(VideoBatchCacheModelDao.class);
        registerDaoClass(VideoModelDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key for the life of the session, so two loads of
        // one key return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * WARNING: Drops all tables on Upgrade! Use only during development.
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because onCreate runs only for a database that has no tables
            // yet.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // IF EXISTS keeps the drop from failing when a table is absent; onCreate then rebuilds
            // the full schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
