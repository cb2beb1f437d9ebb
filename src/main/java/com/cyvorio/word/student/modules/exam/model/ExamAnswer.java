/*
 * Builds one answer submission for a question or sub-question and serializes it to a JSON string.
 * The constructor fixes the question reference and correctness rate, and the fluent setters add
 * optional ids, elapsed time and answers. toJson then assembles a nested object: answerDetail
 * carries userAnswer, timeUsed and both question ids. The exam-student, record and match ids are
 * added at the top level only when they are non-empty.
 */
package com.cyvorio.word.student.modules.exam.model;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamAnswer extends QuestionRef {

    public String examStudentId;
    public String matchId;
    public String recordId;
    /**
     * Keyed by blank index as text; the key "-1" marks a single whole-question answer instead of
     * per-blank answers.
     */
    public HashMap<String, String> answers = new HashMap<>();
    public double rightRate;
    public long timeUsed;

    public ExamAnswer(String questionId, String subQuestionId, double rightRate) {
        super(questionId, subQuestionId);
        this.rightRate = rightRate;
    }

    public ExamAnswer setExamStudentId(String studentId) {
        examStudentId = studentId;
        return this;
    }

    public ExamAnswer setMatchId(String id) {
        matchId = id;
        return this;
    }

    public ExamAnswer setRecordId(String id) {
        recordId = id;
        return this;
    }

    public ExamAnswer setTimeUsed(long used) {
        timeUsed = used;
        return this;
    }

    public ExamAnswer setSingleAnswer(String userAnswer) {
        // Clearing first removes any per-blank entries, so the "-1" answer is the only one
        // serialized.
        answers.clear();
        answers.put("-1", userAnswer);
        return this;
    }

    public ExamAnswer putAnswer(int index, String userAnswer) {
        answers.put("" + index, userAnswer);
        return this;
    }

    public String toJson() {
        JSONObject allObject = new JSONObject();
        JSONObject answerDetail = new JSONObject();
        JSONObject user = new JSONObject();
        try {
            user.put("rightRate", rightRate);
            // "answer" takes one of three shapes. It is the single string when "-1" is present and
            // an empty string when nothing was put. Otherwise it is an object such as
            // {"1":"cat","2":"dog"}, built from putAnswer(1, "cat") and putAnswer(2, "dog").
            if (answers.containsKey("-1")) {
                user.put("answer", answers.get("-1"));
            } else {
                if (answers.size() == 0) {
                    user.put("answer", "");
                } else {
                    user.put("answer", new JSONObject(answers));
                }
            }
            answerDetail.put("userAnswer", user);
            answerDetail.put("timeUsed", timeUsed);
            // An empty or null sub-question id is sent as "0".
            answerDetail.put("subQuestionID", TextUtils.isEmpty(getSubQuestionId()) ? "0" : getSubQuestionId());
            answerDetail.put("questionID", getQuestionId());
            allObject.put("answerDetail", answerDetail);
            if (!TextUtils.isEmpty(examStudentId)) {
                allObject.put("examStudentId", examStudentId);
            }
            if (!TextUtils.isEmpty(recordId)) {
                allObject.put("recordId", recordId);
            }
            if (!TextUtils.isEmpty(matchId)) {
                allObject.put("matchId", matchId);
            }
        } catch (JSONException e) {
            // On a JSON error the partially built object is still returned as text.
            e.printStackTrace();
        }
        return allObject.toString();
    }
}
