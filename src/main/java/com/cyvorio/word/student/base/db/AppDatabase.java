/*
 * Defines the app's local database: the constructor passes the application context, a database
 * name and a version number to the framework base class, and initTables registers five table
 * objects, each built on the helper it is handed and filed under its own class.
 */
package com.cyvorio.word.student.base.db;

import com.hyena.framework.database.BaseDataBase;
import com.hyena.framework.database.DataBaseHelper;
import com.hyena.framework.utils.BaseApp;
import com.cyvorio.word.student.base.database.HomeClassTable;
import com.cyvorio.word.student.base.database.QuestionAnswerTable;
import com.cyvorio.word.student.base.database.QuestionOptionTable;
import com.cyvorio.word.student.base.database.QuestionTable;
import com.cyvorio.word.student.base.database.UserTable;

/**
 * 数据库对象描述
 *
 */
public class AppDatabase extends BaseDataBase {

    public AppDatabase() {
        super(BaseApp.getAppContext(), "knowboxword.db", 4);
    }

    @Override
    public void initTables(DataBaseHelper db) {
        addTable(UserTable.class, new UserTable(db));
        addTable(HomeClassTable.class, new HomeClassTable(db));
        addTable(QuestionTable.class, new QuestionTable(db));
        addTable(QuestionOptionTable.class, new QuestionOptionTable(db));
        addTable(QuestionAnswerTable.class, new QuestionAnswerTable(db));
    }
}
