/*
 * Models one exam question parsed from JSON: its content, options, timing, explanation, the
 * student's answer and any sub-questions. Sub-questions are parsed recursively as further
 * ExamQuestion instances that share the parent's questionIndex. Gap-fill questions (dim 25) run
 * FillInBlankParser on the content text to find blank ids, then read the right answer and the user
 * answer per blank from JSON objects keyed by those ids. The position fields itemIndex,
 * questionIndex and subIndex let containers map render order back to the question tree.
 */
package com.cyvorio.word.student.modules.exam.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvorio.word.student.modules.exam.FillInBlankParser;
import com.cyvorio.word.student.modules.exam.QuestionTypeUtil;

public class ExamQuestion implements Serializable {

    public String questionId;
    public String category; // 大分类
    public String wordId; // 题目所属词的ID
    public String answerTime;
    public String rightAnswer;
    /**
     * Filled only for gap-fill questions; it stays null otherwise.
     */
    public HashMap<Integer, String> blankAnswers; // 各空的正确答案
    public int isAnswered;
    public int leftTimes;
    public int showType;
    public double rightRate;

    public int dim;
    public String dimName; // 题型名字
    public int rank;
    public Analysis analysis = new Analysis();
    public QuestionContent content;
    public List<ExamOption> options = new ArrayList<>();
    public ExamTiming timing = new ExamTiming();
    public UserAnswer userAnswer = new UserAnswer();

    /**
     * Stays -1 until parse or the owning container assigns it.
     */
    public int itemIndex = -1; // 在渲染顺序中的序号
    public int questionIndex; // 所属大题的序号
    public int subIndex = -1; // 大题中的小题序号

    // 小题列表
    public List<ExamQuestion> subQuestions = new ArrayList<>();

    // 部分题信息
    public String partTitle;
    public String partDetail;

    public ExamQuestion(int index) {
        questionIndex = index;
    }

