/*
 * Parses a homework response whose data is either an object carrying metadata plus a questionList,
 * or a bare array of questions. Both shapes go through parseQuestions, which calls parseQuestion
 * for each entry. parseQuestion delegates to QuestionInfo.parseQuestion, adds to questionCount and
 * sets hasComplexQuestion. parseQuestions must run before totalCount is read, because
 * questionCount is totalCount's fallback. loadQuestions takes the same path for an array supplied
 * by the caller.
 */
package com.cyvorio.word.student.base.bean;

import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.base.net.QuestionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作业信息
 */
public class HomeworkInfo extends TaskResult implements Serializable {
    /**
     * 题目列表
     */
    public List<QuestionInfo> questions;

    /**
     * 作业id
     */
    public String homeworkId;
    /**
     * 题目总数
     */
    public int totalCount;
    /**
     * 增加的经验
     */
    public int incScore;
    /**
     * 获得的经验
     */
    public int totalScore;
    /**
     * 答对数量
     */
    public int rightNum;
    /**
     * 总消耗
     */
    public int totalConsumed;
    /**
     * 训练编号
     */
    public int trainId;
    /**
     * 大赛编号
     */
    public int matchId;
    /**
     * 完成的作业数量
     */
    public int answeredNum;
    /**
     * 作业总数
     */
    public int totalNum;
    /**
     * 用时
     */
    public int timeUsed;
    /**
     * 答对的题目数量
     */
    public int answeredRightNum;
    /**
     * 包含题型编号大于13的题目
     */
    public boolean hasComplexQuestion;
    /**
     * vls记录ID
     * */
    public int vlsRecordId;

    /**
     * Counts leaf questions. A question with a non-empty questionList adds the size of its parsed
     * subQuestions, and any other question adds 1. Only the object branch of parse resets it, so
     * loadQuestions and the array branch add to the existing total.
     */
    public int questionCount = 0;
    /**
     * 作业网络id
     */
    public int questionSetId = 0;
    /**
     * 作业限制时间，默认300
     */
    public int timeLimit = 300;

    public List<WordPackInfo.WordItem> wrongWords;

    @Override
    public void parse(JSONObject jsonObject) {

        super.parse(jsonObject);
        if (jsonObject.has("data")) {
            JSONObject object = jsonObject.optJSONObject("data");
            if (object != null) {
                // The reset keeps counts from an earlier parse of this instance out of
                // totalCount's fallback.
                questionCount = 0;
                homeworkId = object.optString("homeworkID");
                // questionSetID and timeLimit overwrite only when present, so the 300 default, or
                // an earlier value, survives their absence.
                if(object.has("questionSetID")){
                	questionSetId = object.optInt("questionSetID");
                }
                if(object.has("timeLimit")){
                	timeLimit = object.optInt("timeLimit");
                }
                parseQuestions(object.optJSONArray("questionList"));
                // Example: a questionList holding 3 questions, one of which has 4 sub-questions,
                // gives questionCount 2 + 4 = 6, so a missing totalCount becomes 6.
                totalCount = object.optInt("totalCount", questionCount);
                incScore = object.optInt("incScore");
                totalScore = object.optInt("totalScore");
                rightNum = object.optInt("rightNum");
                totalConsumed = object.optInt("totalConsumed");
                trainId = object.optInt("trainID");
                matchId = object.optInt("matchID");
                answeredNum = object.optInt("answeredNum");
                totalNum = object.optInt("totalNum");
                timeUsed = object.optInt("timeUsed");
                answeredRightNum = object.optInt("answeredRightNum");
                vlsRecordId = object.optInt("vlsRecordId");
                JSONArray wordArray = object.optJSONArray("wrongWords");
                // wrongWords stays null, not an empty list, when the array is missing or empty.
                if (wordArray != null && wordArray.length()>0) {
                    wrongWords = new ArrayList<>();
                    for (int i = 0; i < wordArray.length(); i++) {
                        JSONObject wordObject = wordArray.optJSONObject(i);
                        WordPackInfo.WordItem wordItem = new WordPackInfo.WordItem();
                        // Only the id, the content and the translation are filled for each wrong
                        // word.
                        wordItem.wordID = wordObject.optInt("wordID");
                        wordItem.wordContent = wordObject.optString("wordContent");
                        wordItem.translation = wordObject.optString("translation");
                        wrongWords.add(wordItem);
                    }
                }
            }else{
                // A data value that is an array makes optJSONObject return null, so the array is
                // parsed as the question list and the metadata fields keep their defaults.
                parseQuestions(jsonObject.optJSONArray("data"));
            }
        }

    }

    private void parseQuestions(JSONArray array){
        // A missing or empty array leaves questions untouched, including a list kept from an
        // earlier parse. A non-empty array clears the existing list in place, so holders of the
        // list see the new items.
        if (array != null && array.length() > 0) {
            if (questions != null) {
                questions.clear();
            } else {
                questions = new ArrayList<>();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject question = array.optJSONObject(i);
                // Every question gets an empty detailId and -1 as its set id, not the parsed
                // questionSetId field.
                questions.add(parseQuestion(question, "", -1));
            }
        }
    }

    private QuestionInfo parseQuestion(JSONObject questionObject, String detailId, int questionSetId) {
        // hasComplexQuestion is only ever set to true here and is never reset, so one type above
        // 13 keeps it true.
        if (questionObject.optInt("questionType") > 13) {
            hasComplexQuestion = true;
        }
        QuestionInfo info = QuestionInfo.parseQuestion(questionObject,detailId,questionSetId, homeworkId);
        if (questionObject.has("questionList")) {
            JSONArray newQuests = questionObject.optJSONArray("questionList");
            if (newQuests != null && newQuests.length() > 0) {
                // Uses the size of the sub-question list that QuestionInfo produced, not the
                // length of the JSON array.
                questionCount += info.subQuestions.size();
            } else {
                questionCount++;
            }
        } else {
            questionCount++;
        }
        return info;
    }

    /**
     * Does not reset questionCount, so the loaded questions add to the current count.
     */
    public void loadQuestions(JSONArray questions){
        parseQuestions(questions);
    }
}
