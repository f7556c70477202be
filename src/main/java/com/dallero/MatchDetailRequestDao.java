/*
 * Maps MatchDetailRequest objects to rows of the match_detail_request table through greenDAO's
 * AbstractDao, keyed by a text URI key instead of a numeric row id. createTable and dropTable
 * issue the DDL, bindValues copies the four entity fields into a prepared statement, and readKey
 * plus the two readEntity methods read them back from a cursor. Positions 0 to 3 line up across
 * the Properties ordinals, the DDL columns, the cursor offsets and the bind indexes (which are one
 * higher), so any column change has to be kept consistent in all four.
 */
package com.dallero;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "match_detail_request".
*/
public class MatchDetailRequestDao extends AbstractDao<MatchDetailRequest, String> {

    /**
     * The table name is repeated as literal text in createTable and dropTable, so changing it here
     * alone is not enough.
     */
    public static final String TABLENAME = "match_detail_request";

    /**
     * Properties of entity MatchDetailRequest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
    
        /**
         * Ordinal 0 carries the primary-key flag; ordinals 0 to 3 are the cursor offsets used in
         * readEntity.
         */
        public final static Property UriKey = new Property(0, String.class, "uriKey", true, "URI_KEY");
        public final static Property Ids = new Property(1, String.class, "ids", false, "IDS");
        public final static Property Extras = new Property(2, String.class, "extras", false, "EXTRAS");
        public final static Property LastModified = new Property(3, Long.class, "lastModified", false, "LAST_MODIFIED");
    };


    public MatchDetailRequestDao(DaoConfig config) {
        super(config);
    }
    
    public MatchDetailRequestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, which turns the call into a no-op when the table is
        // already present instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'match_detail_request' (" +
                "'URI_KEY' TEXT PRIMARY KEY NOT NULL ," + // 0: uriKey
                "'IDS' TEXT," + // 1: ids
                "'EXTRAS' TEXT," + // 2: extras
                "'LAST_MODIFIED' INTEGER);"); // 3: lastModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'match_detail_request'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MatchDetailRequest entity) {
        // Bindings are cleared first so that any field left unbound below because it is null is
        // stored as SQL NULL rather than a leftover value; for URI_KEY that NULL violates NOT NULL
        // and the row is refused.
        stmt.clearBindings();

        String uriKey = entity.getUriKey();
        if (uriKey != null) {
            // Parameters are 1-based: URI_KEY at 1, IDS at 2, EXTRAS at 3, LAST_MODIFIED at 4.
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
        // offset marks the first column of this entity in the row, so the key sits at offset + 0;
        // offset 3 reads column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MatchDetailRequest readEntity(Cursor cursor, int offset) {
        // Argument order must match the constructor: uriKey, ids, extras, lastModified; NULL
        // columns give null fields, including a null Long for LAST_MODIFIED.
        MatchDetailRequest entity = new MatchDetailRequest(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uriKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ids
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // extras
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // lastModified
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MatchDetailRequest entity, int offset) {
        // Refills an existing instance field by field, replacing old values with null where the
        // column is NULL.
        entity.setUriKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIds(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExtras(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastModified(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MatchDetailRequest entity, long rowId) {
        // The row id from the insert is not the key here; the entity's own URI key is returned
        // unchanged.
        return entity.getUriKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MatchDetailRequest entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getUriKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Every field has a setter, as the in-place readEntity needs, so the DAO reports the
        // entity as updateable.
        return true;
    }
    
}
