/*
 * Copies the class, school, teacher, grade, image and type strings from the response's data object
 * into public fields. The base parse runs first, and the fields stay null when that response is
 * unavailable.
 */
package com.cyvorio.word.student.base.bean;

import com.hyena.framework.network.TaskResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassInfo extends TaskResult {

    public String image;
    public String className;
    public String schoolName;
    public String teacherName;
    public String grade;
    public String type;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        // Returning here leaves every field null, both when isAvailable() is false and when data
        // is absent.
        if (!isAvailable() || !jsonObject.has("data")) return;

        try {
            // getJSONObject throws when data is not an object; the exception is only printed, and
            // the remaining fields stay null.
            JSONObject object = jsonObject.getJSONObject("data");
            className = object.optString("className");
            schoolName = object.optString("schoolName");
            teacherName = object.optString("teacherName");
            grade = object.optString("grade");
            image = object.optString("image");
            type = object.optString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
