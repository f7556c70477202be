/*
 * Maps FollowUserRequestDb objects to rows of the follow_user_request table for greenDAO.
 * Properties gives each field a column index and name. Index order 0 to 3 matches createTable,
 * bindValues (as positions 1 to 4) and both readEntity methods, so these must change together. The
 * primary key is the caller-supplied text column URI_KEY, not a generated row id.
 */
package com.dallero;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * DAO for table "follow_user_request".
 */
public class FollowUserRequestDbDao extends AbstractDao<FollowUserRequestDb, String> {

    public static final String TABLENAME = "follow_user_request";

    /**
     * Properties of entity FollowUserRequestDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key, and only UriKey sets it to true.
         */
        public final static Property UriKey = new Property(0, String.class, "uriKey", true, "URI_KEY");
        public final static Property Ids = new Property(1, String.class, "ids", false, "IDS");
        public final static Property Extras = new Property(2, String.class, "extras", false, "EXTRAS");
        public final static Property LastModified = new Property(3, Long.class, "lastModified", false, "LAST_MODIFIED");
    }


    public FollowUserRequestDbDao(DaoConfig config) {
        super(config);
    }
    
    public FollowUserRequestDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // 'follow_user_request' (...), which does nothing when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'follow_user_request' (" + //
                "'URI_KEY' TEXT PRIMARY KEY NOT NULL ," + // 0: uriKey
                "'IDS' TEXT," + // 1: ids
                "'EXTRAS' TEXT," + // 2: extras
                "'LAST_MODIFIED' INTEGER);"); // 3: lastModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'follow_user_request'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FollowUserRequestDb entity) {
        // A null field skips its bind, so clearing first keeps a reused statement from carrying
        // the previous entity's value; after clearing, unbound parameters are NULL.
        stmt.clearBindings();
 
        String uriKey = entity.getUriKey();
        // A null uriKey stays unbound and so NULL, which the NOT NULL primary key rejects on
        // insert.
        if (uriKey != null) {
            stmt.bindString(1, uriKey);
        }
 
        String ids = entity.getIds();
        if (ids != null) {
            stmt.bindString(2, ids);
        }
 
        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(3, extras);
        }
 
        Long lastModified = entity.getLastModified();
        if (lastModified != null) {
            // Bind positions are 1-based, one above the Property index: lastModified is index 3
            // and is bound at position 4.
            stmt.bindLong(4, lastModified);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; the key is the first of them,
        // at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public FollowUserRequestDb readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getString or getLong on a NULL column
        // does not return null and would hide a missing value.
        FollowUserRequestDb entity = new FollowUserRequestDb( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uriKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ids
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // extras
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // lastModified
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FollowUserRequestDb entity, int offset) {
        // Reads the same four columns as above but writes them into an existing object instead of
        // creating a new one.
        entity.setUriKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIds(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExtras(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastModified(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected String updateKeyAfterInsert(FollowUserRequestDb entity, long rowId) {
        // The key is the caller's uriKey, so the SQLite rowId of the insert is ignored.
        return entity.getUriKey();
    }
    
    @Override
    public String getKey(FollowUserRequestDb entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getUriKey();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // true lets greenDAO update existing rows of this table by their URI_KEY.
        return true;
    }
    
}
