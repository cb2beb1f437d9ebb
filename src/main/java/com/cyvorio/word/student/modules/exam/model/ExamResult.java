/*
 * Parses an exam result: the account flag and timing fields, then, when accountData is present,
 * the overall time and rate plus a list of sections. Each section parses its questions and appends
 * them both to its own list and to the result's flat questions list. It also builds items, the
 * render list, in which a question with sub-questions is replaced by its subs. questionCounter and
 * itemCounter live on the outer object and keep running across sections, so numbering is global
 * rather than per section.
 */
package com.cyvorio.word.student.modules.exam.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

public class ExamResult extends TaskResult implements Serializable {

    public int type;
    public boolean isAccount;
    public int waitingTime;
    public int endTime;
    public int timeUsed;
    public double rightRate;
    public int canSee;
    public List<ExamSection> sections = new ArrayList<>();
    public List<ExamQuestion> questions = new ArrayList<>();

    private int questionCounter = 0;
    public int itemCounter = 0;

    @Override
    public void parse(JSONObject json) {
        if (json.has("data")) {
            JSONObject data = json.optJSONObject("data");
            isAccount = data.optInt("isAccount") == 1;
            waitingTime = data.optInt("waitingTime");
            endTime = data.optInt("endTime");
            canSee = data.optInt("canSee");
            if (data.has("accountData")) {
                JSONObject account = data.optJSONObject("accountData");
                if (account != null) {
                    if (account.has("type")) {
                        type = account.optInt("type");
                    } else {
                        // -1 marks an accountData object without a "type" key.
                        type = -1;
                    }
                    timeUsed = account.optInt("timeUsed");
                    rightRate = account.optDouble("rightRate");
                    JSONArray array = account.optJSONArray("questionList");
                    for (int i = 0; i < array.length(); i++) {
                        ExamSection section = new ExamSection();
                        section.parse(array.optJSONObject(i));
                        sections.add(section);
                        questions.addAll(section.questions);
                    }
                }
            }
        }
    }

    /**
     * Non-static so each section can advance the enclosing result's counters.
     */
    public class ExamSection {
        public String wordContent;
        public List<ExamQuestion> questions = new ArrayList<>();
        public List<ExamQuestion> items = new ArrayList<>(); // 实际用于渲染的题目，包含小题

        public void parse(JSONObject object) {
            wordContent = object.optString("wordContent");
            JSONArray questionJsonList = object.optJSONArray("questionList");
            for (int m = 0; m < questionJsonList.length(); m++) {
                ExamQuestion question = new ExamQuestion(questionCounter);
                // Set before parse so that sub-questions get itemIndex values offset from it.
                question.itemIndex = itemCounter;
                question.parse(questionJsonList.optJSONObject(m));
                questions.add(question);
                if (question.subQuestions.size() == 0) {
                    itemCounter++;
                    items.add(question);
                } else {
                    // Example: a question at itemCounter 4 with three subs gives the subs
                    // itemIndex 4, 5 and 6, and moves the counter to 7.
                    itemCounter += question.subQuestions.size();
                    items.addAll(question.subQuestions);
                }
                questionCounter++;
            }
        }
    }
}
