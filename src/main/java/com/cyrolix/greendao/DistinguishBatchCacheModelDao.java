/*
 * Maps DistinguishBatchCacheModel objects to rows of DISTINGUISH_BATCH_CACHE_MODEL, keyed by a
 * string Id and holding two integer counts. createTable and dropTable manage the schema,
 * bindValues writes an entity into a statement, and readKey and readEntity rebuild key or entity
 * from a cursor row, all sharing the column order Id, allTaskCount, currentCount. Unlike the
 * ChiefEditorModel and Publisher DAOs, this one keeps its session and hands it to every entity the
 * base class attaches.
 */
package com.cyrolix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyrolix.ar.db.DistinguishBatchCacheModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DISTINGUISH_BATCH_CACHE_MODEL".
 */
public class DistinguishBatchCacheModelDao extends AbstractDao<DistinguishBatchCacheModel, String> {

    public static final String TABLENAME = "DISTINGUISH_BATCH_CACHE_MODEL";

    /**
     * Properties of entity DistinguishBatchCacheModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "Id", true, "ID");
        /**
         * A Java int stored as INTEGER NOT NULL; a primitive cannot be null, so every bound row
         * satisfies the constraint.
         */
        public final static Property AllTaskCount = new Property(1, int.class, "allTaskCount", false, "ALL_TASK_COUNT");
        public final static Property CurrentCount = new Property(2, int.class, "currentCount", false, "CURRENT_COUNT");
    }

    /**
     * Saved from the constructor solely so attachEntity can pass it on.
     */
    private DaoSession daoSession;

    public DistinguishBatchCacheModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DISTINGUISH_BATCH_CACHE_MODEL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Id
                "\"ALL_TASK_COUNT\" INTEGER NOT NULL ," + // 1: allTaskCount
                "\"CURRENT_COUNT\" INTEGER NOT NULL );"); // 2: currentCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISTINGUISH_BATCH_CACHE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DistinguishBatchCacheModel entity) {
        // Only Id can be left unbound, so clearing stops a previous entity's Id from carrying over
        // when this one's is null.
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
        // Counts are always bound, widened from int to long; a count of 3 is stored as INTEGER 3.
        stmt.bindLong(2, entity.getAllTaskCount());
        stmt.bindLong(3, entity.getCurrentCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DistinguishBatchCacheModel entity) {
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
        stmt.bindLong(2, entity.getAllTaskCount());
        stmt.bindLong(3, entity.getCurrentCount());
    }

    @Override
    protected final void attachEntity(DistinguishBatchCacheModel entity) {
        super.attachEntity(entity);
        // The base class attaches an entity when it is loaded or inserted; after super records it,
        // the entity also receives this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the Id column, at offset + 0, where offset is the first column of this table
        // in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DistinguishBatchCacheModel readEntity(Cursor cursor, int offset) {
        // The counts are read without an isNull check, unlike Id, because the schema forbids NULL
        // there and the fields are primitives.
        DistinguishBatchCacheModel entity = new DistinguishBatchCacheModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Id
            cursor.getInt(offset + 1), // allTaskCount
            cursor.getInt(offset + 2) // currentCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DistinguishBatchCacheModel entity, int offset) {
        // Refills an existing object in place, so a refresh keeps the same instance that the
        // session cache holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAllTaskCount(cursor.getInt(offset + 1));
        entity.setCurrentCount(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(DistinguishBatchCacheModel entity, long rowId) {
        // The Id is assigned by the caller, so the rowId from the insert is ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DistinguishBatchCacheModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DistinguishBatchCacheModel entity) {
        // save treats any non-null Id as an existing row and updates it; a null Id leads to
        // insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
