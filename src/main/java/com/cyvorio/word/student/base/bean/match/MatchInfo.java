/*
 * Holds a student's match status from the data object of a response: who was matched, time used,
 * question count, end time, current question position, and join and exam status.
 */
package com.cyvorio.word.student.base.bean.match;

import com.hyena.framework.network.TaskResult;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 匹配信息
 *
 */
public class MatchInfo extends TaskResult implements Serializable {
    //匹配学生的id
    public String matchStudentId;
    //名字
    public String studentName;
    //用时
    public int timeUsed;
    //题量
    public int questionCount;
    //结束时间
    public long endTime;
    //当前题位置
    public int currentIndex;
    //报名状态
    public int joinStatus;
    //考试状态
    public int examStatus;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // With no data key, every field keeps its prior value, which is the default on a new
        // instance.
        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            matchStudentId = data.optString("matchStudentID");
            studentName = data.optString("name");
            timeUsed = data.optInt("timeUsed");
            questionCount = data.optInt("questionCount");
            // endTime is read as a long, unlike the int fields around it.
            endTime = data.optLong("endTime");
            currentIndex = data.optInt("currentIndex");
            joinStatus = data.optInt("joinStatus");
            examStatus = data.optInt("examStatus");
        }
    }
}
