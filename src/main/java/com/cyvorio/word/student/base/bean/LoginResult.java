/*
 * Reads a login response into a UserInfo or an error message, choosing one of three branches. A
 * successful response with data gives a full profile. A successful response with only a top-level
 * token gives a UserInfo holding just that token. Otherwise the message is kept when code is
 * "failure", and in any other case student and errorMessage both stay null.
 */
package com.cyvorio.word.student.base.bean;

import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.base.net.UserInfo;

import org.json.JSONObject;

public class LoginResult extends TaskResult {

    public String errorMessage;

    public UserInfo student;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (isSuccess() && jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            student = new UserInfo();
            student.mobile = data.optString("mobile");
            student.studentId = data.optString("studentID");
            student.userId = data.optString("userID");
            student.userName = data.optString("userName");
            student.sex = data.optString("sex");
            student.birthday = data.optString("birthday");
            student.headPhoto = data.optString("headPhoto");
            student.schoolName = data.optString("school");
            // In this branch the token comes from inside data, not from the root as in the branch
            // below.
            student.token = data.optString("token");
            student.gradePart = data.optInt("gradePart");
            student.className = data.optString("className");
            student.isSound = data.optInt("isSound");
            student.classCode = data.optString("classCode");
            student.classId = data.optString("classID");
            student.groupId = data.optString("groupID");

        } else if (isSuccess() && jsonObject.has("token")) {
            student = new UserInfo();
            student.token = jsonObject.optString("token");
        } else if (jsonObject.optString("code").equals("failure")) {
            errorMessage = jsonObject.optString("message");
        }
    }
}
