/*
 * Persists StudyRecord objects in QUESTION_ANSWER_TABLE, one row per answered question within a
 * homework, holding its type, answer text, behaviour and saved-answer strings and a match id.
 * toContentValues and readFromCursor are the mappings the base table uses between a row and a
 * record, and they cover the same seven data columns. Both methods depend on match_id, so the
 * table's schema must already have been upgraded before either is used.
 */
package com.cyvorio.word.student.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyena.framework.database.BaseTable;
import com.cyvorio.word.student.base.net.StudyRecord;

public class QuestionAnswerTable extends BaseTable<StudyRecord> {

    public QuestionAnswerTable(SQLiteOpenHelper helper) {
        super("QUESTION_ANSWER_TABLE", helper);
    }

    @Override
    public String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS QUESTION_ANSWER_TABLE(_id integer primary key ,"
                + "homework_id varchar,"
                + "question_id varchar,"
                + "question_type INTEGER,"
                + "behaviour varchar,"
                + "saveanswer varchar,"
                + "answer varchar)";
    }

    @Override
    public StudyRecord readFromCursor(Cursor cursor) {
        StudyRecord studyRecord = new StudyRecord();
        studyRecord.homeworkId = cursor.getString(cursor
                .getColumnIndexOrThrow("homework_id"));
        studyRecord.questionId = cursor
                .getString(cursor.getColumnIndexOrThrow("question_id"));
        studyRecord.questionType = cursor.getInt(cursor.getColumnIndexOrThrow("question_type"));
        studyRecord.answer = cursor.getString(cursor
                .getColumnIndexOrThrow("answer"));
        // behaviour and saveAnswer are appended onto the objects already on the new record rather
        // than assigned, and toContentValues writes them back with toString.
        studyRecord.behaviour.append(cursor.getString(cursor.getColumnIndexOrThrow("behaviour")));
        studyRecord.saveAnswer.append(cursor.getString(cursor.getColumnIndexOrThrow("saveanswer")));
        // getColumnIndexOrThrow throws unless the queried table has the match_id column that
        // onUpgrade adds.
        studyRecord.matchId = (cursor.getString(cursor.getColumnIndexOrThrow("match_id")));
        return studyRecord;
    }

    @Override
    public ContentValues toContentValues(StudyRecord studyRecord) {
        ContentValues cValues = new ContentValues();
        cValues.put("homework_id", studyRecord.homeworkId);
        cValues.put("question_id", studyRecord.questionId);
        cValues.put("question_type", studyRecord.questionType);
        cValues.put("answer", studyRecord.answer);
        // The text is captured when this method runs, so anything appended to the record later is
        // stored only by another write.
        cValues.put("behaviour", studyRecord.behaviour.toString());
        cValues.put("saveanswer", studyRecord.saveAnswer.toString());
        cValues.put("match_id", studyRecord.matchId);
        return cValues;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // match_id is not part of the create statement and is added here
        addColumn(db, "match_id", "varchar");
    }
}
