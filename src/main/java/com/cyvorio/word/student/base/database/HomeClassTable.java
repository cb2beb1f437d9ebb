/*
 * Persists ClassInfo records in HOME_CLASS_TABLE, one row per class with its codes, image, owning
 * user, group, teacher, grade, subject code and two counters. The base table reads and writes rows
 * through the two mapping methods. toContentValues flattens a ClassInfo into named columns, and
 * readFromCursor rebuilds one from the current cursor row, so both must use the same column names.
 * deleteByClassId and findByGroupId add lookups keyed on classid and groupid, and only the delete
 * calls notifyDataChange afterwards.
 */
package com.cyvorio.word.student.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.hyena.framework.database.DataBaseManager;
import com.cyvorio.word.student.base.net.ClassInfo;

public class HomeClassTable extends com.hyena.framework.database.BaseTable<ClassInfo> {

    public HomeClassTable(SQLiteOpenHelper helper) {
        super("HOME_CLASS_TABLE", helper);
    }

    @Override
    public String createTableSql() {
        // _id is an INTEGER PRIMARY KEY, which SQLite fills with the next rowid when an insert
        // leaves it out, as toContentValues does. IF NOT EXISTS leaves an existing table
        // unchanged, so a column added to this statement reaches installed databases only through
        // onUpgrade.
        return "CREATE TABLE IF NOT EXISTS HOME_CLASS_TABLE(_id integer primary key ," +
                "classid varchar," +
                "classcode varchar," +
                "classimage varchar," +
                "userid varchar," +
                "groupid varchar," +
                "teachername varchar," +
                "classname varchar," +
                "grade INTEGER," +
                "subjectcode INTEGER," +
                "undocount INTEGER," +
                "wrongtopiccount INTEGER)";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only delegates to the base class; no columns are added for this table on upgrade.
        super.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public ClassInfo readFromCursor(Cursor cursor) {
        final ClassInfo classInfo = new ClassInfo();
        // getColumnIndexOrThrow throws if the column is absent from the cursor, so any query
        // feeding this method must select every column read here.
        classInfo.classId = (cursor.getString(cursor
                .getColumnIndexOrThrow("classid")));
        classInfo.className = (cursor.getString(cursor
                .getColumnIndexOrThrow("classname")));
        classInfo.classCode = (cursor.getString(cursor
                .getColumnIndexOrThrow("classcode")));
        classInfo.image = (cursor.getString(cursor
                .getColumnIndexOrThrow("classimage")));
        classInfo.userId = (cursor.getString(cursor
                .getColumnIndexOrThrow("userid")));

        classInfo.groupId = (cursor.getString(cursor
                .getColumnIndexOrThrow("groupid")));
        classInfo.teacherName = (cursor.getString(cursor
                .getColumnIndexOrThrow("teachername")));

        // grade, subjectcode and the two counters are INTEGER columns read with getInt, and
        // subjectcode fills the field named subject.
        classInfo.grade = (cursor.getInt(cursor
                .getColumnIndexOrThrow("grade")));

        classInfo.subject = (cursor.getInt(cursor
                .getColumnIndexOrThrow("subjectcode")));

        classInfo.undoCount = (cursor.getInt(cursor
                .getColumnIndexOrThrow("undocount")));
        classInfo.wrongTopicCount = (cursor.getInt(cursor
                .getColumnIndexOrThrow("wrongtopiccount")));
        return classInfo;
    }

    @Override
    public ContentValues toContentValues(ClassInfo classInfo) {
        ContentValues cValues = new ContentValues();
        // _id is never put, so an update keeps the row's key and an insert gets a new one.
        cValues.put("classid", classInfo.classId);
        cValues.put("classname", classInfo.className);
        cValues.put("classimage", classInfo.image);
        cValues.put("userid", classInfo.userId);
        cValues.put("groupid", classInfo.groupId);
        cValues.put("classcode", classInfo.classCode);
        cValues.put("teachername", classInfo.teacherName);
        cValues.put("grade", classInfo.grade);
        cValues.put("subjectcode", classInfo.subject);
        cValues.put("undocount", classInfo.undoCount);
        cValues.put("wrongtopiccount", classInfo.wrongTopicCount);
        return cValues;
    }

    public void deleteByClassId(String classId) {
        // A null or empty id skips both the delete and notifyDataChange. For "c1", rows with
        // classid = 'c1' are deleted and notifyDataChange is called once.
        if (!TextUtils.isEmpty(classId)) {
            delete("classid = ? ", new String[]{classId});
            notifyDataChange();
        }
    }

    public ClassInfo findByGroupId(String groupID) {
        // Uses the table registered with DataBaseManager rather than this instance, and returns
        // only the first match when several rows share a group id.
        return DataBaseManager.getInstance()
                .getTable(HomeClassTable.class)
                .queryFirst("groupid = ? ", new String[]{groupID}, null);
    }
}
