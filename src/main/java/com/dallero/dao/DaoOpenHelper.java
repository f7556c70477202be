/*
 * Opens the app's database through greenDAO's DaoMaster.DevOpenHelper, passing the name and cursor
 * factory on unchanged.
 */
package com.dallero.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallero.DaoMaster;

public class DaoOpenHelper extends DaoMaster.DevOpenHelper {

    public DaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}