    public void parse(JSONObject object) {
        if (object != null) {
            questionId = object.optString("questionID");
            dim = object.optInt("questionDim");
            // Category is derived from dim through QuestionTypeUtil and stored as text.
            category = "" + QuestionTypeUtil.toCategory(dim);
            dimName = object.optString("dimName");
            wordId = object.optString("wordID");
            analysis.parse(object.optString("answerExplain"));
            answerTime = object.optString("answerTime");
            rightAnswer = object.optString("rightAnswer");
            isAnswered = object.optInt("isAnswered");
            leftTimes = object.optInt("leftTimes");
            rightRate = object.optDouble("rightRate");
            showType = object.optInt("showType");
            // Timing arrives as a JSON-encoded string rather than a nested object, so ExamTiming
            // parses that string itself.
            timing.parse(object.optString("allTime"));

            // Content is parsed before the gap-fill and user-answer steps because both read
            // content.text.
            if (object.has("content")) {
                content = new QuestionContent();
                content.parse(object.optJSONObject("content"));
            }

            if (ExamQuestion.DIM_GAP_FILL == dim) {
                // blankIds is read from the shared instance straight after parseBlanks, so the ids
                // come from this question's text.
                FillInBlankParser.getInstance().parseBlanks(content.text);
                List<Integer> blanks = FillInBlankParser.getInstance().blankIds;
                blankAnswers = new HashMap<>();
                JSONObject rightObject = null;
                try {
                    // The gap-fill right answer is itself a JSON string mapping blank id to text,
                    // so {"1":"cat"} gives blankAnswers {1="cat"}. If it fails to parse,
                    // blankAnswers stays empty.
                    rightObject = new JSONObject(object.optString("rightAnswer"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (rightObject != null) {
                    for (int blankId : blanks) {
                        String answer = rightObject.optString("" + blankId);
                        blankAnswers.put(blankId, answer);
                    }
                }
            }

            // Receives dim and content so gap-fill answers are split by the same blank ids.
            userAnswer.parse(object.optJSONObject("userAnswer"), dim, content);

            if (object.has("itemList")) {
                JSONArray array = object.optJSONArray("itemList");
                for (int m = 0; m < array.length(); m++) {
                    ExamOption option = new ExamOption();
                    option.parse(array.optJSONObject(m));
                    options.add(option);
                }
            }

            if (object.has("subQuestions")) {
                // Replaces the default empty list. Each sub keeps the parent's questionIndex,
                // takes its position m as subIndex, and gets an itemIndex offset from the parent's
                // itemIndex as it stands at this moment.
                subQuestions = new ArrayList<>();
                JSONArray array = object.optJSONArray("subQuestions");
                for (int m = 0; m < array.length(); m++) {
                    ExamQuestion sub = new ExamQuestion(questionIndex);
                    sub.itemIndex = itemIndex + m;
                    sub.parse(array.optJSONObject(m));
                    sub.subIndex = m;
                    subQuestions.add(sub);
                }
            }
        }
    }

    /**
     * Copies references, not deep copies, so analysis, userAnswer, content, options and timing
     * become shared with the source. dimName, the position fields, subQuestions and the part info
     * are not copied.
     */
    public void copyFrom(ExamQuestion question) {
        if (question != null) {
            questionId = question.questionId;
            category = question.category;
            dim = question.dim;
            wordId = question.wordId;
            analysis = question.analysis;
            answerTime = question.answerTime;
            rightAnswer = question.rightAnswer;
            isAnswered = question.isAnswered;
            userAnswer = question.userAnswer;
            leftTimes = question.leftTimes;
            rightRate = question.rightRate;
            showType = question.showType;
            content = question.content;
            options = question.options;
            timing = question.timing;
        }
    }

    public static class QuestionContent {

        public String text;
        public String audio;
        public String wordBlank;
        public String options;

        public void parse(JSONObject object) {
            if (object != null) {
                text = object.optString("text");
                if (!TextUtils.isEmpty(text)) {
                    // Replaces each "{{ENTER}}" marker with a newline so the text renders with
                    // line breaks.
                    text = text.replace("{{ENTER}}", "\n");
                }
                audio = object.optString("audio");
                wordBlank = object.optString("wordBlank");
                options = object.optString("options");
            }
        }
    }

    public static class ExamOption {

        public String itemCode;
        public String questionItem;

        public void parse(JSONObject object) {
            if (object != null) {
                itemCode = object.optString("itemCode");
                questionItem = object.optString("questionItem");
            }
        }
    }

    public static class ExamTiming {
        public int startAnswer;
        public int audioCount;
        public int audioTime;
        public int prepareTime;
        public int audioWaitTime;
        public int answerTime;
        public int prepareAnswer;

        public void parse(String timing) {
            try {
                if (!TextUtils.isEmpty(timing)) {
                    JSONObject object = new JSONObject(timing);
                    // The JSONObject constructor either returns an object or throws, so this check
                    // always passes.
                    if (object != null) {
                        // Keys in the timing JSON are capitalized, unlike the other question
                        // fields.
                        startAnswer = object.optInt("StartAnswer");
                        audioCount = object.optInt("AudioCount");
                        audioTime = object.optInt("AudioTime");
                        prepareTime = object.optInt("PrepareTime");
                        audioWaitTime = object.optInt("AudioWaitTime");
                        answerTime = object.optInt("AnswerTime");
                        prepareAnswer = object.optInt("PrepareAnswer");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static class Analysis {

        public String text;
        public String audio;

        public void parse(String object) {
            // The literal string "null" is treated like an absent explanation.
            if(!TextUtils.isEmpty(object) && !object.equals("null")) {
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    text = jsonObject.optString("Text");
                    if (!TextUtils.isEmpty(text)) {
                        text = text.replace("{{ENTER}}", "\n");
                    }
                    audio = jsonObject.optString("Audio");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class UserAnswer {
        public String answer;
        public HashMap<Integer, String> answers = new HashMap<>();

        public void parse(JSONObject object, int dim, QuestionContent content) {
            if (object != null) {
                // Gap-fill answers come as an object keyed by blank id and go into answers; every
                // other dim stores a single string in answer.
                if (dim == DIM_GAP_FILL) {
                    JSONObject answerObject = object.optJSONObject("answer");
                    if (answerObject != null) {
                        FillInBlankParser.getInstance().parseBlanks(content.text);
                        List<Integer> blanks = FillInBlankParser.getInstance().blankIds;
                        for (int blankId : blanks) {
                            String answer = answerObject.optString("" + blankId);
                            answers.put(blankId, answer);
                        }
                    }
                } else {
                    answer = object.optString("answer");
                }
            }
        }

        /**
         * Records a per-blank answer under its blank id, as the parse step does.
         */
        public void putAnswer(int index, String answer) {
            answers.put(index, answer);
        }
    }

    public static final int DIM_GAP_FILL = 25; // 填空题型，答案按空分别给出
}
