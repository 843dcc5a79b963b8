/*
 * Persists BookListModel rows in an eight-column SQLite table keyed by a text ID, using greenDAO's
 * AbstractDao with no joins. Schema SQL is assembled with StringBuilder. Both bindValues overloads
 * and both readEntity forms walk the columns with a running counter, incr, in CREATE TABLE order.
 * Writes start that counter at parameter 1 and reads start it at the cursor offset, so both stay
 * aligned with the ordinals in Properties. The key is the caller-supplied ID string, and attached
 * entities receive the DaoSession.
 */
package com.cyrolix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyrolix.ar.model.BookListModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_LIST_MODEL".
*/
public class BookListModelDao extends AbstractDao<BookListModel, String> {

    public static final String TABLENAME = "BOOK_LIST_MODEL";

    /**
     * Properties of entity BookListModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties{
        /**
         * Ordinals 0 to 7 match the CREATE TABLE order: readEntity reads ordinal n at offset plus
         * n, and bindValues binds it at parameter n plus one.
         */
        public final static Property Id = new Property(0, String.class, "Id", true, "ID");
        public final static Property BookName = new Property(1, String.class, "BookName", false, "BOOK_NAME");
        public final static Property CoverImg = new Property(2, String.class, "CoverImg", false, "COVER_IMG");
        public final static Property ChiefEditorId = new Property(3, String.class, "ChiefEditorId", false, "CHIEF_EDITOR_ID");
        public final static Property ChiefEditorName = new Property(4, String.class, "ChiefEditorName", false, "CHIEF_EDITOR_NAME");
        public final static Property Summary = new Property(5, String.class, "Summary", false, "SUMMARY");
        /**
         * VideoCount is the only primitive column, so it is NOT NULL in the schema and is read
         * without a null check.
         */
        public final static Property VideoCount = new Property(6, int.class, "VideoCount", false, "VIDEO_COUNT");
        public final static Property VideoTotalSize = new Property(7, String.class, "VideoTotalSize", false, "VIDEO_TOTAL_SIZE");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity still passes it on to each
     * entity.
     */
    private DaoSession daoSession;

    public BookListModelDao(DaoConfig config) {
        super(config);
    }

    public BookListModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(final Database db, final boolean ifNotExists) {
                    // An empty constraint gives plain CREATE TABLE, which raises an SQL error if
                    // the table exists; IF NOT EXISTS makes the call do nothing in that case.
                    final String constraint = ifNotExists? "IF NOT EXISTS ": "";
                final StringBuilder builder = new StringBuilder();
                        builder.append("CREATE TABLE ").append(constraint);
                builder.append("\"BOOK_LIST_MODEL\" (");
                        
                // The first column has no leading comma and every later one starts with one. A new
                // column therefore needs a leading comma here, plus a matching ordinal in
                // Properties and matching steps in the bind and read methods.
                builder.append("\"ID\" TEXT PRIMARY KEY NOT NULL ");
                builder.append(",\"BOOK_NAME\" TEXT");
                builder.append(",\"COVER_IMG\" TEXT");
                builder.append(",\"CHIEF_EDITOR_ID\" TEXT");
                builder.append(",\"CHIEF_EDITOR_NAME\" TEXT");
                builder.append(",\"SUMMARY\" TEXT");
                builder.append(",\"VIDEO_COUNT\" INTEGER NOT NULL ");
                builder.append(",\"VIDEO_TOTAL_SIZE\" TEXT");
                builder.append(");");
                        

        db.execSQL(builder.toString());
    }

