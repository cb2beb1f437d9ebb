package com.cyvorio.word.student.modules.exam.model;

import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

/**
 * Reply to an answer commit: the exam's remaining time (data.remainTime) and the countdown for the
 * next question (data.countDown), both in seconds.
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
            countdownSeconds = data.optInt("countDown");
        }
    }
}
