/*
 * Maps MarketDetailDb objects to the market_detail table through greenDAO's AbstractDao, keyed by
 * the text id, with a serialized string and a nullable lastModified number. createTable and
 * dropTable manage the schema, bindValues writes an entity into a prepared statement, and readKey
 * and the readEntity methods rebuild a key or entity from a cursor row. All of them share the
 * column order id, serialized string, lastModified.
 */
package com.dallero;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Item rows keyed by id; each holds one item serialized with Gson.
 */
public class MarketDetailDbDao extends AbstractDao<MarketDetailDb, String> {

    public static final String TABLENAME = "market_detail";

    /**
     * Each Property's ordinal is its column index, so ordinal 2 is LAST_MODIFIED, stored as an
     * SQLite INTEGER.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property SerializableString = new Property(1, String.class, "serializableString", false, "SERIALIZABLE_STRING");
        public final static Property LastModified = new Property(2, Long.class, "lastModified", false, "LAST_MODIFIED");
    };

    public MarketDetailDbDao(DaoConfig config) {
        super(config);
    }

    public MarketDetailDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the table is created only when absent, so calling this on an
        // existing schema does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'market_detail' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'SERIALIZABLE_STRING' TEXT," + // 1: serializableString
                "'LAST_MODIFIED' INTEGER);"); // 2: lastModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'market_detail'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MarketDetailDb entity) {
        // Clearing first stops bindings from the previous entity on this reused statement leaking
        // into this one; each null field below is then written as SQL NULL.
        stmt.clearBindings();

        String id = entity.getId();
        // A null id stays unbound, and the NOT NULL primary key then rejects the row.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String serializableString = entity.getSerializableString();
        if (serializableString != null) {
            stmt.bindString(2, serializableString);
        }

        Long lastModified = entity.getLastModified();
        // Only a non-null Long is unboxed for bindLong, so a missing timestamp is stored as NULL
        // instead of throwing.
        if (lastModified != null) {
            stmt.bindLong(3, lastModified);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from the column at offset; NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MarketDetailDb readEntity(Cursor cursor, int offset) {
        // Reads three columns from offset; with offset 0 that is id at 0, string at 1 and
        // lastModified at 2, where a NULL column gives a null Long instead of 0.
        MarketDetailDb entity = new MarketDetailDb( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serializableString
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // lastModified
                );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MarketDetailDb entity, int offset) {
        // Fills an existing entity in place from the same three columns, keeping NULL columns as
        // null fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSerializableString(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastModified(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected String updateKeyAfterInsert(MarketDetailDb entity, long rowId) {
        // The key is the text id already on the entity, so the SQLite row id passed in is not
        // used.
        return entity.getId();
    }

    @Override
    public String getKey(MarketDetailDb entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows of this table, not only insert them.
        return true;
    }

}
