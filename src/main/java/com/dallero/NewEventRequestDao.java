/*
 * Maps NewEventRequest objects to rows of the new_event_request table through greenDAO's
 * AbstractDao, with a text URI key as primary key rather than a numeric row id. createTable and
 * dropTable run the DDL, bindValues puts the four entity fields into a prepared statement, and
 * readKey and the two readEntity methods read them back from a cursor. Positions 0 to 3 are shared
 * by the Properties ordinals, the DDL columns, the cursor offsets and the bind indexes (one
 * higher), so a column change must be applied to all of them.
 */
package com.dallero;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "new_event_request".
*/
public class NewEventRequestDao extends AbstractDao<NewEventRequest, String> {

    /**
     * The DDL below repeats this name as literal text, so both places change together.
     */
    public static final String TABLENAME = "new_event_request";

    /**
     * Properties of entity NewEventRequest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
    
        /**
         * Ordinal 0 is the primary key; ordinals equal the cursor offsets used in readEntity.
         */
        public final static Property UriKey = new Property(0, String.class, "uriKey", true, "URI_KEY");
        public final static Property Ids = new Property(1, String.class, "ids", false, "IDS");
        public final static Property Extras = new Property(2, String.class, "extras", false, "EXTRAS");
        public final static Property LastModified = new Property(3, Long.class, "lastModified", false, "LAST_MODIFIED");
    };


    public NewEventRequestDao(DaoConfig config) {
        super(config);
    }
    
    public NewEventRequestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true adds IF NOT EXISTS, making the call a no-op when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'new_event_request' (" +
                "'URI_KEY' TEXT PRIMARY KEY NOT NULL ," + // 0: uriKey
                "'IDS' TEXT," + // 1: ids
                "'EXTRAS' TEXT," + // 2: extras
                "'LAST_MODIFIED' INTEGER);"); // 3: lastModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'new_event_request'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewEventRequest entity) {
        // Clearing first means a null field skipped below is stored as SQL NULL, not a value bound
        // for the previous entity; a null uriKey fails the NOT NULL key and the row is refused.
        stmt.clearBindings();

        String uriKey = entity.getUriKey();
        if (uriKey != null) {
            // Statement indexes start at 1, so URI_KEY binds at 1 and LAST_MODIFIED at 4.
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
        // offset is the first column of this entity in the row; offset 4 reads the key from column
        // 4.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewEventRequest readEntity(Cursor cursor, int offset) {
        // Arguments run uriKey, ids, extras, lastModified to match the constructor; NULL columns
        // give null fields.
        NewEventRequest entity = new NewEventRequest(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uriKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ids
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // extras
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // lastModified
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewEventRequest entity, int offset) {
        // Overwrites each field of the given entity, setting null where the column is NULL.
        entity.setUriKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIds(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExtras(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastModified(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(NewEventRequest entity, long rowId) {
        // The entity's own URI key is the key, so the row id from the insert is discarded.
        return entity.getUriKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(NewEventRequest entity) {
        // Null in, null out, instead of an exception.
        if(entity != null) {
            return entity.getUriKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Every field has a setter, as the in-place readEntity requires, so the entity is reported
        // as updateable.
        return true;
    }
    
}
