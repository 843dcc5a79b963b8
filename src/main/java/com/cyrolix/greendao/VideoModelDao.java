/*
 * Maps VideoModel objects to and from the VIDEO_MODEL SQLite table for the greenDAO AbstractDao
 * base class, which calls these hooks during inserts, updates, loads and deletes. The base class
 * gets the row layout from Properties and createTable. On writes it calls the bindValues overloads
 * to fill statement parameters, and on reads it calls readEntity and readKey to rebuild objects
 * from cursor columns. The String Id column is the primary key. The two _query methods cache one
 * query each on this DAO and run it for a given BookId, listing the videos of a book.
 */
package com.cyrolix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyrolix.ar.model.VideoModel;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "VIDEO_MODEL".
*/
public class VideoModelDao extends AbstractDao<VideoModel, String> {

    /**
     * Table name used by greenDAO; createTable and dropTable spell the same name out literally, so
     * a rename must touch all three.
     */
    public static final String TABLENAME = "VIDEO_MODEL";

    /**
     * Properties of entity VideoModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position: 0 to 10 here, matching the
         * createTable order, the readEntity cursor offsets and, plus one, the bind indices in
         * bindValues.
         */
        public final static Property Id = new Property(0, String.class, "Id", true, "ID");
        public final static Property VideoName = new Property(1, String.class, "VideoName", false, "VIDEO_NAME");
        public final static Property VideoSize = new Property(2, String.class, "VideoSize", false, "VIDEO_SIZE");
        public final static Property VideoPage = new Property(3, String.class, "VideoPage", false, "VIDEO_PAGE");
        public final static Property VideoLength = new Property(4, String.class, "VideoLength", false, "VIDEO_LENGTH");
        public final static Property ThumbnailPath = new Property(5, String.class, "ThumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property VideoPath = new Property(6, String.class, "VideoPath", false, "VIDEO_PATH");
        public final static Property PageImage = new Property(7, String.class, "PageImage", false, "PAGE_IMAGE");
        public final static Property BookId = new Property(8, String.class, "BookId", false, "BOOK_ID");
        /**
         * Primitive boolean, so the column is declared INTEGER NOT NULL and stored as 1 or 0.
         */
        public final static Property IsCaChe = new Property(9, boolean.class, "isCaChe", false, "IS_CA_CHE");
        /**
         * Primitive float, stored as REAL NOT NULL; readEntity reads it back with getFloat.
         */
        public final static Property VideoDownloadProgress = new Property(10, float.class, "videoDownloadProgress", false, "VIDEO_DOWNLOAD_PROGRESS");
    }

    /**
     * Built on the first call to _queryBookDetailModel_VideoList and reused afterwards; guarded by
     * synchronizing on this DAO.
     */
    private Query<VideoModel> bookDetailModel_VideoListQuery;
    /**
     * Same lazy caching as the field above, kept separately for _queryBookListModel_VideoList.
     */
    private Query<VideoModel> bookListModel_VideoListQuery;

    public VideoModelDao(DaoConfig config) {
        super(config);
    }
    
