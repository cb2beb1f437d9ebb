// Stand-in for the hyena app framework's SQLite open helper: written from the app's calls.
// Creates and upgrades every table its database registered.
package com.hyena.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    private final BaseDataBase mDataBase;

    public DataBaseHelper(Context context, String name, int version, BaseDataBase dataBase) {
        super(context, name, null, version);
        mDataBase = dataBase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (BaseTable<?> table : mDataBase.getTables()) {
            db.execSQL(table.createTableSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (BaseTable<?> table : mDataBase.getTables()) {
            table.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /** Deletes every row of every table. */
    public void clearAllTables() {
        SQLiteDatabase db = getWritableDatabase();
        for (BaseTable<?> table : mDataBase.getTables()) {
            db.delete(table.getTableName(), null, null);
        }
    }
}
