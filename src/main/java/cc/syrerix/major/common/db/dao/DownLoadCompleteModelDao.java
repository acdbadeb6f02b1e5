/*
 * Maps DownLoadCompleteModel entities to rows of DOWN_LOAD_COMPLETE_MODEL for greenDAO. Properties
 * names the columns for queries, createTable and dropTable issue the DDL, bindValues fills insert
 * and update statements from an entity, and readKey and both readEntity methods rebuild entities
 * from cursor rows. All of them share one column order: property ordinal i is cursor column
 * offset+i and statement parameter i+1. A new column must therefore be added at the same position
 * in each place.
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

import cc.syrerix.major.common.db.DownLoadCompleteModel;

/**
 * DAO for table "DOWN_LOAD_COMPLETE_MODEL".
 */
public class DownLoadCompleteModelDao extends AbstractDao<DownLoadCompleteModel, Long> {

    public static final String TABLENAME = "DOWN_LOAD_COMPLETE_MODEL";

    /**
     * Properties of entity DownLoadCompleteModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id maps to _id, SQLite's rowid alias, and it is the only primary-key property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property ItemInfo = new Property(2, String.class, "itemInfo", false, "ITEM_INFO");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        /**
         * The primitive int and long properties map to NOT NULL columns and are read without null
         * checks.
         */
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property TotalBytes = new Property(5, long.class, "totalBytes", false, "TOTAL_BYTES");
        public final static Property CachePath = new Property(6, String.class, "cachePath", false, "CACHE_PATH");
    }


    public DownLoadCompleteModelDao(DaoConfig config) {
        super(config);
    }

    public DownLoadCompleteModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // This is empty when DaoMaster.onCreate creates the table and IF NOT EXISTS when the
        // upgrade helper runs creation again.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_LOAD_COMPLETE_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"ITEM_INFO\" TEXT," + // 2: itemInfo
                "\"URL\" TEXT," + // 3: url
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"TOTAL_BYTES\" INTEGER NOT NULL ," + // 5: totalBytes
                "\"CACHE_PATH\" TEXT);"); // 6: cachePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_LOAD_COMPLETE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownLoadCompleteModel entity) {
        // Clears the values left from the previous entity, so a null field below binds NULL rather
        // than a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // id.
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
        // Status and totalBytes are primitives, so they are always bound; an unset field stores 0.
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getTotalBytes());
 
        String cachePath = entity.getCachePath();
        if (cachePath != null) {
            stmt.bindString(7, cachePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownLoadCompleteModel entity) {
        // Wraps the raw statement so that both statement types share the single binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row, as in a joined query;
        // column 0 of that range is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DownLoadCompleteModel readEntity(Cursor cursor, int offset) {
        // The arguments follow the full constructor's parameter order, which is the same as the
        // column order.
        DownLoadCompleteModel entity = new DownLoadCompleteModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // itemInfo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.getInt(offset + 4), // status
            cursor.getLong(offset + 5), // totalBytes
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // cachePath
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownLoadCompleteModel entity, int offset) {
        // Refills an existing instance in place, for example when greenDAO refreshes an entity it
        // already holds in its identity scope.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setItemInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setTotalBytes(cursor.getLong(offset + 5));
        entity.setCachePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownLoadCompleteModel entity, long rowId) {
        // Copies the row id that SQLite assigned back onto the entity, so later updates and
        // deletes find the row. For example, the first insert into an empty table sets id to 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownLoadCompleteModel entity) {
        // This check tolerates a null entity, unlike hasKey, which dereferences it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownLoadCompleteModel entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO refresh and update entity instances in place.
        return true;
    }
    
}
