/*
 * Reads an exercise detail: summary fields, plus ExamResult's sections and flat question list
 * built from data.questionList, before ExamResult parses the same root. When the root has no data
 * key nothing is read and super.parse is not called either.
 */
package com.cyvorio.word.student.base.bean.exam;

import com.cyvorio.word.student.modules.exam.model.ExamResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseDetail extends ExamResult {

    public boolean buttonEnabled;
    public double rightRate;
    public int star;
    public int exerciseID;
    public long timeUsed;
    public String exerciseName;


    @Override
    public void parse(JSONObject rootObj) {
        if(rootObj.has("data")){
            JSONObject json = rootObj.optJSONObject("data");
            exerciseID = json.optInt("exerciseID");
            exerciseName = json.optString("exerciseName");
            rightRate = json.optDouble("rightRate");
            timeUsed = json.optLong("timeUsed");
            star = json.optInt("star");
            // Only an enableButton value of exactly 1 counts as enabled.
            buttonEnabled =  json.optInt("enableButton") == 1;
            JSONArray list = json.optJSONArray("questionList");

            // Each entry becomes an ExamSection whose questions are appended in order, so
            // questions holds all sections' questions concatenated section by section.
            for(int i = 0 ; i < list.length() ; i ++) {
                ExamSection section = new ExamSection();
                section.parse(list.optJSONObject(i));
                sections.add(section);
                questions.addAll(section.questions);
            }
            // Runs after sections and questions are filled from the question list.
            super.parse(rootObj);
            // Set after super.parse, so it ends true whatever the base parse assigned.
            isAccount = true;
        }
    }
}
