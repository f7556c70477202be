/*
 * Maps MatchRequest objects to rows of the match_request table through greenDAO's AbstractDao,
 * using a text URI key as primary key instead of a numeric row id. createTable and dropTable run
 * the DDL, bindValues writes the entity's four fields into a prepared statement, and readKey and
 * both readEntity methods read them from a cursor row. Positions 0 to 3 are shared by the
 * Properties ordinals, the DDL column order, the cursor offsets and the bind indexes (one higher),
 * so they must change together.
 */
package com.dallero;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "match_request".
*/
public class MatchRequestDao extends AbstractDao<MatchRequest, String> {

    /**
     * createTable and dropTable write this name as literal text, so a rename must be made there
     * too.
     */
    public static final String TABLENAME = "match_request";

    /**
     * Properties of entity MatchRequest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
    
        /**
         * Ordinal 0 is flagged as primary key; ordinals match the cursor offsets read in
         * readEntity.
         */
        public final static Property UriKey = new Property(0, String.class, "uriKey", true, "URI_KEY");
        public final static Property Ids = new Property(1, String.class, "ids", false, "IDS");
        public final static Property Extras = new Property(2, String.class, "extras", false, "EXTRAS");
        public final static Property LastModified = new Property(3, Long.class, "lastModified", false, "LAST_MODIFIED");
    };


    public MatchRequestDao(DaoConfig config) {
        super(config);
    }
    
    public MatchRequestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true adds IF NOT EXISTS, so creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'match_request' (" +
                "'URI_KEY' TEXT PRIMARY KEY NOT NULL ," + // 0: uriKey
                "'IDS' TEXT," + // 1: ids
                "'EXTRAS' TEXT," + // 2: extras
                "'LAST_MODIFIED' INTEGER);"); // 3: lastModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'match_request'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MatchRequest entity) {
        // Clearing makes any field skipped below for being null go in as SQL NULL rather than a
        // value from the previous bind; a null uriKey then breaks the NOT NULL key and the insert
        // is refused.
        stmt.clearBindings();

        String uriKey = entity.getUriKey();
        if (uriKey != null) {
            // Binding indexes start at 1, so column 0 binds at 1 and column 3 at 4.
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
            stmt.bindLong(4, lastModified);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; with offset 2 the key comes from
        // column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MatchRequest readEntity(Cursor cursor, int offset) {
        // Order is uriKey, ids, extras, lastModified, as the constructor expects; NULL columns
        // become null fields.
        MatchRequest entity = new MatchRequest(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uriKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ids
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // extras
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // lastModified
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MatchRequest entity, int offset) {
        // Replaces all four fields on the passed entity, writing null where the column is NULL.
        entity.setUriKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIds(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExtras(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastModified(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MatchRequest entity, long rowId) {
        // The key is the entity's own string, so the SQLite row id is ignored.
        return entity.getUriKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MatchRequest entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getUriKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // All fields have setters, which the in-place readEntity uses, so the DAO reports the
        // entity as updateable.
        return true;
    }
    
}
