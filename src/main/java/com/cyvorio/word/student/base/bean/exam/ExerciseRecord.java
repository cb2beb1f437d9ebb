/*
 * Adds record fields to an exercise detail, reading the same data object twice. super.parse first
 * runs the ExerciseDetail steps, and then this parse reads data again into its own fields. Several
 * keys, among them exerciseID, exerciseName, timeUsed, rightRate, enableButton and star, end up
 * both in the parent's fields and in the fields here, sometimes with another type. For example,
 * exerciseID is an int in the parent and a String here.
 */
package com.cyvorio.word.student.base.bean.exam;

import java.io.Serializable;

import org.json.JSONObject;

public class ExerciseRecord extends ExerciseDetail implements Serializable {

    public String recordID;
    public String exerciseID2;
    public String exerciseName2;
    public int type;
    public int questionCount;
    public int wordCount;
    public int timeUsed2;
    public double rightRate2;
    public int buttonState;
    public int star2;
    public int currentIndex;
    public int finished;
    public int firstTime;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            recordID = data.optString("recordID");
            exerciseID2 = data.optString("exerciseID");
            exerciseName2 = data.optString("exerciseName");
            type = data.optInt("type");
            questionCount = data.optInt("questionCount");
            wordCount = data.optInt("wordCount");
            timeUsed2 = data.optInt("timeUsed");
            rightRate2 = data.optDouble("rightRate");
            // Keeps the raw enableButton int, whereas the parent's buttonEnabled is true only for
            // 1.
            buttonState = data.optInt("enableButton");
            star2 = data.optInt("star");
            currentIndex = data.optInt("currentIndex");
            // isFinish and isFirst are kept as raw ints rather than turned into booleans.
            finished = data.optInt("isFinish");
            firstTime = data.optInt("isFirst");
        }
    }
}
