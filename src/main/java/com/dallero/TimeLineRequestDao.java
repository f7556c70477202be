package com.dallero;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * Maps the time_line_request SQLite table to TimeLineRequest objects through greenDAO, using the
 * text uriKey as primary key. createTable and dropTable manage the schema. greenDAO calls
 * bindValues when writing and readEntity or readKey when reading. Column order in Properties, the
 * DDL, bind parameters and cursor offsets must match.
 */
public class TimeLineRequestDao extends AbstractDao<TimeLineRequest, String> {

    public static final String TABLENAME = "time_line_request";

    /**
     * The ordinal is the cursor column position and the last string is the SQL column name; only
     * UriKey is flagged as the primary key.
     */
    public static class Properties {
        public final static Property UriKey = new Property(0, String.class, "uriKey", true, "URI_KEY");
        public final static Property Ids = new Property(1, String.class, "ids", false, "IDS");
        public final static Property Extras = new Property(2, String.class, "extras", false, "EXTRAS");
        public final static Property LastModified = new Property(3, Long.class, "lastModified", false, "LAST_MODIFIED");
    };

    public TimeLineRequestDao(DaoConfig config) {
        super(config);
    }

    public TimeLineRequestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated createTable call harmless when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'time_line_request' (" + // 
                "'URI_KEY' TEXT PRIMARY KEY NOT NULL ," + // 0: uriKey
                "'IDS' TEXT," + // 1: ids
                "'EXTRAS' TEXT," + // 2: extras
                "'LAST_MODIFIED' INTEGER);"); // 3: lastModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, execSQL throws if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'time_line_request'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TimeLineRequest entity) {
        // Clearing the reused statement ensures null fields below are inserted as NULL rather than
        // keeping the previous entity's values.
        stmt.clearBindings();

        String uriKey = entity.getUriKey();
        // If uriKey is null, parameter 1 stays NULL and the insert fails the NOT NULL primary-key
        // constraint.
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
            // Parameter 4 is 1-based and matches LastModified's ordinal 3.
            stmt.bindLong(4, lastModified);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key column is the first of this entity's columns, at offset + 0 in a cursor that may
        // hold other columns before it.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TimeLineRequest readEntity(Cursor cursor, int offset) {
        // Null checks keep SQL NULL as Java null; getLong alone would turn a NULL LAST_MODIFIED
        // into 0.
        TimeLineRequest entity = new TimeLineRequest( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uriKey
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ids
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // extras
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // lastModified
                );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TimeLineRequest entity, int offset) {
        // Overwrites every field of the given instance, including nulls for NULL columns.
        entity.setUriKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIds(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExtras(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastModified(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(TimeLineRequest entity, long rowId) {
        // The row id is not used as the key; the entity's own uriKey already identifies it.
        return entity.getUriKey();
    }

    /** @inheritdoc */
    @Override
    public String getKey(TimeLineRequest entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getUriKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // true allows greenDAO update operations on this entity type.
        return true;
    }

}
