/*
 * Persists UserInfo objects in USER_TABLE, one row per user, matched by the USERID column, holding
 * login, student id, token, profile fields, grade, class, role, group and mobile. readFromCursor
 * and toContentValues map between a row and a UserInfo. The three helper methods select rows with
 * "USERID = ?" bound to userInfo.userId and then call notifyDataChange. Each helper ignores a null
 * UserInfo without touching the table or notifying. onUpgrade adds columns to an existing table,
 * and readFromCursor reads four columns with getColumnIndex instead of getColumnIndexOrThrow.
 */
package com.cyvorio.word.student.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvorio.word.student.base.net.UserInfo;

public class UserTable extends com.hyena.framework.database.BaseTable<UserInfo> {

    public UserTable(SQLiteOpenHelper helper) {
        super("USER_TABLE", helper);
    }

    @Override
    public String createTableSql() {
        // IF NOT EXISTS leaves an existing table unchanged, so the columns listed here reach
        // installed databases only through the addColumn calls in onUpgrade.
        return "CREATE TABLE IF NOT EXISTS USER_TABLE(_id integer primary key ,"
                + "USERID varchar,"
                + "LOGINNAME varchar,"
                + "STUDENTID varchar,"
                + "TOKEN varchar,"
                + "USERNAME varchar,"
                + "SCHOOL varchar,"
                + "HEADPHOTO varchar,"
                + "GRADE INTEGER,"
                + "BIRTHDAY varchar,"
                + "CLASSID varchar,"
                + "ROLE varchar,"
                + "GROUPID varchar,"
                + "SEX varchar,"
                + "MOBILE varchar,"
                + "CLASSCODE varchar)";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Add columns missing from older schema versions
        addColumn(db, "ROLE", "varchar");
        addColumn(db, "CLASSID", "varchar");
        addColumn(db, "MOBILE", "varchar");
        // GROUPID is added only when upgrading from a version below 4, while ROLE, CLASSID and MOBILE are
        // added on every upgrade.
        if (oldVersion < 4) {
            // Upgrading from version 3 reaches all four addColumn calls, while upgrading from 4 or
            // later reaches only the first three.
            addColumn(db, "GROUPID", "varchar");
        }
    }

    @Override
    public UserInfo readFromCursor(Cursor cursor) {
        // Each index is looked up by name, so the order of columns in the cursor does not matter.
        // Values go into locals first and are then copied into a new UserInfo.
        String userId = cursor.getString(cursor
                .getColumnIndexOrThrow("USERID"));
        String studentId = cursor.getString(cursor
                .getColumnIndexOrThrow("STUDENTID"));
        String username = cursor.getString(cursor
                .getColumnIndexOrThrow("USERNAME"));
        String loginName = cursor.getString(cursor
                .getColumnIndexOrThrow("LOGINNAME"));
        String school = cursor.getString(cursor
                .getColumnIndexOrThrow("SCHOOL"));
        String token = cursor.getString(cursor
                .getColumnIndexOrThrow("TOKEN"));

        String headPhoto = cursor.getString(cursor
                .getColumnIndexOrThrow("HEADPHOTO"));

        // getColumnIndex returns -1 for a missing column instead of throwing. BIRTHDAY, CLASSCODE, MOBILE
        // and GROUPID are read this way, while the other columns use getColumnIndexOrThrow.
        String birthday = cursor.getString(cursor
                .getColumnIndex("BIRTHDAY"));

        String sex = cursor.getString(cursor
                .getColumnIndexOrThrow("SEX"));

        // GRADE is an INTEGER column and fills gradePart.
        int grade = cursor.getInt(cursor
                .getColumnIndexOrThrow("GRADE"));

        // ROLE and CLASSID are read with getColumnIndexOrThrow, so these reads need the columns
        // that onUpgrade adds to be present.
        String role = cursor.getString(cursor
                .getColumnIndexOrThrow("ROLE"));

        String classId = cursor.getString(cursor
                .getColumnIndexOrThrow("CLASSID"));

        String classCode = cursor.getString(cursor
                .getColumnIndex("CLASSCODE"));

        String groupId = cursor.getString(cursor
                .getColumnIndex("GROUPID"));

        String mobile = cursor.getString(cursor
                .getColumnIndex("MOBILE"));

        UserInfo userInfo = new UserInfo();
        userInfo.userId = userId;
        userInfo.studentId = studentId;
        userInfo.loginName = loginName;
        userInfo.userName = username;
        userInfo.schoolName = school;
        userInfo.token = token;
        userInfo.headPhoto = (headPhoto);
        userInfo.birthday = birthday;
        userInfo.sex = sex;
        userInfo.gradePart = grade;
        userInfo.classCode = classCode;
        userInfo.role = role;
        userInfo.classId = classId;
        userInfo.groupId = groupId;
        userInfo.mobile = mobile;
        return userInfo;
    }

    @Override
    public ContentValues toContentValues(UserInfo userInfo) {
        ContentValues cValues = new ContentValues();
        // Writes all 15 data columns, including those onUpgrade adds. _id is omitted, so SQLite
        // assigns it on insert.
        cValues.put("USERID", userInfo.userId);
        cValues.put("STUDENTID", userInfo.studentId);
        cValues.put("LOGINNAME", userInfo.loginName);
        cValues.put("USERNAME", userInfo.userName);
        cValues.put("SCHOOL", userInfo.schoolName);
        cValues.put("TOKEN", userInfo.token);
        cValues.put("HEADPHOTO", userInfo.headPhoto);
        cValues.put("BIRTHDAY", userInfo.birthday);
        cValues.put("SEX", userInfo.sex);
        cValues.put("GRADE", userInfo.gradePart);
        cValues.put("CLASSCODE", userInfo.classCode);
        cValues.put("ROLE", userInfo.role);
        cValues.put("CLASSID", userInfo.classId);
        cValues.put("GROUPID", userInfo.groupId);
        cValues.put("MOBILE", userInfo.mobile);
        return cValues;
    }

    /**
     * Overwrites rows whose USERID equals userInfo.userId with all 15 columns. Unlike
     * insertOrUpdate, no row is added when none matches, and notifyDataChange runs either way.
     */
    public void updateByUserId(UserInfo userInfo) {
        if (userInfo != null) {
            update(userInfo, "USERID = ? ", new String[]{userInfo.userId});
            notifyDataChange();
        }
    }

    public void insertOrUpdate(UserInfo userInfo) {
        // The row whose USERID equals userInfo.userId is overwritten, or added when there is none.
        if (userInfo != null) {
            // queryFirst serves only as an existence test, and its result is discarded. With a
            // stored row for "u1", a second call for "u1" updates that row instead of adding
            // another.
            if (queryFirst("USERID = ? ", new String[]{userInfo.userId}, null) != null) {
                update(userInfo, "USERID = ? ", new String[]{userInfo.userId});
            } else {
                insert(userInfo);
            }
            // This runs after both branches, so each non-null call notifies once.
            notifyDataChange();
        }
    }

    public void deleteByUserId(UserInfo userInfo) {
        if (userInfo != null) {
            // Deletes rows matching USERID = userInfo.userId, and notifyDataChange follows even
            // when nothing matched.
            delete("USERID = ? ", new String[]{userInfo.userId});
            notifyDataChange();
        }
    }
}
