/*
 * Maps VideoBatchCacheModel entities to the VIDEO_BATCH_CACHE_MODEL table on greenDAO's
 * AbstractDao; each row has a text ID key and two integer counts. Writes go through the bindValues
 * pair, which fill a statement by column position. Reads go through readKey and the readEntity
 * pair, which take the columns at offset, offset+1 and offset+2 in the order of the Properties
 * ordinals. The session given to the constructor is kept so that attachEntity can hand it to each
 * entity the DAO attaches.
 */
package com.cyrolix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyrolix.ar.db.VideoBatchCacheModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_BATCH_CACHE_MODEL".
 */
public class VideoBatchCacheModelDao extends AbstractDao<VideoBatchCacheModel, String> {

    public static final String TABLENAME = "VIDEO_BATCH_CACHE_MODEL";

    /**
     * Properties of entity VideoBatchCacheModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column order in createTable and the cursor offsets read
         * below; Id is the only primary-key property.
         */
        public final static Property Id = new Property(0, String.class, "Id", true, "ID");
        public final static Property AllTaskCount = new Property(1, int.class, "allTaskCount", false, "ALL_TASK_COUNT");
        public final static Property CurrentCount = new Property(2, int.class, "currentCount", false, "CURRENT_COUNT");
    }

    private DaoSession daoSession;

    public VideoBatchCacheModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes "CREATE TABLE IF NOT EXISTS ...", so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_BATCH_CACHE_MODEL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Id
                "\"ALL_TASK_COUNT\" INTEGER NOT NULL ," + // 1: allTaskCount
                "\"CURRENT_COUNT\" INTEGER NOT NULL );"); // 2: currentCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_BATCH_CACHE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoBatchCacheModel entity) {
        // Clearing first matters because the statement is reused: a null Id skips index 1, which
        // then stays NULL instead of keeping the previous entity's key.
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
        // The int counts are widened to long for binding; as primitives they are always bound,
        // which matches their NOT NULL columns.
        stmt.bindLong(2, entity.getAllTaskCount());
        stmt.bindLong(3, entity.getCurrentCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoBatchCacheModel entity) {
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
        stmt.bindLong(2, entity.getAllTaskCount());
        stmt.bindLong(3, entity.getCurrentCount());
    }

    @Override
    protected final void attachEntity(VideoBatchCacheModel entity) {
        // The base class attaches the entity first, then the entity receives the session kept by
        // the constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the column at offset+0; a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoBatchCacheModel readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the three columns in Properties order.
        VideoBatchCacheModel entity = new VideoBatchCacheModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Id
            cursor.getInt(offset + 1), // allTaskCount
            cursor.getInt(offset + 2) // currentCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoBatchCacheModel entity, int offset) {
        // Refills an existing entity in place, using the same column layout as the constructing
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAllTaskCount(cursor.getInt(offset + 1));
        entity.setCurrentCount(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(VideoBatchCacheModel entity, long rowId) {
        // The key is the text ID the entity already carries, so the SQLite rowId is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(VideoBatchCacheModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoBatchCacheModel entity) {
        // Unlike getKey, this does not check for a null entity and fails on one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
