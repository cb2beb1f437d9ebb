/*
 * Reads a homework result: rates, ranks, award scores, time and coin data, an optional red-flower
 * block, and a two-level question list. parse returns early unless the base parse reports success
 * and a data key exists. It then builds the question tree with one running serial counter shared
 * across all top-level questions. A question with a nested questionList passes numbers to its sub
 * questions, and a question without one takes a number itself, so only leaves are numbered.
 * QuestionItem is Serializable and also carries audio checks and an expanded state that parse
 * leaves alone.
 */
package com.cyvorio.word.student.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.hyena.framework.network.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkResult extends TaskResult {

    /**
     * Filled from optDouble, so a missing key gives NaN rather than 0.
     */
    public float rightRate;
    public float classRightRate;

    public int redoQuestionNum;
    public int submitRank;
    public int myRightrateRank;

    public long objectiveAwardScore;
    public long subjectiveAwardScore;

    public String homeworkIcon;
    public String homeworkIconDesc;
    public String homeworkProDesc;
    public String homeworkProUrl;

    public boolean viewed;
    public long consuming;
    public int incScore;
    public int totalScore;
    public int rightNum;
    public int totalConsumed;
    public String coinReward;
    /**
     * Boxed, but always assigned from optLong during a full parse, so it holds 0 rather than null
     * when the key is missing.
     */
    public Long coinPlus;

    public List<QuestionItem> questionList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (!isSuccess() || !jsonObject.has("data")) {
            return;
        }
        JSONObject data = jsonObject.optJSONObject("data");
        rightRate = (float) data.optDouble("rightRate");
        classRightRate = (float) data.optDouble("classRightRate");
        subjectiveAwardScore = data.optLong("subjectiveAwardScore");
        objectiveAwardScore = data.optLong("objectiveAwardScore");
        submitRank = data.optInt("submitRank");
        myRightrateRank = data.optInt("myRightrateRank");
        redoQuestionNum = data.optInt("redoQuestionNum");
        // Only an isViewed value of exactly 1 counts as viewed; 0, 2 or a missing key all give
        // false.
        viewed = data.optInt("isViewed") == 1;
        consuming = data.optLong("consuming");
        incScore = data.optInt("incScore");
        totalScore = data.optInt("totalScore");
        rightNum = data.optInt("rightNum");
        totalConsumed = data.optInt("totalConsumed");
        coinReward = data.optString("coinReward");
        coinPlus = data.optLong("coinPlus");

        // The four homework icon and description fields stay null when there is no
        // redFlowerHomework object.
        JSONObject redFlower = data.optJSONObject("redFlowerHomework");
        if (null != redFlower) {
            homeworkIcon = redFlower.optString("homeworkIcon");
            homeworkIconDesc = redFlower.optString("homeworkIconDesc");
            homeworkProDesc = redFlower.optString("homeworkProDesc");
            homeworkProUrl = redFlower.optString("homeworkProUrl");
        }

        // Created once parsing gets past the early return, so it is empty rather than null when
        // the array is missing, and still null after a failed response.
        questionList = new ArrayList<>();
        JSONArray jsonArray = data.optJSONArray("questionList");
        if (null != jsonArray) {
            // Running number over all leaf questions, sub questions included
            int serial = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject questionJson = jsonArray.optJSONObject(i);
                if (null != questionJson) {
                    QuestionItem question = new QuestionItem();
                    question.questionID = questionJson.optString("questionID");
                    question.questionType = questionJson.optInt("questionType");
                    question.correctScore = questionJson.optInt("correctScore");
                    question.answerAudio = questionJson.optInt("isAnswerAudio");
                    question.questionAudio = questionJson.optInt("isQuestionAudio");
                    // Always non-null for top-level questions. Sub questions never get this list,
                    // because only one level of nesting is read.
                    question.subQuestions = new ArrayList<>();

                    // Example: questions A with subs a1 and a2, then B without subs, gives a1=1,
                    // a2=2 and B=3, while A keeps serialNumber 0. An empty nested array uses up no
                    // number and also leaves its parent at 0.
                    JSONArray subArray = questionJson.optJSONArray("questionList");
                    if (null != subArray) {
                        for (int j = 0; j < subArray.length(); j++) {
                            JSONObject subJson = subArray.optJSONObject(j);
                            if (null != subJson) {
                                QuestionItem subQuestion = new QuestionItem();
                                subQuestion.questionID = subJson.optString("questionID");
                                subQuestion.questionType = subJson.optInt("questionType");
                                subQuestion.correctScore = subJson.optInt("correctScore");
                                subQuestion.answerAudio = subJson.optInt("isAnswerAudio");
                                subQuestion.questionAudio = subJson.optInt("isQuestionAudio");
                                subQuestion.serialNumber = ++serial;
                                question.subQuestions.add(subQuestion);
                            }
                        }
                    } else {
                        // A question with no nested questionList is a leaf and takes the next
                        // serial.
                        question.serialNumber = ++serial;
                    }
                    questionList.add(question);
                }
            }
        }
    }

    public static class QuestionItem implements Serializable {

        /**
         * 0 means no number was assigned, which is the case for any question that has a nested
         * questionList.
         */
        public int serialNumber;
        public String questionID;
        public int questionType;
        public int correctScore;
        public int answerAudio;
        public int questionAudio;

        /**
         * Not set by parse.
         */
        public String tag;

        public List<QuestionItem> subQuestions;
        public boolean expanded = false;

        /**
         * The flags hold the raw isAnswerAudio and isQuestionAudio ints. Any positive value counts
         * as audio; 0 or a missing key does not.
         */
        public boolean hasAnswerAudio() {
            return answerAudio > 0;
        }

        public boolean hasQuestionAudio() {
            return questionAudio > 0;
        }

        public boolean hasAudio() {
            return hasAnswerAudio() || hasQuestionAudio();
        }
    }
}
