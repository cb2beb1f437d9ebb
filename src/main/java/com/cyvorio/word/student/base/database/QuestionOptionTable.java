/*
 * Persists AnswerListener values in QUESTION_OPTION_TABLE as code, value and question_id columns,
 * where code holds the key field and value holds the text field. readFromCursor and
 * toContentValues mirror each other, so a stored value reads back with the same three fields, and
 * SQLite assigns _id on insert. With no onUpgrade override, upgrades use the base behaviour.
 */
package com.cyvorio.word.student.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyena.framework.database.BaseTable;
import com.cyvorio.word.student.base.net.AnswerListener;

public class QuestionOptionTable extends BaseTable<AnswerListener> {

    public QuestionOptionTable(SQLiteOpenHelper helper) {
        super("QUESTION_OPTION_TABLE", helper);
    }

    @Override
    public String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS QUESTION_OPTION_TABLE(_id integer primary key ,"
                + "code varchar,"
                + "value varchar,"
                + "question_id varchar)";
    }

    @Override
    public AnswerListener readFromCursor(Cursor cursor) {
        AnswerListener option = new AnswerListener();
        option.key = cursor.getString(cursor.getColumnIndexOrThrow("code"));
        option.text = cursor.getString(cursor.getColumnIndexOrThrow("value"));
        option.questionId = cursor.getString(cursor.getColumnIndexOrThrow("question_id"));
        return option;
    }

    @Override
    public ContentValues toContentValues(AnswerListener answerListener) {

        ContentValues cValues = new ContentValues();
        cValues.put("code", answerListener.key);
        cValues.put("value", answerListener.text);
        cValues.put("question_id", answerListener.questionId);
        return cValues;
    }

}
