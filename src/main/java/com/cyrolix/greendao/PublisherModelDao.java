/*
 * Maps PublisherModel objects to rows of the PUBLISHER_MODEL table, keyed by the string Id, with
 * nullable PublisherName and Url text. createTable and dropTable manage the schema, bindValues
 * writes an entity into an insert or update statement, and readKey and the two readEntity methods
 * rebuild key or entity from a cursor row. The Properties ordinals, the CREATE TABLE column order,
 * the bind positions and the cursor offsets must all agree on Id, PublisherName, Url, so any
 * column change has to be applied to each of them at once.
 */
package com.cyrolix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyrolix.ar.model.PublisherModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PUBLISHER_MODEL".
 */
public class PublisherModelDao extends AbstractDao<PublisherModel, String> {

    public static final String TABLENAME = "PUBLISHER_MODEL";

    /**
     * Properties of entity PublisherModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 plus the true flag make Id the primary key; PublisherName at ordinal 1
         * therefore binds at position 2 and reads at offset + 1.
         */
        public final static Property Id = new Property(0, String.class, "Id", true, "ID");
        public final static Property PublisherName = new Property(1, String.class, "PublisherName", false, "PUBLISHER_NAME");
        public final static Property Url = new Property(2, String.class, "Url", false, "URL");
    }

    public PublisherModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only on request, so with false a second create on an existing
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUBLISHER_MODEL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Id
                "\"PUBLISHER_NAME\" TEXT," + // 1: PublisherName
                "\"URL\" TEXT);"); // 2: Url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUBLISHER_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PublisherModel entity) {
        // Null strings are skipped rather than bound, so clearing first is what stores them as SQL
        // NULL instead of leftover values from the previous entity.
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            // A null Id stays NULL at position 1, and the NOT NULL primary key then rejects the
            // row.
            stmt.bindString(1, Id);
        }
 
        String PublisherName = entity.getPublisherName();
        if (PublisherName != null) {
            stmt.bindString(2, PublisherName);
        }
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(3, Url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PublisherModel entity) {
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
 
        String PublisherName = entity.getPublisherName();
        if (PublisherName != null) {
            stmt.bindString(2, PublisherName);
        }
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(3, Url);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset marks where this table's columns start in the row, 0 for a plain query on it.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PublisherModel readEntity(Cursor cursor, int offset) {
        PublisherModel entity = new PublisherModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // PublisherName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // Url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PublisherModel entity, int offset) {
        // Updates the given object in place, which lets a refresh keep the instance the session
        // cache already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPublisherName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(PublisherModel entity, long rowId) {
        // The caller supplies the Id, so the rowId from the insert is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(PublisherModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PublisherModel entity) {
        // save picks update for any non-null Id and insert otherwise.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
