/*
 * Parses an exam's summary from the "data" object of a response into plain fields: identity, type,
 * timing, status, question and word counts, current position and consume. Missing keys fall back
 * to the optString and optInt defaults, an empty string or 0. Without a "data" key every field
 * keeps its initial value.
 */
package com.cyvorio.word.student.modules.exam.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

public class ExamExplainData extends TaskResult implements Serializable {

    public String examId;
    public String examName;
    public int type;
    public int beginTime;
    public int endTime;
    public int createTime;
    public int examStatus;
    public int joinStatus;
    public int questionCount;
    public int wordCount;
    public int currentIndex;
    public int consume;

    @Override
    public void parse(JSONObject json) {
        if (json.has("data")) {
            JSONObject data = json.optJSONObject("data");
            examId = data.optString("examID");
            examName = data.optString("examName");
            type = data.optInt("type");
            beginTime = data.optInt("beginTime");
            endTime = data.optInt("endTime");
            createTime = data.optInt("createTime");
            examStatus = data.optInt("examStatus");
            joinStatus = data.optInt("joinStatus");
            questionCount = data.optInt("questionCount");
            wordCount = data.optInt("wordCount");
            currentIndex = data.optInt("currentIndex");
            consume = data.optInt("consume");
        }
    }
}
