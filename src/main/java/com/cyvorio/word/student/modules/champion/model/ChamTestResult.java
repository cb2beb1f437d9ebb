/*
 * Parses a test result: title, score, time used, revise count, one AnswerItem per answerList
 * entry, and the revise questions, which are handed to a HomeworkInfo. The AnswerItem objects feed
 * ChamAnswerListAdapter, which treats isRight and isRevise as flags where 1 means set.
 */
package com.cyvorio.word.student.modules.champion.model;

import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.base.bean.HomeworkInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChamTestResult extends TaskResult implements Serializable {
    public String title;
    public int score;
    public int timeUsed;
    public int reviseCount;
    public List<AnswerItem> answerList = new ArrayList<>();
    public HomeworkInfo reviseHomework = new HomeworkInfo();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        // Assumes the response contains both data and answerList.
        JSONObject data = jsonObject.optJSONObject("data");
        title = data.optString("title");
        score = data.optInt("score");
        timeUsed = data.optInt("timeUsed");
        reviseCount = data.optInt("reviseCount");
        JSONArray array = data.optJSONArray("answerList");
        // Items are appended to the list created with the object, so parsing twice into one
        // instance keeps the earlier items.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            AnswerItem item = new AnswerItem();
            item.parse(object);
            answerList.add(item);
        }
        JSONArray array1 = data.optJSONArray("reviseQuestions");
        reviseHomework.loadQuestions(array1);
    }

    /**
     * As a non-static inner class, each AnswerItem keeps a reference to the ChamTestResult that
     * created it, so serializing an item also serializes that result.
     */
    public class AnswerItem extends TaskResult implements Serializable{
        public String wordContent;
        public int workId;
        public int isRight;
        public int knowledgeDim;
        public int isRevise;

        @Override
        public void parse(JSONObject jsonObject) {
            super.parse(jsonObject);
            wordContent = jsonObject.optString("wordContent");
            workId = jsonObject.optInt("workId");
            isRight = jsonObject.optInt("isRight");
            knowledgeDim = jsonObject.optInt("knowledgeDim");
            isRevise = jsonObject.optInt("isRevise");
        }
    }
}
