/*
 * Maps ChiefEditorModel objects to rows of the CHIEF_EDITOR_MODEL table through greenDAO's
 * AbstractDao, keyed by the string Id. The static createTable and dropTable manage the schema,
 * bindValues writes an entity into an insert or update statement, and readKey and the two
 * readEntity methods turn a cursor row back into a key or an entity. All of them rely on one
 * column order, Id, EditorName, Url, shared by the Properties ordinals, the CREATE TABLE text, the
 * bind positions and the cursor offsets, so a column change must touch every one of them together.
 */
package com.cyrolix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyrolix.ar.model.ChiefEditorModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHIEF_EDITOR_MODEL".
 */
public class ChiefEditorModelDao extends AbstractDao<ChiefEditorModel, String> {

    public static final String TABLENAME = "CHIEF_EDITOR_MODEL";

    /**
     * Properties of entity ChiefEditorModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks Id as the primary key; the ordinal is also its cursor
         * offset and, plus one, its bind position.
         */
        public final static Property Id = new Property(0, String.class, "Id", true, "ID");
        public final static Property EditorName = new Property(1, String.class, "EditorName", false, "EDITOR_NAME");
        public final static Property Url = new Property(2, String.class, "Url", false, "URL");
    }

    public ChiefEditorModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHIEF_EDITOR_MODEL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Id
                "\"EDITOR_NAME\" TEXT," + // 1: EditorName
                "\"URL\" TEXT);"); // 2: Url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHIEF_EDITOR_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChiefEditorModel entity) {
        // The statement is reused, and a null field is simply not bound, so clearing first makes
        // it fall back to SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            // Positions are one-based: ordinal 0 binds at 1. A null Id stays NULL, which the NOT
            // NULL primary key rejects, so the Id must be set before insert.
            stmt.bindString(1, Id);
        }
 
        String EditorName = entity.getEditorName();
        if (EditorName != null) {
            stmt.bindString(2, EditorName);
        }
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(3, Url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChiefEditorModel entity) {
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
 
        String EditorName = entity.getEditorName();
        if (EditorName != null) {
            stmt.bindString(2, EditorName);
        }
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(3, Url);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset is where this table's columns begin in the row: 0 for a plain query, larger
        // when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChiefEditorModel readEntity(Cursor cursor, int offset) {
        ChiefEditorModel entity = new ChiefEditorModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // EditorName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // Url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChiefEditorModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEditorName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ChiefEditorModel entity, long rowId) {
        // The key is the caller's string, so the SQLite rowId is ignored and the entity keeps its
        // own Id.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ChiefEditorModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChiefEditorModel entity) {
        // greenDAO's save uses this to pick update over insert; any non-null Id counts, even one
        // never stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
