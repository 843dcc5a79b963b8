/*
 * Stores BatchCacheModel objects in one SQLite table through greenDAO's AbstractDao, using a text
 * primary key and two NOT NULL integer counters. createTable and dropTable issue the schema SQL.
 * The two bindValues overloads copy an entity into statement parameters 1 to 3 in column order,
 * and the two readEntity forms build or refill an entity from a cursor row starting at a column
 * offset. The key is the entity's own ID string rather than a generated row id.
 */
package com.cyrolix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyrolix.ar.db.BatchCacheModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BATCH_CACHE_MODEL".
 */
public class BatchCacheModelDao extends AbstractDao<BatchCacheModel, String> {

    public static final String TABLENAME = "BATCH_CACHE_MODEL";

    /**
     * Properties of entity BatchCacheModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: readEntity reads it at offset plus that number
         * and bindValues binds it at that number plus one, so any reordering must match the CREATE
         * TABLE order.
         */
        public final static Property Id = new Property(0, String.class, "Id", true, "ID");
        public final static Property AllTaskCount = new Property(1, int.class, "allTaskCount", false, "ALL_TASK_COUNT");
        public final static Property CurrentCount = new Property(2, int.class, "currentCount", false, "CURRENT_COUNT");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity passes it to every entity it
     * attaches.
     */
    private DaoSession daoSession;

    public BatchCacheModelDao(DaoConfig config) {
        super(config);
    }
    
    public BatchCacheModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BATCH_CACHE_MODEL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Id
                "\"ALL_TASK_COUNT\" INTEGER NOT NULL ," + // 1: allTaskCount
                "\"CURRENT_COUNT\" INTEGER NOT NULL );"); // 2: currentCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BATCH_CACHE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BatchCacheModel entity) {
        // Clearing first keeps values from an earlier entity out of any parameter this call leaves
        // unbound.
        stmt.clearBindings();
 
        String Id = entity.getId();
        // A null id leaves parameter 1 NULL, which the NOT NULL primary key column does not
        // accept, so stored rows need a non-null id.
        if (Id != null) {
            stmt.bindString(1, Id);
        }
        stmt.bindLong(2, entity.getAllTaskCount());
        stmt.bindLong(3, entity.getCurrentCount());
    }

    /**
     * Mirrors the DatabaseStatement overload for the plain Android statement type; the two must
     * keep the same indexes and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BatchCacheModel entity) {
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
        stmt.bindLong(2, entity.getAllTaskCount());
        stmt.bindLong(3, entity.getCurrentCount());
    }

    @Override
    protected final void attachEntity(BatchCacheModel entity) {
        // After the base class attaches the entity, the entity receives the daoSession field,
        // which is null if this DAO was built without a session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column offset+0 holds the ID; a SQL NULL becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BatchCacheModel readEntity(Cursor cursor, int offset) {
        BatchCacheModel entity = new BatchCacheModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Id
            cursor.getInt(offset + 1), // allTaskCount
            cursor.getInt(offset + 2) // currentCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BatchCacheModel entity, int offset) {
        // Refills an existing entity instead of creating one; both counters use getInt without a
        // null check because their columns are NOT NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAllTaskCount(cursor.getInt(offset + 1));
        entity.setCurrentCount(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(BatchCacheModel entity, long rowId) {
        // The key is the string ID the caller set, so the SQLite rowId is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BatchCacheModel entity) {
        // getKey accepts a null entity and returns null, while hasKey below dereferences its
        // argument and so needs a non-null one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BatchCacheModel entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
