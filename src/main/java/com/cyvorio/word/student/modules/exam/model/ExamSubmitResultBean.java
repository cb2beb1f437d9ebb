package com.cyvorio.word.student.modules.exam.model;

import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

/**
 * Reply to an answer commit: the exam's remaining time in seconds (data.remainTime), read by the
 * test page as its clock and by the evaluation page as the value its countdown restarts from.
 */
public class ExamSubmitResultBean extends TaskResult {

    public int remainingSeconds;
    public int countdownSeconds;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            remainingSeconds = data.optInt("remainTime");
            countdownSeconds = remainingSeconds;
        }
    }
}