    /** Drops the underlying database table. */
    public static void dropTable(final Database db, final boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error instead of
        // doing nothing.
        final StringBuilder builder = new StringBuilder();
        builder.append("DROP TABLE ");
        builder.append(ifExists ? "IF EXISTS " : "");
        builder.append("\"BOOK_LIST_MODEL\"");
        final String sql = builder.toString();
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(final DatabaseStatement stmt, final BookListModel entity) {
        // After clearing, any parameter skipped below reads as NULL rather than keeping an earlier
        // entity's value.
        stmt.clearBindings();
        // incr is the 1-based parameter index and advances after every field whether or not it was
        // bound. A null field thus leaves its own slot NULL without shifting later ones: a null
        // BookName leaves parameter 2 unbound, and CoverImg still goes to 3.
        int incr = 1;
                                                final String param1 = entity.getId();
        if (param1 != null) {
            stmt.bindString(incr, param1);
        }
        incr++;
                                                final String param2 = entity.getBookName();
        if (param2 != null) {
            stmt.bindString(incr, param2);
        }
        incr++;
                                                final String param3 = entity.getCoverImg();
        if (param3 != null) {
            stmt.bindString(incr, param3);
        }
        incr++;
                                                final String param4 = entity.getChiefEditorId();
        if (param4 != null) {
            stmt.bindString(incr, param4);
        }
        incr++;
                                                final String param5 = entity.getChiefEditorName();
        if (param5 != null) {
            stmt.bindString(incr, param5);
        }
        incr++;
                                                final String param6 = entity.getSummary();
        if (param6 != null) {
            stmt.bindString(incr, param6);
        }
        incr++;
                        // VideoCount is always bound, at index 7, because an int cannot be null.
                        stmt.bindLong(incr, entity.getVideoCount());
                    incr++;
                                                final String param8 = entity.getVideoTotalSize();
        if (param8 != null) {
            stmt.bindString(incr, param8);
        }
            }

    @Override
    protected final void bindValues(final SQLiteStatement stmt, final BookListModel entity) {
        // Same walk as the DatabaseStatement overload for the plain Android statement type; the
        // two must keep identical indexes.
        stmt.clearBindings();
        int incr = 1;
                                                final String param1 = entity.getId();
        if (param1 != null) {
            stmt.bindString(incr, param1);
        }
        incr++;
                                                final String param2 = entity.getBookName();
        if (param2 != null) {
            stmt.bindString(incr, param2);
        }
        incr++;
                                                final String param3 = entity.getCoverImg();
        if (param3 != null) {
            stmt.bindString(incr, param3);
        }
        incr++;
                                                final String param4 = entity.getChiefEditorId();
        if (param4 != null) {
            stmt.bindString(incr, param4);
        }
        incr++;
                                                final String param5 = entity.getChiefEditorName();
        if (param5 != null) {
            stmt.bindString(incr, param5);
        }
        incr++;
                                                final String param6 = entity.getSummary();
        if (param6 != null) {
            stmt.bindString(incr, param6);
        }
        incr++;
                        stmt.bindLong(incr, entity.getVideoCount());
                    incr++;
                                                final String param8 = entity.getVideoTotalSize();
        if (param8 != null) {
            stmt.bindString(incr, param8);
        }
            }

    @Override
    protected final void attachEntity(final BookListModel entity) {
                // After base-class attachment, the entity gets this DAO's session, which may be
                // null.
                super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
        }

    @Override
    public String readKey(final Cursor cursor, final int offset) {
        // Only the first column of the row at offset is read; a SQL NULL ID gives a null key.
        int incr = offset;
                                                final String key = cursor.isNull(incr + 0)? null:cursor.getString(incr + 0);
        return key;
    }

    /** @inheritdoc */
    @Override
    public BookListModel readEntity(final Cursor cursor, final int offset) {
        // incr starts at the cursor offset, so with offset 0 the ID is column 0 and VideoTotalSize
        // is column 7; param6 uses getInt directly because its column is NOT NULL.
        int incr = offset;
                                                final String param0 = cursor.isNull(incr)? null: cursor.getString(incr);
                    incr++;
                                                final String param1 = cursor.isNull(incr)? null: cursor.getString(incr);
                    incr++;
                                                final String param2 = cursor.isNull(incr)? null: cursor.getString(incr);
                    incr++;
                                                final String param3 = cursor.isNull(incr)? null: cursor.getString(incr);
                    incr++;
                                                final String param4 = cursor.isNull(incr)? null: cursor.getString(incr);
                    incr++;
                                                final String param5 = cursor.isNull(incr)? null: cursor.getString(incr);
                    incr++;
                                            final int param6 = cursor.getInt(incr);
                            incr++;
                                                final String param7 = cursor.isNull(incr)? null: cursor.getString(incr);
        // Constructor arguments must stay in column order, with ID first and VideoTotalSize last.
        return new BookListModel(param0, param1, param2, param3, param4, param5, param6, param7);
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(final Cursor cursor, final BookListModel entity, final int offset) {
        // Refills an existing entity in place, mapping SQL NULL to null for every text column, the
        // same way the constructor path does.
        int incr = offset;
                                            final String Id3;
                if (cursor.isNull(incr)) {
            Id3 = null;
        } else {
            Id3 = cursor.getString(incr);
        }
        entity.setId(Id3);
        incr++;
                                            final String BookName4;
                if (cursor.isNull(incr)) {
            BookName4 = null;
        } else {
            BookName4 = cursor.getString(incr);
        }
        entity.setBookName(BookName4);
                    incr++;
                                            final String CoverImg5;
                if (cursor.isNull(incr)) {
            CoverImg5 = null;
        } else {
            CoverImg5 = cursor.getString(incr);
        }
        entity.setCoverImg(CoverImg5);
                    incr++;
                                            final String ChiefEditorId6;
                if (cursor.isNull(incr)) {
            ChiefEditorId6 = null;
        } else {
            ChiefEditorId6 = cursor.getString(incr);
        }
        entity.setChiefEditorId(ChiefEditorId6);
                    incr++;
                                            final String ChiefEditorName7;
                if (cursor.isNull(incr)) {
            ChiefEditorName7 = null;
        } else {
            ChiefEditorName7 = cursor.getString(incr);
        }
        entity.setChiefEditorName(ChiefEditorName7);
                    incr++;
                                            final String Summary8;
                if (cursor.isNull(incr)) {
            Summary8 = null;
        } else {
            Summary8 = cursor.getString(incr);
        }
        entity.setSummary(Summary8);
                    incr++;
                                            final int VideoCount9;
                                // No null check here, since the schema makes VIDEO_COUNT NOT NULL.
                                VideoCount9 = cursor.getInt(incr);
                            entity.setVideoCount(VideoCount9);
                            incr++;
                                            final String VideoTotalSize10;
                if (cursor.isNull(incr)) {
            VideoTotalSize10 = null;
        } else {
            VideoTotalSize10 = cursor.getString(incr);
        }
        entity.setVideoTotalSize(VideoTotalSize10);
             }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(final BookListModel entity, final long rowId) {
        // The key is the string ID already on the entity, so the SQLite rowId is ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(final BookListModel entity) {
        // A null entity yields a null key here, whereas hasKey below dereferences its argument and
        // needs a non-null one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(final BookListModel entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
        }
