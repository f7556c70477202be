/*
 * Maps MarketRequest objects to rows of the SQLite table market_request for greenDAO: createTable
 * and dropTable manage the table, bindValues writes an entity's four fields into a prepared
 * statement, and the readKey and readEntity methods rebuild keys and entities from a cursor.
 * Column order is fixed by position, uriKey, ids, extras, lastModified, and the Properties
 * constants repeat it. The string uriKey is the primary key, so the row id an insert returns is
 * not used as the key.
 */
package com.dallero;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * DAO for table market_request.
 */
public class MarketRequestDao extends AbstractDao<MarketRequest, String> {

    public static final String TABLENAME = "market_request";

    public MarketRequestDao(DaoConfig config) {
        super(config);
    }

    public MarketRequestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement reads CREATE TABLE IF NOT EXISTS 'market_request' (...),
        // so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'market_request' (" + //
                "'URI_KEY' TEXT PRIMARY KEY NOT NULL ," + // 0: uriKey
                "'IDS' TEXT," + // 1: ids
                "'EXTRAS' TEXT," + // 2: extras
                "'LAST_MODIFIED' INTEGER);"); // 3: lastModified
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'market_request'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MarketRequest entity) {
        // Clearing first matters because a reused statement would otherwise keep the previous
        // entity's value in any slot skipped below; after clearing, a null field is written as SQL
        // NULL.
        stmt.clearBindings();

        String uriKey = entity.getUriKey();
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

        // Bind slots are 1-based, one above the cursor column index: lastModified is cursor column
        // 3 but bind slot 4.
        Long lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindLong(4, lastModified);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code reads a row
        // whose columns begin later, as in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MarketRequest readEntity(Cursor cursor, int offset) {
        MarketRequest entity = new MarketRequest( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uriKey
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ids
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // extras
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // lastModified
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MarketRequest entity, int offset) {
        // Fills an existing object in place; a null column sets the field to null rather than
        // keeping its old value.
        entity.setUriKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIds(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExtras(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastModified(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected String updateKeyAfterInsert(MarketRequest entity, long rowId) {
        return entity.getUriKey();
    }

    @Override
    public String getKey(MarketRequest entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getUriKey() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity MarketRequest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {

        /**
         * The boolean marks UriKey as the primary key; the first argument is the column position
         * used by the read and bind methods.
         */
        public final static Property UriKey = new Property(0, String.class, "uriKey", true, "URI_KEY");
        public final static Property Ids = new Property(1, String.class, "ids", false, "IDS");
        public final static Property Extras = new Property(2, String.class, "extras", false, "EXTRAS");
        public final static Property LastModified = new Property(3, Long.class, "lastModified", false, "LAST_MODIFIED");
    }

}
