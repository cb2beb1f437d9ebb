// Stand-in for the hyena app framework's SQLite table base: written from the app's calls.
// A subclass gives its CREATE statement and maps rows to and from T; the queries here take their
// values as parameters.
package com.hyena.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTable<T> {

    private final String mTableName;
    private final SQLiteOpenHelper mHelper;
    private final DataSetObservable mObservable = new DataSetObservable();

    public BaseTable(String tableName, SQLiteOpenHelper helper) {
        mTableName = tableName;
        mHelper = helper;
    }

    public abstract String createTableSql();

    public abstract T readFromCursor(Cursor cursor);

    public abstract ContentValues toContentValues(T item);

    public String getTableName() {
        return mTableName;
    }

    /** Creates the table when the older database lacked it; subclasses then add their columns. */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(createTableSql());
    }

    /** Adds the column unless the table has it already. */
    public void addColumn(SQLiteDatabase db, String column, String type) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + mTableName + ")", null);
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    return;
                }
            }
        } finally {
            cursor.close();
        }
        db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + column + " " + type);
    }

    /** The new row id, or -1 on failure. */
    public long insert(T item) {
        return mHelper.getWritableDatabase().insert(mTableName, null, toContentValues(item));
    }

    /** The number of rows changed. */
    public int update(T item, String where, String[] whereArgs) {
        return mHelper.getWritableDatabase().update(mTableName, toContentValues(item), where, whereArgs);
    }

    /** The number of rows deleted. */
    public int delete(String where, String[] whereArgs) {
        return mHelper.getWritableDatabase().delete(mTableName, where, whereArgs);
    }

    public List<T> query(String where, String[] whereArgs, String orderBy) {
        List<T> items = new ArrayList<>();
        Cursor cursor = mHelper.getReadableDatabase()
                .query(mTableName, null, where, whereArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                items.add(readFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** The first matching row, or null. */
    public T queryFirst(String where, String[] whereArgs, String orderBy) {
        Cursor cursor = mHelper.getReadableDatabase()
                .query(mTableName, null, where, whereArgs, null, null, orderBy, "1");
        try {
            return cursor.moveToFirst() ? readFromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public List<T> queryAll() {
        return query(null, null, null);
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    /** Tells the registered observers that the rows changed. */
    public void notifyDataChange() {
        mObservable.notifyChanged();
    }
}
