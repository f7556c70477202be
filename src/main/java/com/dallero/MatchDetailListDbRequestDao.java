/*
 * Maps MatchDetailListDbRequest objects to rows of the match_detail_list_db_request table through
 * greenDAO's AbstractDao, keyed by a text URI key rather than a numeric row id. createTable and
 * dropTable run the DDL, bindValues copies an entity's four fields into a prepared statement, and
 * readKey and the two readEntity methods pull them back out of a cursor row. Column positions 0 to
 * 3 are shared by the Properties ordinals, the DDL column order, the bind indexes (shifted by one)
 * and the cursor offsets, so a column change must be made in every one of them.
 */
package com.dallero;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "match_detail_list_db_request".
*/
public class MatchDetailListDbRequestDao extends AbstractDao<MatchDetailListDbRequest, String> {

    /**
     * The DDL strings below spell the table name out again instead of using this constant, so a
     * rename has to touch both.
     */
    public static final String TABLENAME = "match_detail_list_db_request";

    /**
     * Properties of entity MatchDetailListDbRequest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
    
        /**
         * Ordinal 0 with the primary-key flag set marks URI_KEY as the key; each ordinal equals
         * the cursor offset read for that field in readEntity.
         */
        public final static Property UriKey = new Property(0, String.class, "uriKey", true, "URI_KEY");
        public final static Property Ids = new Property(1, String.class, "ids", false, "IDS");
        public final static Property Extras = new Property(2, String.class, "extras", false, "EXTRAS");
        public final static Property LastModified = new Property(3, Long.class, "lastModified", false, "LAST_MODIFIED");
    };


    public MatchDetailListDbRequestDao(DaoConfig config) {
        super(config);
    }
    
    public MatchDetailListDbRequestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'match_detail_list_db_request' (" +
                "'URI_KEY' TEXT PRIMARY KEY NOT NULL ," + // 0: uriKey
                "'IDS' TEXT," + // 1: ids
                "'EXTRAS' TEXT," + // 2: extras
                "'LAST_MODIFIED' INTEGER);"); // 3: lastModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'match_detail_list_db_request'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MatchDetailListDbRequest entity) {
        // Clearing first makes every field skipped below for being null go in as SQL NULL, not a
        // value left bound from the previous entity; a null uriKey therefore hits the NOT NULL key
        // and the database rejects the row.
        stmt.clearBindings();

        String uriKey = entity.getUriKey();
        if (uriKey != null) {
            // Statement parameters count from 1, so column 0 (URI_KEY) binds at index 1 and column
            // 3 (LAST_MODIFIED) at index 4.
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
        // offset is where this entity's columns start in the cursor row, so with offset 5 the key
        // comes from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MatchDetailListDbRequest readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order uriKey, ids, extras, lastModified; a NULL
        // LAST_MODIFIED becomes a null Long, not 0.
        MatchDetailListDbRequest entity = new MatchDetailListDbRequest(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uriKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ids
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // extras
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // lastModified
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MatchDetailListDbRequest entity, int offset) {
        // Overwrites all four fields of the given entity, setting a field to null wherever its
        // column is NULL.
        entity.setUriKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIds(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExtras(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastModified(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MatchDetailListDbRequest entity, long rowId) {
        // The key is the entity's own string, so the SQLite row id produced by the insert is
        // ignored and the URI key is returned.
        return entity.getUriKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MatchDetailListDbRequest entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getUriKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // The entity has setters for every field, which the in-place readEntity above relies on,
        // so the DAO reports it as updateable.
        return true;
    }
    
}
