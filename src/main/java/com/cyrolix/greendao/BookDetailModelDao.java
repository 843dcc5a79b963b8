/*
 * Persists BookDetailModel rows in a ten-column SQLite table keyed by a text ID, and adds join
 * queries that load each book together with two related rows. Plain reads and writes follow
 * greenDAO's AbstractDao pattern: bindValues writes fields into parameters 1 to 10 in column
 * order, and the readEntity pair reads them back from a cursor offset. The deep path builds one
 * cached SELECT that left-joins CHIEF_EDITOR_MODEL and PUBLISHER_MODEL on two foreign-key columns.
 * loadDeep, queryDeep and loadAllDeepFromCursor run that query, and loadCurrentDeep splits each
 * result row into the book, its editor and its publisher by column offsets. The deep path needs
 * the DaoSession from the two-argument constructor, because it asks the session for the other two
 * DAOs.
 */
package com.cyrolix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyrolix.ar.model.BookDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "BOOK_DETAIL_MODEL".
 */
public class BookDetailModelDao extends AbstractDao<BookDetailModel, String> {

    public static final String TABLENAME = "BOOK_DETAIL_MODEL";

    /**
     * Properties of entity BookDetailModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 fix each column's read offset and, plus one, its bind index;
         * loadCurrentDeep also uses this DAO's column count to find where the joined columns
         * begin.
         */
        public final static Property Id = new Property(0, String.class, "Id", true, "ID");
        public final static Property BookName = new Property(1, String.class, "BookName", false, "BOOK_NAME");
        public final static Property CoverImg = new Property(2, String.class, "CoverImg", false, "COVER_IMG");
        public final static Property Summary = new Property(3, String.class, "Summary", false, "SUMMARY");
        public final static Property EBookUrl = new Property(4, String.class, "EBookUrl", false, "EBOOK_URL");
        public final static Property VideoCount = new Property(5, int.class, "VideoCount", false, "VIDEO_COUNT");
        public final static Property VideoTotalSize = new Property(6, String.class, "VideoTotalSize", false, "VIDEO_TOTAL_SIZE");
        public final static Property VideoTotalLength = new Property(7, int.class, "VideoTotalLength", false, "VIDEO_TOTAL_LENGTH");
        /**
         * These two columns hold the IDs the deep query joins on: EDITOR_MODEL_ID against the
         * chief editor table and PUBLISHER_MODEL_ID against the publisher table. Neither is NOT
         * NULL, so a row may have no link.
         */
        public final static Property EditorModelId = new Property(8, String.class, "editorModelId", false, "EDITOR_MODEL_ID");
        public final static Property PublisherModelId = new Property(9, String.class, "publisherModelId", false, "PUBLISHER_MODEL_ID");
    }

    /**
     * Built lazily and cached by getSelectDeep; it stays null until the first deep query.
     */
    private String selectDeep;
    /**
     * Stays null with the one-argument constructor; then attachEntity hands entities a null
     * session, and the deep methods, which call this field's getters, cannot run.
     */
    private DaoSession daoSession;

    public BookDetailModelDao(DaoConfig config) {
        super(config);
    }
    
    public BookDetailModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Only ID and the two integer columns are NOT NULL; the other text columns may hold NULL,
        // which bindValues produces by skipping null fields.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_DETAIL_MODEL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Id
                "\"BOOK_NAME\" TEXT," + // 1: BookName
                "\"COVER_IMG\" TEXT," + // 2: CoverImg
                "\"SUMMARY\" TEXT," + // 3: Summary
                "\"EBOOK_URL\" TEXT," + // 4: EBookUrl
                "\"VIDEO_COUNT\" INTEGER NOT NULL ," + // 5: VideoCount
                "\"VIDEO_TOTAL_SIZE\" TEXT," + // 6: VideoTotalSize
                "\"VIDEO_TOTAL_LENGTH\" INTEGER NOT NULL ," + // 7: VideoTotalLength
                "\"EDITOR_MODEL_ID\" TEXT," + // 8: editorModelId
                "\"PUBLISHER_MODEL_ID\" TEXT);"); // 9: publisherModelId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_DETAIL_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookDetailModel entity) {
        // After clearing, unbound parameters read as NULL, so skipping a null field below stores
        // NULL rather than a value left over from a previous entity.
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
 
        String BookName = entity.getBookName();
        if (BookName != null) {
            stmt.bindString(2, BookName);
        }
 
        String CoverImg = entity.getCoverImg();
        if (CoverImg != null) {
            stmt.bindString(3, CoverImg);
        }
 
        String Summary = entity.getSummary();
        if (Summary != null) {
            stmt.bindString(4, Summary);
        }
 
        String EBookUrl = entity.getEBookUrl();
        if (EBookUrl != null) {
            stmt.bindString(5, EBookUrl);
        }
        // VideoCount and VideoTotalLength are primitive ints and are always bound; the string
        // fields are bound only when non-null.
        stmt.bindLong(6, entity.getVideoCount());
 
        String VideoTotalSize = entity.getVideoTotalSize();
        if (VideoTotalSize != null) {
            stmt.bindString(7, VideoTotalSize);
        }
        stmt.bindLong(8, entity.getVideoTotalLength());
 
        String editorModelId = entity.getEditorModelId();
        if (editorModelId != null) {
            stmt.bindString(9, editorModelId);
        }
 
        String publisherModelId = entity.getPublisherModelId();
        if (publisherModelId != null) {
            stmt.bindString(10, publisherModelId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookDetailModel entity) {
        // Same bindings as the DatabaseStatement overload, for the plain Android statement type;
        // indexes and null handling must stay identical in both.
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
 
        String BookName = entity.getBookName();
        if (BookName != null) {
            stmt.bindString(2, BookName);
        }
 
        String CoverImg = entity.getCoverImg();
        if (CoverImg != null) {
            stmt.bindString(3, CoverImg);
        }
 
        String Summary = entity.getSummary();
        if (Summary != null) {
            stmt.bindString(4, Summary);
        }
 
        String EBookUrl = entity.getEBookUrl();
        if (EBookUrl != null) {
            stmt.bindString(5, EBookUrl);
        }
        stmt.bindLong(6, entity.getVideoCount());
 
        String VideoTotalSize = entity.getVideoTotalSize();
        if (VideoTotalSize != null) {
            stmt.bindString(7, VideoTotalSize);
        }
        stmt.bindLong(8, entity.getVideoTotalLength());
 
        String editorModelId = entity.getEditorModelId();
        if (editorModelId != null) {
            stmt.bindString(9, editorModelId);
        }
 
        String publisherModelId = entity.getPublisherModelId();
        if (publisherModelId != null) {
            stmt.bindString(10, publisherModelId);
        }
    }

    @Override
    protected final void attachEntity(BookDetailModel entity) {
        super.attachEntity(entity);
        // Gives the entity the session so it can reach related DAOs; the value is null if this DAO
        // was built with the one-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the ID at the row's offset; a SQL NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BookDetailModel readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. Text columns map SQL NULL to null, and int columns are
        // read directly because the schema forbids NULL there.
        BookDetailModel entity = new BookDetailModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // BookName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // CoverImg
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Summary
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // EBookUrl
            cursor.getInt(offset + 5), // VideoCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // VideoTotalSize
            cursor.getInt(offset + 7), // VideoTotalLength
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // editorModelId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // publisherModelId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BookDetailModel entity, int offset) {
        // Refills an existing entity in place with the same per-column mapping as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBookName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCoverImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEBookUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVideoCount(cursor.getInt(offset + 5));
        entity.setVideoTotalSize(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVideoTotalLength(cursor.getInt(offset + 7));
        entity.setEditorModelId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPublisherModelId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(BookDetailModel entity, long rowId) {
        // The key is the caller-supplied string ID, so the SQLite rowId is ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BookDetailModel entity) {
        // getKey tolerates a null entity; hasKey below does not.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookDetailModel entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "editor" and "publisher" to-one relationships of BookDetailModel. */
    protected String getSelectDeep() {
        // Built once and reused. T is this table, T0 the chief editor table and T1 the publisher
        // table, and their columns are listed in that order so loadCurrentDeep can read them by
        // position.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getChiefEditorModelDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPublisherModelDao().getAllColumns());
            builder.append(" FROM BOOK_DETAIL_MODEL T");
            // LEFT JOIN keeps a book whose foreign-key column is NULL or matches no row; the
            // joined columns then come back as NULL.
            builder.append(" LEFT JOIN CHIEF_EDITOR_MODEL T0 ON T.\"EDITOR_MODEL_ID\"=T0.\"ID\"");
            builder.append(" LEFT JOIN PUBLISHER_MODEL T1 ON T.\"PUBLISHER_MODEL_ID\"=T1.\"ID\"");
            // The trailing space lets callers append WHERE or any other clause directly, as
            // loadDeep and queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected BookDetailModel loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the book starting at column 0; lock tells loadCurrent whether to take the
        // identity-scope lock itself.
        BookDetailModel entity = loadCurrent(cursor, 0, lock);
        // Joined columns start right after this table's columns. With ten book columns, the editor
        // columns begin at index 10, and the publisher columns begin at 10 plus the editor DAO's
        // column count.
        int offset = getAllColumns().length;

        entity.setEditor(loadCurrentOther(daoSession.getChiefEditorModelDao(), cursor, offset));
        offset += daoSession.getChiefEditorModelDao().getAllColumns().length;

        entity.setPublisher(loadCurrentOther(daoSession.getPublisherModelDao(), cursor, offset));

        return entity;    
    }

    public BookDetailModel loadDeep(Long key) {
        // assertSinglePk requires exactly one primary-key column, because the WHERE clause below
        // binds a single argument.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The Long is passed as decimal text, so key 42 becomes the argument "42" compared against
        // T."ID".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null. A first row that is not also the last means more than one
            // match, which is rejected with the total count in the message.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load is not wrapped in the identity-scope lock that
            // loadAllDeepFromCursor takes.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new BookDetailModel objects. */
    public List<BookDetailModel> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized from getCount so it does not grow while filling. An empty cursor
        // returns an empty list without touching the identity scope.
        int count = cursor.getCount();
        List<BookDetailModel> list = new ArrayList<BookDetailModel>(count);
        
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole batch and room is reserved for count entries,
            // so each row loads with lock false; the finally unlocks even if a row throws.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Takes ownership of the cursor and closes it whether or not reading throws.
     */
    protected List<BookDetailModel> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<BookDetailModel> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep select's trailing space, so it must carry its
        // own keyword, e.g. "WHERE T.\"ID\"=?", with columns qualified by the T, T0 or T1 aliases;
        // selectionArg fills its placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
