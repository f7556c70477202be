/*
 * Entry point for a greenDAO schema of 17 entity tables at schema version 1. createAllTables and
 * dropAllTables run each DAO's static table statements, and the OpenHelper classes call them when
 * SQLiteOpenHelper creates or upgrades the database file. The constructor registers every DAO
 * class so that its config lands in daoConfigMap, which newSession hands to each DaoSession. A DAO
 * missing from these three lists would be absent from the file or from the map that DaoSession
 * reads.
 */
package com.dallero;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master object to create and drop tables as well as creating new DaoSession objects holding the DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it triggers
     * onUpgrade, which in DevOpenHelper deletes all stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each call adds IF NOT EXISTS only when ifNotExists is true; with false, a table that
        // already exists makes its CREATE TABLE fail and stops the remaining creates.
        TimeLineRequestDao.createTable(db, ifNotExists);
        TimeLineDbDao.createTable(db, ifNotExists);
        MatchRequestDao.createTable(db, ifNotExists);
        MatchDao.createTable(db, ifNotExists);
        MarketRequestDao.createTable(db, ifNotExists);
        MarketDbDao.createTable(db, ifNotExists);
        NewEventRequestDao.createTable(db, ifNotExists);
        NewEventDbDao.createTable(db, ifNotExists);
        TimeLineDetailDbDao.createTable(db, ifNotExists);
        ProfileDbDao.createTable(db, ifNotExists);
        MatchDetailListDbRequestDao.createTable(db, ifNotExists);
        MatchDetailListItemDbDao.createTable(db, ifNotExists);
        PetTimeLineDbRequestDao.createTable(db, ifNotExists);
        PetTimeLineDbDao.createTable(db, ifNotExists);
        MarketDetailDbDao.createTable(db, ifNotExists);
        FollowUserDbDao.createTable(db, ifNotExists);
        FollowUserRequestDbDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes its DROP TABLE fail, and the tables after it
        // in this list are not dropped.
        TimeLineRequestDao.dropTable(db, ifExists);
        TimeLineDbDao.dropTable(db, ifExists);
        MatchRequestDao.dropTable(db, ifExists);
        MatchDao.dropTable(db, ifExists);
        MarketRequestDao.dropTable(db, ifExists);
        MarketDbDao.dropTable(db, ifExists);
        NewEventRequestDao.dropTable(db, ifExists);
        NewEventDbDao.dropTable(db, ifExists);
        TimeLineDetailDbDao.dropTable(db, ifExists);
        ProfileDbDao.dropTable(db, ifExists);
        MatchDetailListDbRequestDao.dropTable(db, ifExists);
        MatchDetailListItemDbDao.dropTable(db, ifExists);
        PetTimeLineDbRequestDao.dropTable(db, ifExists);
        PetTimeLineDbDao.dropTable(db, ifExists);
        MarketDetailDbDao.dropTable(db, ifExists);
        FollowUserDbDao.dropTable(db, ifExists);
        FollowUserRequestDbDao.dropTable(db, ifExists);
    }
    
    /**
     * Fixes the schema version and builds a new schema on creation; how to upgrade is left to
     * subclasses.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because onCreate runs only for a new database, where no table
            // exists yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading discards data: every table is dropped and rebuilt empty. For example,
            // opening a version 1 file after SCHEMA_VERSION becomes 2 leaves all 17 tables empty.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // true, so a table absent from the old file does not stop the drop before onCreate
            // rebuilds everything.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration stores a DaoConfig for that DAO class in daoConfigMap, keyed by the
        // class, which is how DaoSession later finds it.
        registerDaoClass(TimeLineRequestDao.class);
        registerDaoClass(TimeLineDbDao.class);
        registerDaoClass(MatchRequestDao.class);
        registerDaoClass(MatchDao.class);
        registerDaoClass(MarketRequestDao.class);
        registerDaoClass(MarketDbDao.class);
        registerDaoClass(NewEventRequestDao.class);
        registerDaoClass(NewEventDbDao.class);
        registerDaoClass(TimeLineDetailDbDao.class);
        registerDaoClass(ProfileDbDao.class);
        registerDaoClass(MatchDetailListDbRequestDao.class);
        registerDaoClass(MatchDetailListItemDbDao.class);
        registerDaoClass(PetTimeLineDbRequestDao.class);
        registerDaoClass(PetTimeLineDbDao.class);
        registerDaoClass(MarketDetailDbDao.class);
        registerDaoClass(FollowUserDbDao.class);
        registerDaoClass(FollowUserRequestDbDao.class);
    }
    
    /**
     * Session scope gives each new session its own cache of loaded entities keyed by primary key,
     * so one row loaded twice in a session yields the same object.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope type, for example a session whose DAOs keep no
        // entity cache.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
