/*
 * Maps FollowUserDb objects to the two-column follow_user table through greenDAO's AbstractDao,
 * with the text id as key. The static createTable and dropTable methods manage the schema,
 * bindValues writes an entity into a prepared statement, and the readKey and readEntity methods
 * turn a cursor row back into a key or entity. All of them share one column order: id first, then
 * the serialized string.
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
public class FollowUserDbDao extends AbstractDao<FollowUserDb, String> {

    public static final String TABLENAME = "follow_user";

    /**
     * Each Property's ordinal is its column index in the table and in cursor reads, so ordinal 1
     * is the SERIALIZABLE_STRING column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property SerializableString = new Property(1, String.class, "serializableString", false, "SERIALIZABLE_STRING");
    };

    public FollowUserDbDao(DaoConfig config) {
        super(config);
    }

    public FollowUserDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'follow_user' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'SERIALIZABLE_STRING' TEXT);"); // 1: serializableString
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'follow_user'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FollowUserDb entity) {
        // Clearing first keeps values of the previous entity from staying bound to this reused
        // statement; a field skipped below is then written as SQL NULL.
        stmt.clearBindings();

        String id = entity.getId();
        // A null id is left unbound, and the NOT NULL primary key then rejects the row.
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
        // Reads the key from the column at offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FollowUserDb readEntity(Cursor cursor, int offset) {
        // Builds the entity from columns offset and offset+1; with offset 2 the id comes from
        // column 2 and the string from column 3.
        FollowUserDb entity = new FollowUserDb( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // serializableString
                );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FollowUserDb entity, int offset) {
        // Refills an existing entity in place from the same two columns instead of creating a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSerializableString(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(FollowUserDb entity, long rowId) {
        // The key is the entity's own text id, so the SQLite row id passed in is not used.
        return entity.getId();
    }

    @Override
    public String getKey(FollowUserDb entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this table, not only insert new
        // ones.
        return true;
    }

}
