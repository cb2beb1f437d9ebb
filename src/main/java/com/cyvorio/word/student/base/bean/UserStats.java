/*
 * Reads the profile counters and the announcement from the response data, then builds a new
 * UserInfo from fields of the same data object. studentInfo is replaced on every parse, and the
 * counters read 0 when their keys are missing.
 */
package com.cyvorio.word.student.base.bean;

import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.base.net.UserInfo;

import org.json.JSONObject;

/**
 * 用户统计数据，学生信息
 */
public class UserStats extends TaskResult {

    public int yoCount;
    public int pairCount;
    public int praiseCount;
    public int recommendCount;
    public int enLevel;

    public UserInfo studentInfo;

    /**
     * Notice shown on the profile; line breaks come as the two characters backslash and n.
     */
    public String announcement;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject object = jsonObject.optJSONObject("data");

        yoCount = object.optInt("yoCount");
        pairCount = object.optInt("pairCount");
        praiseCount = object.optInt("praiseCount");
        recommendCount = object.optInt("recommendCount");
        enLevel = object.optInt("enLevel");
        announcement = object.optString("announcement");

        // UserInfo fields not set below keep whatever UserInfo's defaults are.
        studentInfo = new UserInfo();

        studentInfo.mobile = object.optString("mobile");
        studentInfo.studentId = object.optString("studentID");
        studentInfo.userId = object.optString("userID");
        studentInfo.userName = object.optString("userName");
        studentInfo.sex = object.optString("sex");
        studentInfo.birthday = object.optString("birthday");
        studentInfo.isSound = object.optInt("isSound");
        // The school key maps to schoolName; the others keep their own names with an ID suffix
        // becoming Id.
        studentInfo.schoolName = object.optString("school");
        studentInfo.headPhoto = object.optString("headPhoto");
        studentInfo.gradePart = object.optInt("gradePart");
        studentInfo.className = object.optString("className");
        studentInfo.classCode = object.optString("classCode");
        studentInfo.hpTip = object.optString("hpTip");

        // The token, class id, role and group id come from the same flat data object as the
        // profile fields.
        studentInfo.token = object.optString("token");
        studentInfo.classId = object.optString("classID");
        studentInfo.role = object.optString("role");
        studentInfo.groupId = object.optString("groupID");
    }
}
