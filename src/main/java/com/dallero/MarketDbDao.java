/*
 * Maps MarketDb objects to the two-column market table through greenDAO's AbstractDao, keyed by
 * the text id. createTable and dropTable manage the schema, bindValues fills a prepared statement
 * from an entity, and readKey and the two readEntity methods rebuild a key or entity from a cursor
 * row. They all rely on one column order: id, then the serialized string.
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
public class MarketDbDao extends AbstractDao<MarketDb, String> {

    public static final String TABLENAME = "market";

    /**
     * The ordinal of each Property matches its column position, which is also its cursor index
     * after the offset.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property SerializableString = new Property(1, String.class, "serializableString", false, "SERIALIZABLE_STRING");
    };

    public MarketDbDao(DaoConfig config) {
        super(config);
    }

    public MarketDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked, so a repeated call on an existing table is a
        // no-op rather than an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'market' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'SERIALIZABLE_STRING' TEXT);"); // 1: serializableString
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'market'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MarketDb entity) {
        // The statement is reused between entities, so old bindings are cleared; any field left
        // unbound below ends up as SQL NULL.
        stmt.clearBindings();

        String id = entity.getId();
        // Statement indexes start at 1, so id goes to index 1 while the cursor reads it at offset
        // 0; a null id stays unbound and the NOT NULL key rejects the row.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String serializableString = entity.getSerializableString();
        if (serializableString != null) {
            stmt.bindString(2, serializableString);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the id at column offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MarketDb readEntity(Cursor cursor, int offset) {
        // Reads columns offset and offset+1; a cursor whose market columns start at 4 gives id
        // from column 4 and the string from column 5.
        MarketDb entity = new MarketDb( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // serializableString
                );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MarketDb entity, int offset) {
        // Overwrites both fields of the given entity from the row, reusing the object instead of
        // making a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSerializableString(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(MarketDb entity, long rowId) {
        // The row id SQLite assigned is ignored because the key is the entity's own text id.
        return entity.getId();
    }

    @Override
    public String getKey(MarketDb entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets greenDAO issue updates on this table as well as inserts.
        return true;
    }

}
