/*
 * Parses an exam-in-progress response: top-level status and timing fields, then the question list,
 * which it flattens into a render order. Each top-level question is appended to questions. Its
 * sub-questions, or the question itself when it has none, go to leafQuestions and receive
 * consecutive itemIndex values from itemCounter. During that walk, the leaf whose itemIndex equals
 * the server's currentIndex sets currentQuestionIndex and currentSubIndex. When dim2Display is
 * present, assignPartInfo groups questions into numbered parts by dim.
 */
package com.cyvorio.word.student.modules.exam.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

public class ExamData extends TaskResult implements Serializable {

    public String matchId;
    public String matchStudentId;
    public String examStudentId;
    public String isSupply;
    public int currentIndex;
    public int remainTime;
    public int timeUsed;
    public String examStatus;
    public String joinStatus;
    public int endTime;
    public int countDown;
    /**
     * Maps a dim, as text, to a part description; when it is absent no part counts or titles are
     * produced.
     */
    public JSONObject dim2Display;

    /**
     * Next render position; after parse it equals the number of leaf questions.
     */
    public int itemCounter = 0;
    public int currentQuestionIndex = -1; // 当前题目所属大题的index
    public int currentSubIndex = -1; // 当前小题的index，如果是大题，值为-1

    public List<ExamQuestion> questions = new ArrayList<>();
    public List<ExamQuestion> leafQuestions = new ArrayList<>(); // 用于渲染的题目，包含小题

    public Map<Integer, Integer> partCounts = new HashMap<>(); // 每个部分的题目数
    public Set<String> wordIds = new HashSet<>(); // 作业包含的词汇ID

    @Override
    public void parse(JSONObject json) {
        if (json.has("data")) {
            JSONObject data = json.optJSONObject("data");
            matchId = data.optString("matchID");
            matchStudentId = data.optString("matchStudentID");
            examStudentId = data.optString("examStudentID");
            isSupply = data.optString("isSupply");
            currentIndex = data.optInt("currentIndex");
            remainTime = data.optInt("remainTime");
            timeUsed = data.optInt("timeUsed");
            examStatus = data.optString("examStatus");
            joinStatus = data.optString("joinStatus");
            endTime = data.optInt("endTime");
            countDown = data.optInt("countDown");
            // Must be read before the question loop, because assignPartInfo checks it for every
            // question.
            if (data.has("dim2Display")) {
                dim2Display = data.optJSONObject("dim2Display");
            }

            if (data.has("questionList")) {
                JSONArray array = data.optJSONArray("questionList");
                for (int i = 0; i < array.length(); i++) {
                    ExamQuestion question = new ExamQuestion(i);
                    question.parse(array.optJSONObject(i));
                    assignPartInfo(question);
                    questions.add(question);
                    // A question with sub-questions gets the itemIndex of its first sub-question,
                    // since itemCounter has not advanced yet at this point.
                    question.itemIndex = itemCounter;
                    if (!TextUtils.isEmpty(question.wordId) && !wordIds.contains(question.wordId)) {
                        wordIds.add(question.wordId);
                    }
                    if (question.subQuestions.size() > 0) {
                        leafQuestions.addAll(question.subQuestions);
                        // Example: currentIndex is 3, the first question has three subs and the
                        // second is plain. The subs take 0 to 2 and the plain question takes 3, so
                        // currentQuestionIndex becomes 1 and currentSubIndex stays -1.
                        for (ExamQuestion sub : question.subQuestions) {
                            sub.itemIndex = itemCounter;
                            itemCounter++;
                            updateCurrentIndex(sub);
                        }
                    } else {
                        itemCounter++;
                        leafQuestions.add(question);
                        updateCurrentIndex(question);
                    }
                }
            }
        }
    }

    private void assignPartInfo(ExamQuestion question) {
        if (dim2Display != null) {
            // Only the first question of each dim gets a title. Part numbers follow the order in
            // which dims first appear, so the second new dim yields "第2部分" followed by its
            // dimName.
            if (partCounts.containsKey(question.dim)) {
                int count = partCounts.get(question.dim);
                partCounts.put(question.dim, count + 1);
            } else {
                partCounts.put(question.dim, 1);
                question.partTitle = "第" + partCounts.keySet().size() + "部分   " + question.dimName;
                if (dim2Display.has("" + question.dim)) {
                    question.partDetail = dim2Display.optString("" + question.dim);
                }
            }
        }
    }

    private void updateCurrentIndex(ExamQuestion question) {
        // If no leaf matches currentIndex, both indexes stay at -1.
        if (question.itemIndex == currentIndex) {
            currentQuestionIndex = question.questionIndex;
            currentSubIndex = question.subIndex;
        }
    }
}
