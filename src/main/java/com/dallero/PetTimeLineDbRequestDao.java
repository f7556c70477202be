/*
 * Maps the pet_time_line_request SQLite table to PetTimeLineDbRequest objects through greenDAO,
 * keyed by the text uriKey rather than a row id. The static createTable and dropTable methods set
 * up and tear down the schema. greenDAO calls bindValues to write an entity's four fields into a
 * statement and readEntity or readKey to build them back from a cursor row. The Properties
 * indexes, the CREATE TABLE column order, the bind positions and the cursor offsets must all stay
 * in the same order.
 */
package com.dallero;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table pet_time_line_request.
*/
public class PetTimeLineDbRequestDao extends AbstractDao<PetTimeLineDbRequest, String> {

    /**
     * Table name shared by the DDL below and by greenDAO when it builds its own statements.
     */
    public static final String TABLENAME = "pet_time_line_request";

    /**
     * Properties of entity PetTimeLineDbRequest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal argument (0 to 3) is the column position used by readEntity, and true marks
         * URI_KEY as the primary key.
         */
        public final static Property UriKey = new Property(0, String.class, "uriKey", true, "URI_KEY");
        public final static Property Ids = new Property(1, String.class, "ids", false, "IDS");
        public final static Property Extras = new Property(2, String.class, "extras", false, "EXTRAS");
        public final static Property LastModified = new Property(3, Long.class, "lastModified", false, "LAST_MODIFIED");
    };


    public PetTimeLineDbRequestDao(DaoConfig config) {
        super(config);
    }
    
    public PetTimeLineDbRequestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'pet_time_line_request' (" + //
                "'URI_KEY' TEXT PRIMARY KEY NOT NULL ," + // 0: uriKey
                "'IDS' TEXT," + // 1: ids
                "'EXTRAS' TEXT," + // 2: extras
                "'LAST_MODIFIED' INTEGER);"); // 3: lastModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table throws an SQLException from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'pet_time_line_request'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PetTimeLineDbRequest entity) {
        // The statement is reused across rows, so clearing first makes every skipped null field
        // bind as SQL NULL instead of keeping the previous row's value.
        stmt.clearBindings();
 
        String uriKey = entity.getUriKey();
        // A null uriKey leaves parameter 1 NULL, which the NOT NULL primary key rejects on insert.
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
            // Bind positions are 1-based, so column index 3 in Properties maps to parameter 4.
            stmt.bindLong(4, lastModified);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PetTimeLineDbRequest readEntity(Cursor cursor, int offset) {
        // Each column is null-checked first, because getLong on a NULL column would return 0
        // rather than null.
        PetTimeLineDbRequest entity = new PetTimeLineDbRequest( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uriKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ids
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // extras
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // lastModified
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PetTimeLineDbRequest entity, int offset) {
        // Refills an existing instance in place, following the same column order as the
        // constructor-based readEntity.
        entity.setUriKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIds(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExtras(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastModified(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(PetTimeLineDbRequest entity, long rowId) {
        // The key is the caller-supplied uriKey, so the SQLite rowId is ignored and the entity
        // keeps the key it already had.
        return entity.getUriKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(PetTimeLineDbRequest entity) {
        if(entity != null) {
            return entity.getUriKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh rows of this entity, not only insert and
        // load them.
        return true;
    }
    
}
