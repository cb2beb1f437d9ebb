/*
 * Reads a training camp result from "data". It collects counters for right, wrong and passed
 * words, levels before and after, lists of right and wrong words, upgraded word packages, an
 * optional skill, and the current and best TrainingRecord. The full reply is logged under the tag
 * "trainingResultInfoTag" before any field is read. Word items and packages are built inline,
 * while the skill and both records are handed to their own parse methods.
 */
package com.cyvorio.word.student.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.hyena.framework.network.TaskResult;
import com.hyena.framework.log.LogUtil;
import com.cyvorio.word.student.base.bean.battle2.PlayerResult;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 训练营学习结果
 */
public class TrainingResult extends TaskResult implements Serializable {

    /**
     * One run's scores, filled by parseJson. Missing keys give 0 or an empty string, and
     * vlsRecordId comes from "vlsRecordID".
     */
    public static class TrainingRecord implements Serializable{
        public int score;
        public int answerScore;
        public int timeUseScore;
        public int failedNum;
        public int goodNum;
        public int perfectNum;
        public int timeUsed;
        public String vlsRecordId;

        public void parseJson(JSONObject jsonObject){
            score = jsonObject.optInt("score");
            answerScore = jsonObject.optInt("answerScore");
            timeUseScore = jsonObject.optInt("timeUseScore");
            failedNum = jsonObject.optInt("failedNum");
            goodNum = jsonObject.optInt("goodNum");
            perfectNum = jsonObject.optInt("perfectNum");
            timeUsed = jsonObject.optInt("timeUsed");
            vlsRecordId = jsonObject.optString("vlsRecordID");
        }
    }


    /**
     * 技能
     */
    public PlayerResult.SkillInfo skill;

    public int levelChangeTo;

    public int learnStatusIncrWordCount;

    public int rightNum;
    public int wrongNum;
    //新提升的熟练度
    public int fixWordNum;
    public String consuming;
    public int newEnLevel;
    public int originEnLevel;
    //1是该词包全部完成
    public int isEnd;
    //总单词数量
    public int totalNum;
    //知道单词数量
    public int passNum;
    //用时
    public int timeUsed;
    //答对的单词集合{id:s;content}
    public List<WordPackInfo.WordItem> rightWords = new ArrayList<WordPackInfo.WordItem>();
    //答错的单词集合
    public List<WordPackInfo.WordItem> wrongWords = new ArrayList<WordPackInfo.WordItem>();
    //升级的单词包
    public List<WordPackInfo> upgradeWordPackages = new ArrayList<WordPackInfo>();

    public TrainingRecord thisRecord;

    public TrainingRecord bestRecord;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        LogUtil.log("trainingResultInfoTag", jsonObject.toString());
        // "data" is used without a null check, so the reply is expected to carry it.
        JSONObject data = jsonObject.optJSONObject("data");
        levelChangeTo = data.optInt("levelChangeTo");
        learnStatusIncrWordCount = data.optInt("learnStatusIncrWordCount");
        rightNum = data.optInt("rightNum");
        wrongNum = data.optInt("wrongNum");
        fixWordNum = data.optInt("fixWordNum");
        consuming = data.optString("consuming");
        newEnLevel = data.optInt("newEnLevel");
        originEnLevel = data.optInt("originEnLevel");
        isEnd = data.optInt("isEnd");
        totalNum = data.optInt("totalNum");
        timeUsed = data.optInt("timeUsed");
        passNum = data.optInt("passNum");

        // Each entry is fetched again with optJSONObject(i) for every field. rank comes from
        // "oldLearnStatus", and unlocked is true only when the value is 1.
        if(data.has("rightWords")){
            JSONArray st = data.optJSONArray("rightWords");
            for(int i=0;i<st.length();i++){
                WordPackInfo.WordItem item = new WordPackInfo.WordItem();
                item.wordID = st.optJSONObject(i).optInt("wordID");
                item.wordContent = st.optJSONObject(i).optString("wordContent");
                item.learnStatus = st.optJSONObject(i).optInt("learnStatus");
                item.maxLearnStatus = st.optJSONObject(i).optInt("maxLearnStatus");
                item.rank = st.optJSONObject(i).optInt("oldLearnStatus");
                int unlocked = st.optJSONObject(i).optInt("unlocked");
                item.unlocked = unlocked==1;
                rightWords.add(item);
            }
        }

        // Same mapping as rightWords, plus translation, which only the wrong words read.
        if(data.has("wrongWords")){
            JSONArray st = data.optJSONArray("wrongWords");
            for(int i=0;i<st.length();i++){
                WordPackInfo.WordItem item = new WordPackInfo.WordItem();
                item.wordID = st.optJSONObject(i).optInt("wordID");
                item.wordContent = st.optJSONObject(i).optString("wordContent");
                item.learnStatus = st.optJSONObject(i).optInt("learnStatus");
                item.maxLearnStatus = st.optJSONObject(i).optInt("maxLearnStatus");
                item.rank = st.optJSONObject(i).optInt("oldLearnStatus");

                int unlocked = st.optJSONObject(i).optInt("unlocked");
                item.unlocked = unlocked==1;
                item.translation = st.optJSONObject(i).optString("translation");
                wrongWords.add(item);
            }
        }

        if(data.has("upgradeWordPackage")){
            JSONArray st = data.optJSONArray("upgradeWordPackage");
            for(int i=0;i<st.length();i++){
                WordPackInfo info = new WordPackInfo();
                // wpId is a string built from the integer ID, so 12 becomes "12" and a missing ID
                // gives "0".
                info.wpId = ""+st.optJSONObject(i).optInt("wordPackageID");
                info.wpName = st.optJSONObject(i).optString("wordPackageName");
                info.imgUrl =st.optJSONObject(i).optString("imgUrl");
                info.originLevel = st.optJSONObject(i).optInt("originLevel");
                info.level = st.optJSONObject(i).optInt("level");
                info.learnStatus = st.optJSONObject(i).optInt("learnStatus");
                info.originLearnStatus = st.optJSONObject(i).optInt("originLearnStatus");
                info.learnStatus = st.optJSONObject(i).optInt("learnStatus");
                info.maxLearnStatus = st.optJSONObject(i).optInt("maxLearnStatus");
                // totalLearnStatus copies maxLearnStatus; no key of its own feeds it.
                info.totalLearnStatus = info.maxLearnStatus;
                // A package that jumped from level 0 straight to 2 is recorded as coming from 1.
                // For example, originLevel 0 with level 2 gives originLevel 1, while 0 to 3 or 1
                // to 2 stays as sent.
                if(info.originLevel == 0 && info.level == 2){
                    info.originLevel = 1;
                }
                upgradeWordPackages.add(info);
            }
        }

        // skill, thisRecord and bestRecord are created only when their key holds a JSON object, so
        // each can be null after parse.
        if(data.has("skill") && data.optJSONObject("skill")!=null){
            skill = new PlayerResult.SkillInfo();
            skill.parse(data.optJSONObject("skill"));
        }

        if(data.has("thisRecord") && data.optJSONObject("thisRecord")!=null){
            thisRecord = new TrainingRecord();
            thisRecord.parseJson(data.optJSONObject("thisRecord"));
        }

        if(data.has("bestRecord") && data.optJSONObject("bestRecord")!=null){
            bestRecord = new TrainingRecord();
            bestRecord.parseJson(data.optJSONObject("bestRecord"));
        }
    }
}
