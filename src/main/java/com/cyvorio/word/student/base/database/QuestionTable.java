/*
 * Persists QuestionInfo objects in QUESTION_TABLE, one row per question with its homework, parent
 * section, number, type, content, options, given and correct answers, server id, explanation,
 * section name, knowledge points, score, behaviour and saved-answer strings and time spent.
 * readFromCursor and toContentValues are the two mappings the base table uses between a row and a
 * QuestionInfo. Both cover the same 17 data columns, so a stored question reads back with every
 * field it was written with. onUpgrade adds no columns for this table.
 */
package com.cyvorio.word.student.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyena.framework.database.BaseTable;
import com.cyvorio.word.student.base.net.QuestionInfo;

public class QuestionTable extends BaseTable<QuestionInfo> {


    public QuestionTable(SQLiteOpenHelper helper) {
        super("QUESTION_TABLE", helper);
    }

    @Override
    public String createTableSql() {
        // IF NOT EXISTS leaves an existing table unchanged, so a column added here reaches
        // installed databases only through onUpgrade, which adds none for this table.
        return "CREATE TABLE IF NOT EXISTS QUESTION_TABLE(_id integer primary key ,"
                + "question_id varchar,"
                + "homework_id varchar,"
                + "parent_id varchar,"
                + "question_no INTEGER,"
                + "question_type INTEGER,"
                + "content varchar,"
                + "options varchar,"
                + "answer varchar,"
                + "right_answer varchar,"
                + "server_id INTEGER,"
                + "answer_explain varchar,"
                + "section_name varchar,"
                + "knowledge_points varchar,"
                + "correct_score INTEGER,"
                + "behaviour varchar,"
                + "saveanswer varchar,"
                + "spend_time INTEGER)";
    }

    @Override
    public QuestionInfo readFromCursor(Cursor cursor) {
        QuestionInfo questionInfo = new QuestionInfo();
        questionInfo.questionId = cursor.getString(cursor
                .getColumnIndexOrThrow("question_id"));
        questionInfo.homeworkId = cursor.getString(cursor
                .getColumnIndexOrThrow("homework_id"));
        // The parent_id column fills sectionId, and toContentValues writes sectionId back to
        // parent_id.
        questionInfo.sectionId = cursor.getString(cursor
                .getColumnIndexOrThrow("parent_id"));
        questionInfo.questionNo = cursor.getInt(cursor
                .getColumnIndexOrThrow("question_no"));
        questionInfo.questionType = cursor.getInt(cursor
                .getColumnIndexOrThrow("question_type"));
        questionInfo.content = cursor.getString(cursor
                .getColumnIndexOrThrow("content"));
        questionInfo.options = cursor.getString(cursor
                .getColumnIndexOrThrow("options"));
        questionInfo.answer = cursor.getString(cursor
                .getColumnIndexOrThrow("answer"));
        questionInfo.rightAnswer = cursor.getString(cursor
                .getColumnIndexOrThrow("right_answer"));
        questionInfo.serverId = cursor.getInt(cursor
                .getColumnIndexOrThrow("server_id"));
        questionInfo.answerExplain = cursor.getString(cursor
                .getColumnIndexOrThrow("answer_explain"));
        questionInfo.sectionName = cursor.getString(cursor
                .getColumnIndexOrThrow("section_name"));
        questionInfo.knowledgePoints = cursor.getString(cursor
                .getColumnIndexOrThrow("knowledge_points"));
        questionInfo.correctScore = cursor.getInt(cursor
                .getColumnIndexOrThrow("correct_score"));
        // spend_time is the only column read with getLong. An SQLite INTEGER holds 64-bit values,
        // so a long spendTime round-trips intact, whereas server_id and correct_score go through
        // getInt.
        questionInfo.spendTime = cursor.getLong(cursor
                .getColumnIndexOrThrow("spend_time"));
        // behaviour and saveAnswer are appended onto the objects already on the new QuestionInfo,
        // not assigned, and toContentValues stores them back through toString.
        questionInfo.behaviour.append(cursor.getString(cursor
                .getColumnIndexOrThrow("behaviour")));
        questionInfo.saveAnswer.append(cursor.getString(cursor
                .getColumnIndexOrThrow("saveanswer")));
        return questionInfo;
    }

    @Override
    public ContentValues toContentValues(QuestionInfo question) {
        ContentValues cValues = new ContentValues();
        // _id is left out, so an insert gets a fresh rowid and an update keeps the existing one.
        cValues.put("question_id", question.questionId);
        cValues.put("homework_id", question.homeworkId);
        cValues.put("parent_id", question.sectionId);
        cValues.put("question_no", question.questionNo);
        cValues.put("question_type", question.questionType);
        cValues.put("content", question.content);
        cValues.put("options", question.options);
        cValues.put("answer", question.answer);
        cValues.put("right_answer", question.rightAnswer);
        cValues.put("server_id", question.serverId);
        cValues.put("answer_explain", question.answerExplain);
        cValues.put("section_name", question.sectionName);
        cValues.put("knowledge_points", question.knowledgePoints);
        cValues.put("correct_score", question.correctScore);
        cValues.put("spend_time", question.spendTime);
        cValues.put("behaviour", question.behaviour.toString());
        cValues.put("saveanswer", question.saveAnswer.toString());
        return cValues;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only delegates. Unlike QuestionAnswerTable and UserTable, this table calls no addColumn
        // here.
        super.onUpgrade(db, oldVersion, newVersion);
    }

}
