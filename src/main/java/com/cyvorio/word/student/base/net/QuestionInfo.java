/*
 * Models one question and how it is answered, built from server JSON by the recursive
 * parseQuestion. The parser copies scalar fields and converts flags and the answer time. It builds
 * lists only for non-empty arrays, takes answer items from itemList or else answerList, and parses
 * questionList entries as sub-questions. Last, it overrides several text fields from a nested
 * content object when one is present. The type predicates classify a question by exact matches on
 * the questionDim string.
 */
package com.cyvorio.word.student.base.net;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 题目信息
 */
public class QuestionInfo implements Serializable {

    /**
     * Starts as "0" for questions built directly; parseQuestion always overwrites it with its
     * argument.
     */
    public String stageCode = "0";

    public String sectionId;

    public String homeworkId;

    public int unitNo;

    public int questionNo;

    public String questionId;

    public int questionType;

    /**
     * When the JSON content value is an object, optString stores that object's JSON text here, and
     * its parts are split out at the end of parseQuestion.
     */
    public String content;

    /**
     * 音频地址
     **/
    public String contentSource;

    /**
     * array<string>
     **/
    public String options;

    /**
     * 正确答案
     **/
    public String rightAnswer;

    /**
     * 用户答案
     **/
    public String answer;

    public String answerId;

    public String errorAnswerId;

    /**
     * 服务端id
     */
    public int serverId;

    public String answerExplain;

    public String sectionName;

    public String knowledgePoints;

    public int correctScore;

    public int correctRate;

    public long spendTime;

    public List<String> answers;

    public List<String> correctAnswers;

    public List<AudioInfo> questionAudios;

    public List<AudioInfo> answerAudios;

    public boolean selected = false;

    public boolean isPraise;

    public boolean isRecommend;

    /**
     * 答题时间（毫秒）
     **/
    public int answerTime;

    public boolean flagged;

    public List<String> positives;

    public List<String> negatives;

    /**
     * Both buffers start empty and parseQuestion never fills them.
     */
    public StringBuffer saveAnswer = new StringBuffer();

    public StringBuffer behaviour = new StringBuffer();

    public String packageId;

    public String wordPackageName;

    public String wordPackageIcon;

    public String wordId;

    public String wordContent;

    public int learnStatus;

    public String questionDim;

    public int knowledgeDim;

    public String source;

    public String contentText;

    public boolean hasImage;

    public String contentImage;

    public String contentAudio;

    public String wordBlank;

    public String phonogram;

    public String translation;

    public String contentBody;

    /**
     * 答案项
     */
    public List<AnswerListener> answerItems;

    /**
     * 子题目
     */
    public List<QuestionInfo> subQuestions;

    public QuestionInfo() {

    }

    public QuestionInfo(String id) {
        this.questionId = id;
    }

    /**
     * Requires both strings to be non-empty and exactly equal, case included. Because parsing
     * stores an empty string for a missing key, a parsed question with no answer or no right
     * answer always reports false.
     */
    public boolean isAnswerCorrect() {
        return !TextUtils.isEmpty(answer) && !TextUtils.isEmpty(rightAnswer) && answer.equals(rightAnswer);
    }