    public VideoModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on an existing database leaves the current table
        // alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The nine String properties become nullable TEXT columns, while the two primitive
        // properties get NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_MODEL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Id
                "\"VIDEO_NAME\" TEXT," + // 1: VideoName
                "\"VIDEO_SIZE\" TEXT," + // 2: VideoSize
                "\"VIDEO_PAGE\" TEXT," + // 3: VideoPage
                "\"VIDEO_LENGTH\" TEXT," + // 4: VideoLength
                "\"THUMBNAIL_PATH\" TEXT," + // 5: ThumbnailPath
                "\"VIDEO_PATH\" TEXT," + // 6: VideoPath
                "\"PAGE_IMAGE\" TEXT," + // 7: PageImage
                "\"BOOK_ID\" TEXT," + // 8: BookId
                "\"IS_CA_CHE\" INTEGER NOT NULL ," + // 9: isCaChe
                "\"VIDEO_DOWNLOAD_PROGRESS\" REAL NOT NULL );"); // 10: videoDownloadProgress
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, this statement throws if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoModel entity) {
        // Statements are reused between entities, so old values are cleared first; a null field
        // then skips its bind and the parameter stays SQL NULL instead of keeping the previous
        // row's value.
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
 
        String VideoName = entity.getVideoName();
        if (VideoName != null) {
            stmt.bindString(2, VideoName);
        }
 
        String VideoSize = entity.getVideoSize();
        if (VideoSize != null) {
            stmt.bindString(3, VideoSize);
        }
 
        String VideoPage = entity.getVideoPage();
        if (VideoPage != null) {
            stmt.bindString(4, VideoPage);
        }
 
        String VideoLength = entity.getVideoLength();
        if (VideoLength != null) {
            stmt.bindString(5, VideoLength);
        }
 
        String ThumbnailPath = entity.getThumbnailPath();
        if (ThumbnailPath != null) {
            stmt.bindString(6, ThumbnailPath);
        }
 
        String VideoPath = entity.getVideoPath();
        if (VideoPath != null) {
            stmt.bindString(7, VideoPath);
        }
 
        String PageImage = entity.getPageImage();
        if (PageImage != null) {
            stmt.bindString(8, PageImage);
        }
 
        String BookId = entity.getBookId();
        if (BookId != null) {
            stmt.bindString(9, BookId);
        }
        // SQLite has no boolean type, so true is written as 1 and false as 0; readEntity treats
        // any non-zero value as true.
        stmt.bindLong(10, entity.getIsCaChe() ? 1L: 0L);
        stmt.bindDouble(11, entity.getVideoDownloadProgress());
    }

    /**
     * Same binding as the DatabaseStatement overload but on a raw android SQLiteStatement; both
     * must use the same index order or inserts would differ by path.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoModel entity) {
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
 
        String VideoName = entity.getVideoName();
        if (VideoName != null) {
            stmt.bindString(2, VideoName);
        }
 
        String VideoSize = entity.getVideoSize();
        if (VideoSize != null) {
            stmt.bindString(3, VideoSize);
        }
 
        String VideoPage = entity.getVideoPage();
        if (VideoPage != null) {
            stmt.bindString(4, VideoPage);
        }
 
        String VideoLength = entity.getVideoLength();
        if (VideoLength != null) {
            stmt.bindString(5, VideoLength);
        }
 
        String ThumbnailPath = entity.getThumbnailPath();
        if (ThumbnailPath != null) {
            stmt.bindString(6, ThumbnailPath);
        }
 
        String VideoPath = entity.getVideoPath();
        if (VideoPath != null) {
            stmt.bindString(7, VideoPath);
        }
 
        String PageImage = entity.getPageImage();
        if (PageImage != null) {
            stmt.bindString(8, PageImage);
        }
 
        String BookId = entity.getBookId();
        if (BookId != null) {
            stmt.bindString(9, BookId);
        }
        stmt.bindLong(10, entity.getIsCaChe() ? 1L: 0L);
        stmt.bindDouble(11, entity.getVideoDownloadProgress());
    }

    @Override
    protected final String updateKeyAfterInsert(VideoModel entity, long rowId) {
        // The key is the entity's own String Id, so the numeric SQLite rowId is ignored; an entity
        // inserted with a null Id gets no key back here.
        return entity.getId();
    }
    
    @Override
    public String getKey(VideoModel entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoModel entity) {
        // Unlike getKey, this calls getId directly and so expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public VideoModel readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so a row with other
        // columns before it still maps correctly; with offset 3, Id comes from column 3 and
        // videoDownloadProgress from column 13.
        VideoModel entity = new VideoModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // VideoName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // VideoSize
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // VideoPage
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // VideoLength
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ThumbnailPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // VideoPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // PageImage
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // BookId
            cursor.getShort(offset + 9) != 0, // isCaChe
            cursor.getFloat(offset + 10) // videoDownloadProgress
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoModel entity, int offset) {
        // Fills an existing object in place using the same column order as the constructor path
        // above, overwriting every field, including the Id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVideoName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideoSize(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideoPage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVideoLength(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumbnailPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVideoPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPageImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBookId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsCaChe(cursor.getShort(offset + 9) != 0);
        entity.setVideoDownloadProgress(cursor.getFloat(offset + 10));
     }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the first column of the entity, the ID primary key, giving null when it is
        // SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    
    /** Internal query to resolve the "videoList" to-many relationship of BookDetailModel. */
    public List<VideoModel> _queryBookDetailModel_VideoList(String BookId) {
        // Locking on the DAO ensures only one thread builds and stores the shared query; later
        // calls find it already set.
        synchronized (this) {
            if (bookDetailModel_VideoListQuery == null) {
                QueryBuilder<VideoModel> queryBuilder = queryBuilder();
                // The BOOK_ID condition becomes query parameter 0, which setParameter fills on
                // each call, so one built query serves every BookId.
                queryBuilder.where(Properties.BookId.eq(null));
                bookDetailModel_VideoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own instance of the query, so setting the
        // parameter here cannot change the value another thread is using.
        Query<VideoModel> query = bookDetailModel_VideoListQuery.forCurrentThread();
        query.setParameter(0, BookId);
        return query.list();
    }

    /** Internal query to resolve the "videoList" to-many relationship of BookListModel. */
    public List<VideoModel> _queryBookListModel_VideoList(String BookId) {
        synchronized (this) {
            if (bookListModel_VideoListQuery == null) {
                // Builds the same BOOK_ID filter as the BookDetailModel query, but it is cached in
                // a separate field.
                QueryBuilder<VideoModel> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.BookId.eq(null));
                bookListModel_VideoListQuery = queryBuilder.build();
            }
        }
        // Per-thread instance as above; list runs the query at once and returns every VideoModel
        // row whose BOOK_ID matches.
        Query<VideoModel> query = bookListModel_VideoListQuery.forCurrentThread();
        query.setParameter(0, BookId);
        return query.list();
    }

}
