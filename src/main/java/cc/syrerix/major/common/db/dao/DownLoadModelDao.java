/*
 * Maps DownLoadModel entities to rows of DOWN_LOAD_MODEL for greenDAO, and DbHelper runs every
 * download-table query through it. Properties supplies the column handles used in where clauses,
 * createTable and dropTable issue the DDL, bindValues writes an entity into an insert or update
 * statement, and readKey and both readEntity methods read one back from a cursor. Property ordinal
 * i, cursor column offset+i and statement parameter i+1 all refer to the same column, so all of
 * these must change together when a column is added.
 */
package cc.syrerix.major.common.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import cc.syrerix.major.common.db.DownLoadModel;

/**
 * DAO for table "DOWN_LOAD_MODEL".
 */
public class DownLoadModelDao extends AbstractDao<DownLoadModel, Long> {

    public static final String TABLENAME = "DOWN_LOAD_MODEL";

    /**
     * Properties of entity DownLoadModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id is the primary key and maps to _id, the alias SQLite gives the rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * DbHelper filters on Key for lookups by key and for deletions by a list of keys. The DDL
         * gives it no unique index, so several rows may share a key.
         */
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property ItemInfo = new Property(2, String.class, "itemInfo", false, "ITEM_INFO");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property TotalBytes = new Property(5, long.class, "totalBytes", false, "TOTAL_BYTES");
        /**
         * The downloaded and total byte counts are primitive longs, so both are 0 until set, never
         * NULL.
         */
        public final static Property DownloadedBytes = new Property(6, long.class, "downloadedBytes", false, "DOWNLOADED_BYTES");
        /**
         * The task id is a primitive int stored in a NOT NULL column.
         */
        public final static Property TaskId = new Property(7, int.class, "taskId", false, "TASK_ID");
        public final static Property CachePath = new Property(8, String.class, "cachePath", false, "CACHE_PATH");
    }


    public DownLoadModelDao(DaoConfig config) {
        super(config);
    }

    public DownLoadModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The upgrade helper passes true so that this table is left alone when it already exists;
        // onCreate passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_LOAD_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"ITEM_INFO\" TEXT," + // 2: itemInfo
                "\"URL\" TEXT," + // 3: url
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"TOTAL_BYTES\" INTEGER NOT NULL ," + // 5: totalBytes
                "\"DOWNLOADED_BYTES\" INTEGER NOT NULL ," + // 6: downloadedBytes
                "\"TASK_ID\" INTEGER NOT NULL ," + // 7: taskId
                "\"CACHE_PATH\" TEXT);"); // 8: cachePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_LOAD_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownLoadModel entity) {
        // Resets earlier bindings, so each nullable field that is skipped below goes to the
        // database as NULL rather than as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With no id, parameter 1 stays NULL and SQLite picks the next AUTOINCREMENT value. This
        // is how DbHelper.update inserts a model built from JS that has no id and no row with its
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String itemInfo = entity.getItemInfo();
        if (itemInfo != null) {
            stmt.bindString(3, itemInfo);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        // Status, both byte counts and taskId are primitives and are always bound, in column order
        // 5 to 8.
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getTotalBytes());
        stmt.bindLong(7, entity.getDownloadedBytes());
        stmt.bindLong(8, entity.getTaskId());
 
        String cachePath = entity.getCachePath();
        if (cachePath != null) {
            stmt.bindString(9, cachePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownLoadModel entity) {
        // Adapts the raw SQLiteStatement so that one binding routine serves both statement types.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column, which starts this entity's columns at the given offset; NULL
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DownLoadModel readEntity(Cursor cursor, int offset) {
        // The constructor's parameters run in column order, so offset+0 through offset+8 line up
        // with id through cachePath.
        DownLoadModel entity = new DownLoadModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // itemInfo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.getInt(offset + 4), // status
            cursor.getLong(offset + 5), // totalBytes
            cursor.getLong(offset + 6), // downloadedBytes
            cursor.getInt(offset + 7), // taskId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // cachePath
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownLoadModel entity, int offset) {
        // Overwrites every field of an existing instance from the row, for example when greenDAO
        // refreshes an entity it already caches.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setItemInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setTotalBytes(cursor.getLong(offset + 5));
        entity.setDownloadedBytes(cursor.getLong(offset + 6));
        entity.setTaskId(cursor.getInt(offset + 7));
        entity.setCachePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownLoadModel entity, long rowId) {
        // Sets the new row id on the entity, so the object insertList passed in now carries its
        // id. For example, a list of three inserted into an empty table gets ids 1, 2 and 3.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownLoadModel entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownLoadModel entity) {
        // DbHelper.insertList calls insertOrReplaceInTx, which uses this check to tell entities
        // that already carry an id from new ones.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO write changes back into entity instances it already holds.
        return true;
    }
    
}