    /**
     * 解析题目数据
     */
    public static QuestionInfo parseQuestion(JSONObject object, String sectionId, int unitNo, String stageCode) {
        String questionId = object.optString("questionID");
        QuestionInfo questionInfo = new QuestionInfo(questionId);
        // The raw type is kept for the recursive call below, where it is passed as each
        // sub-question's unitNo.
        int type = object.optInt("questionType");

        questionInfo.stageCode = stageCode;
        questionInfo.sectionId = sectionId;
        questionInfo.unitNo = unitNo;
        questionInfo.questionNo = object.optInt("questionNo");
        questionInfo.questionType = object.optInt("questionType");
        questionInfo.content = object.optString("content");
        questionInfo.contentSource = object.optString("contentSource");
        questionInfo.options = object.optString("options");
        questionInfo.rightAnswer = object.optString("rightAnswer");
        questionInfo.answer = object.optString("answer");
        questionInfo.answerId = object.optString("answerID");
        questionInfo.errorAnswerId = object.optString("errorAnswerID");
        // Defaults to 0 when the key is absent or not numeric.
        questionInfo.serverId = object.optInt("serverId", 0);
        questionInfo.answerExplain = object.optString("answerExplain");
        questionInfo.sectionName = object.optString("sectionName");
        questionInfo.knowledgePoints = object.optString("knowledgePoints");
        questionInfo.correctScore = object.optInt("correctScore");
        questionInfo.correctRate = object.optInt("correctRate");
        questionInfo.spendTime = object.optLong("spendTime", 0);
        questionInfo.sectionName = object.optString("sectionName");
        // Each flag is true only when its value is the integer 1; a missing key or any other
        // number gives false.
        questionInfo.isPraise = (object.optInt("isPraise") == 1);
        questionInfo.isRecommend = (object.optInt("isRecommend") == 1);
        // Converts seconds to milliseconds, with 7000 ms when the value is missing or 0. For
        // example, 5 becomes 5000 and an absent key becomes 7000.
        questionInfo.answerTime = object.optInt("answerTime") == 0 ? 7000 : object.optInt("answerTime") * 1000;
        questionInfo.knowledgeDim = object.optInt("knowledgeDim");

        // Lists are created only for non-empty arrays, so callers see null rather than an empty
        // list when the data has none. On a fresh instance the null checks inside always pass.
        if (object.has("answers")) {
            JSONArray array = object.optJSONArray("answers");
            if (array != null && array.length() > 0) {
                if (questionInfo.answers == null) {
                    questionInfo.answers = new ArrayList<>(array.length());
                }

                for (int i = 0; i < array.length(); i++) {
                    questionInfo.answers.add(array.optString(i));
                }
            }
        }

        if (object.has("correctAnswers")) {
            JSONArray array = object.optJSONArray("correctAnswers");
            if (array != null && array.length() > 0) {
                if (questionInfo.correctAnswers == null) {
                    questionInfo.correctAnswers = new ArrayList<>(array.length());
                }

                for (int i = 0; i < array.length(); i++) {
                    questionInfo.correctAnswers.add(array.optString(i));
                }
            }
        }

        if (object.has("questionAudio")) {
            JSONArray array = object.optJSONArray("questionAudio");
            // Each audio entry must be an object. Its index is its position in the array, len
            // defaults to 0, and playCount starts at 0.
            if (array != null && array.length() > 0) {
                if (questionInfo.questionAudios == null) {
                    questionInfo.questionAudios = new ArrayList<>(array.length());
                }

                JSONObject audioObj;
                AudioInfo audioInfo;
                for (int i = 0; i < array.length(); i++) {
                    audioObj = array.optJSONObject(i);
                    audioInfo = new AudioInfo();
                    audioInfo.audioUrl = audioObj.optString("src");
                    audioInfo.length = audioObj.optInt("len", 0);
                    audioInfo.index = i;
                    audioInfo.playCount = 0;
                    // Every clip is tagged with the owning question's id.
                    audioInfo.questionId = questionInfo.questionId;
                    questionInfo.questionAudios.add(audioInfo);
                }
            }
        }

        if (object.has("answerAudio")) {
            JSONArray array = object.optJSONArray("answerAudio");
            if (array != null && array.length() > 0) {
                if (questionInfo.answerAudios == null) {
                    questionInfo.answerAudios = new ArrayList<>(array.length());
                }

                JSONObject audioObj;
                AudioInfo audioInfo;
                for (int i = 0; i < array.length(); i++) {
                    audioObj = array.optJSONObject(i);
                    audioInfo = new AudioInfo();
                    audioInfo.audioUrl = audioObj.optString("src");
                    audioInfo.length = audioObj.optInt("len", 0);
                    audioInfo.index = i;
                    audioInfo.playCount = 0;
                    audioInfo.questionId = questionInfo.questionId;
                    questionInfo.answerAudios.add(audioInfo);
                }
            }
        }

        if (object.has("positiveList")) {
            JSONArray array = object.optJSONArray("positiveList");
            if (array != null && array.length() > 0) {
                if (questionInfo.positives == null) {
                    questionInfo.positives = new ArrayList<>(array.length());
                }

                String positive;

                for (int i = 0; i < array.length(); i++) {
                    positive = array.optString(i);
                    questionInfo.positives.add(positive);
                }
            }
        }

        if (object.has("negativeList")) {
            JSONArray array = object.optJSONArray("negativeList");
            if (array != null && array.length() > 0) {
                if (questionInfo.negatives == null) {
                    questionInfo.negatives = new ArrayList<>(array.length());
                }

                String negative;

                for (int l = 0; l < array.length(); l++) {
                    negative = array.optString(l);
                    questionInfo.negatives.add(negative);
                }
            }
        }

        // itemList is preferred; answerList is read only when itemList is absent or is not an
        // array.
        JSONArray array = object.optJSONArray("itemList");
        if (array == null) {
            array = object.optJSONArray("answerList");
        }

        if (array != null && array != null && array.length() > 0) {
            if (questionInfo.answerItems == null) {
                questionInfo.answerItems = new ArrayList<AnswerListener>(array.length());
            }
            AnswerListener item;
            JSONObject obj;
            for (int i = 0; i < array.length(); i++) {
                obj = array.optJSONObject(i);
                // Every item receives the outer question's id along with its own itemCode and
                // questionItem strings, which are empty when missing.
                item = new AnswerListener(obj.optString("itemCode"), obj.optString("questionItem"),
                        questionId);
                questionInfo.answerItems.add(item);
            }
        }

        // Each sub-question is parsed recursively: this question's id becomes its sectionId, this
        // question's type becomes its unitNo, and the stageCode stays the same. Nesting depth is
        // bounded only by the JSON.
        if (object.has("questionList")) {
            array = object.optJSONArray("questionList");
            if (array != null && array.length() > 0) {
                if (questionInfo.subQuestions == null) {
                    questionInfo.subQuestions = new ArrayList<>(array.length());
                }
                JSONObject subObj;
                for (int i = 0; i < array.length(); i++) {
                    subObj = array.optJSONObject(i);
                    questionInfo.subQuestions.add(parseQuestion(subObj, questionId, type, stageCode));
                }
            }
        }

        questionInfo.packageId = object.optString("wordPackageID");
        questionInfo.wordPackageName = object.optString("wordPkgName");
        questionInfo.wordPackageIcon = object.optString("wordPkgIcom");
        questionInfo.wordId = object.optString("wordID");
        questionInfo.wordContent = object.optString("wordContent");
        questionInfo.learnStatus = object.optInt("learnStatus");
        questionInfo.questionDim = object.optString("questionDim");
        questionInfo.source = object.optString("source");

        // Runs only when content is a JSON object, and it replaces options with the nested value
        // even when that value is empty. When content is a plain string, these fields stay null.
        if (object.optJSONObject("content") != null) {
            JSONObject contentObj = object.optJSONObject("content");
            questionInfo.contentText = contentObj.optString("text");
            questionInfo.contentAudio = contentObj.optString("audio");
            questionInfo.contentImage = contentObj.optString("image");
            // True whenever the image key is present, even if its value is empty.
            questionInfo.hasImage = contentObj.has("image");
            questionInfo.wordBlank = contentObj.optString("wordBlank");
            questionInfo.options = contentObj.optString("options");
            // The value is always wrapped in brackets: "abc" becomes "[abc]", and a missing key
            // gives "[]".
            questionInfo.phonogram = "[" + contentObj.optString("phonogram") + "]";
            questionInfo.translation = contentObj.optString("translation");
            questionInfo.contentBody = contentObj.optString("content");
        }
        return questionInfo;
    }

    /**
     * 听力
     */
    public boolean isListeningType() {
        // Null or empty questionDim returns false; matching is an exact string comparison, as in
        // the two predicates below.
        return !TextUtils.isEmpty(questionDim)
                && (questionDim.equals("7") || questionDim.equals("8"));
    }

    /**
     * 口语
     */
    public boolean isSpeakingType() {
        return !TextUtils.isEmpty(questionDim)
                && (questionDim.equals("10") || questionDim.equals("11")
                || questionDim.equals("12"));
    }

    /**
     * 跟读
     */
    public boolean isRecordType() {
        return !TextUtils.isEmpty(questionDim) && questionDim.equals("13");
    }
}
