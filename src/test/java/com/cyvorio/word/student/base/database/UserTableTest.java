/*
 * Exercises the user table through DataBaseManager's singleton under Robolectric. One test writes
 * the same user twice and reads back a single updated row. The other replaces the database file
 * with an older version-3 table and checks that registering AppDatabase upgrades it while keeping
 * the row.
 */
package com.cyvorio.word.student.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.cyvorio.word.student.base.db.AppDatabase;
import com.cyvorio.word.student.base.net.UserInfo;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The user row in App's database, reached through DataBaseManager. */
@RunWith(RobolectricTestRunner.class)
public class UserTableTest {

    /**
     * Looked up on every call, so after the database is registered again the table comes from the
     * new registration.
     */
    private static UserTable table() {
        return DataBaseManager.getInstance().getTable(UserTable.class);
    }

    @Test
    public void userRowIsWrittenReadAndUpdatedInPlace() {
        UserInfo user = new UserInfo();
        user.userId = "u1";
        user.token = "t1";
        user.userName = "小明";
        user.gradePart = 5;
        user.groupId = "g501";
        // The second write uses the same userId and replaces the row instead of adding one, which
        // is why exactly one row is read back.
        table().insertOrUpdate(user);
        user.userName = "小明明";
        table().insertOrUpdate(user);

        List<UserInfo> rows = table().queryAll();
        assertEquals(1, rows.size());
        assertEquals("小明明", rows.get(0).userName);
        assertEquals("t1", rows.get(0).token);
        assertEquals(5, rows.get(0).gradePart);
        assertEquals("g501", rows.get(0).groupId);
    }

    @Test
    public void olderDatabaseGetsTheNewColumns() {
        // The helper is closed first so that its open connection does not hold the file that is
        // about to be deleted.
        DataBaseManager.getInstance().getDbHelper().close();
        BaseApp.getAppContext().deleteDatabase("knowboxword.db");
        SQLiteDatabase old = BaseApp.getAppContext().openOrCreateDatabase("knowboxword.db", 0, null);
        // The version-3 table has no column for groupId, which the upgrade has to add.
        old.execSQL("CREATE TABLE USER_TABLE(_id integer primary key, USERID varchar, LOGINNAME varchar,"
                + " STUDENTID varchar, TOKEN varchar, USERNAME varchar, SCHOOL varchar, HEADPHOTO varchar,"
                + " GRADE INTEGER, BIRTHDAY varchar, SEX varchar, CLASSCODE varchar)");
        old.execSQL("INSERT INTO USER_TABLE(USERID, TOKEN) VALUES ('u1', 't1')");
        // Version 3 makes AppDatabase find an older schema when it is registered, so its upgrade
        // runs.
        old.setVersion(3);
        old.close();

        DataBaseManager.getInstance().registerDatabase(new AppDatabase());
        // The old row comes through the upgrade with its token, and the added column reads as
        // null.
        UserInfo user = table().queryFirst(null, null, null);
        assertEquals("t1", user.token);
        assertNull(user.groupId);
        user.groupId = "g501";
        // Writing by userId stores into the added column, and the value is read back by the same
        // id.
        table().updateByUserId(user);
        assertEquals("g501", table().queryFirst("USERID = ? ", new String[]{"u1"}, null).groupId);
    }
}
