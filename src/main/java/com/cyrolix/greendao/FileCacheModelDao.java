/*
 * Maps FileCacheModel objects to rows of FILE_CACHE_MODEL, keyed by a string id, with a batchId, a
 * url, three local path strings and two integer type codes. createTable and dropTable manage the
 * schema; bindValues writes an entity into a prepared statement; readKey and the two readEntity
 * methods read a cursor row back. All of them use one column order fixed by the Properties
 * ordinals 0 to 7, so adding, removing or moving a column means changing the Properties, the
 * CREATE TABLE text, both bindValues bodies and both readEntity bodies together, or values land in
 * the wrong fields.
 */
package com.cyrolix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyrolix.ar.db.FileCacheModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FILE_CACHE_MODEL".
 */
public class FileCacheModelDao extends AbstractDao<FileCacheModel, String> {

    public static final String TABLENAME = "FILE_CACHE_MODEL";

    /**
     * Properties of entity FileCacheModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal, cursor offset and bind position line up: LocalJsonPath has ordinal 4, reads at
         * offset + 4 and binds at position 5.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * A plain nullable text column; queries can filter on it through Properties.BatchId, but
         * the table declares no foreign key or index for it.
         */
        public final static Property BatchId = new Property(1, String.class, "batchId", false, "BATCH_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property LocalFilePath = new Property(3, String.class, "localFilePath", false, "LOCAL_FILE_PATH");
        public final static Property LocalJsonPath = new Property(4, String.class, "localJsonPath", false, "LOCAL_JSON_PATH");
        public final static Property LocalDistinguishPath = new Property(5, String.class, "localDistinguishPath", false, "LOCAL_DISTINGUISH_PATH");
        /**
         * FileType and CacheType are primitives stored as INTEGER NOT NULL, so they can never be
         * absent, unlike the nullable text columns.
         */
        public final static Property FileType = new Property(6, int.class, "fileType", false, "FILE_TYPE");
        public final static Property CacheType = new Property(7, int.class, "cacheType", false, "CACHE_TYPE");
    }

    public FileCacheModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, rerunning this against an existing table is a no-op; with false
        // it fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Among the text columns only ID is constrained, so batchId, url and the three paths may
        // each be NULL in a stored row.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_CACHE_MODEL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"BATCH_ID\" TEXT," + // 1: batchId
                "\"URL\" TEXT," + // 2: url
                "\"LOCAL_FILE_PATH\" TEXT," + // 3: localFilePath
                "\"LOCAL_JSON_PATH\" TEXT," + // 4: localJsonPath
                "\"LOCAL_DISTINGUISH_PATH\" TEXT," + // 5: localDistinguishPath
                "\"FILE_TYPE\" INTEGER NOT NULL ," + // 6: fileType
                "\"CACHE_TYPE\" INTEGER NOT NULL );"); // 7: cacheType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_CACHE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileCacheModel entity) {
        // The statement is reused across entities, and each null string is skipped rather than
        // bound, so clearing here is what turns a skipped field into SQL NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 as NULL, which the NOT NULL primary key rejects, so the
            // id must be set before insert.
            stmt.bindString(1, id);
        }
 
        String batchId = entity.getBatchId();
        if (batchId != null) {
            stmt.bindString(2, batchId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String localFilePath = entity.getLocalFilePath();
        if (localFilePath != null) {
            stmt.bindString(4, localFilePath);
        }
 
        String localJsonPath = entity.getLocalJsonPath();
        if (localJsonPath != null) {
            stmt.bindString(5, localJsonPath);
        }
 
        String localDistinguishPath = entity.getLocalDistinguishPath();
        if (localDistinguishPath != null) {
            stmt.bindString(6, localDistinguishPath);
        }
        // The two integers are always bound, widened to long: a fileType of 2 goes to position 7
        // as INTEGER 2.
        stmt.bindLong(7, entity.getFileType());
        stmt.bindLong(8, entity.getCacheType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileCacheModel entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String batchId = entity.getBatchId();
        if (batchId != null) {
            stmt.bindString(2, batchId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String localFilePath = entity.getLocalFilePath();
        if (localFilePath != null) {
            stmt.bindString(4, localFilePath);
        }
 
        String localJsonPath = entity.getLocalJsonPath();
        if (localJsonPath != null) {
            stmt.bindString(5, localJsonPath);
        }
 
        String localDistinguishPath = entity.getLocalDistinguishPath();
        if (localDistinguishPath != null) {
            stmt.bindString(6, localDistinguishPath);
        }
        stmt.bindLong(7, entity.getFileType());
        stmt.bindLong(8, entity.getCacheType());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset + 0; it can return null only if the cursor holds
        // NULL there.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileCacheModel readEntity(Cursor cursor, int offset) {
        // With offset 0 this reads columns 0 to 7; if three columns of another table precede this
        // one in the row, offset 3 reads id at index 3 and cacheType at index 10.
        FileCacheModel entity = new FileCacheModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // batchId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localFilePath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localJsonPath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localDistinguishPath
            cursor.getInt(offset + 6), // fileType
            cursor.getInt(offset + 7) // cacheType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileCacheModel entity, int offset) {
        // Refills an existing object in place, so a refresh keeps the same instance the session's
        // identity cache holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBatchId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalJsonPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalDistinguishPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileType(cursor.getInt(offset + 6));
        entity.setCacheType(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(FileCacheModel entity, long rowId) {
        // The key is the caller's string id, so the SQLite rowId is ignored and the entity is
        // returned unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FileCacheModel entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileCacheModel entity) {
        // save uses this to choose update when the id is non-null and insert when it is null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
