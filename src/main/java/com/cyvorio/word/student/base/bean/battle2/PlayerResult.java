/*
 * Unpacks one player's end-of-battle result: rewards, score and cup changes, experience and level,
 * a possible new skill, the words answered right or wrong, and upgraded word packs. PkResult
 * builds one per side and calls parseDesc directly with that side's object, bypassing
 * BattleCommand.parse. Optional parts (box, skill) stay null when absent. The reward objects and
 * the three lists are created up front and are only filled in, so callers can use them without
 * null checks.
 */
package com.cyvorio.word.student.base.bean.battle2;

import com.cyvorio.word.student.base.bean.BoxListResult;
import com.cyvorio.word.student.base.bean.WordPackInfo;
import com.cyvorio.word.student.modules.champion.model.ChampionIndex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人战斗结果
 *
 */
public class PlayerResult extends BattleCommand implements Serializable {
    /**
     * Numeric here, unlike the string studentId on the battle messages; it is read from studentID.
     */
    public int studentId;
    //宝箱奖励
    public BoxListResult.BoxInfo box;
    //杯子增加数
    public int cupInc;
    //获得分数
    public int scoreInc;
    //答对数
    public int rightNum;
    //获得经验值
    public int incrEnExperience;
    //当前经验值
    public int curEnExperience;
    //是否达到升级经验上限
    public int experienceTouchTop;
    //剩余血量
    public int leftHealthPoint;
    //对手状态
    public int oppoStatus;
    //升级前经验等级(原精灵等级)
    public int originEnLevel;
    //升级后经验等级(更新后的精灵等级)
    public int newEnLevel;
    //技能信息
    public SkillInfo skill;
    //单词列表
    public List<WordPackInfo.WordItem> rightWords = new ArrayList<>();
    //单词列表
    public List<WordPackInfo.WordItem> wrongWords = new ArrayList<>();
    //获得新词包
    public List<WordPackInfo> upgradeWordPackages = new ArrayList<>();
    //当前阶段奖励信息
    public ChampionIndex.RewardInfo currentReward = new ChampionIndex.RewardInfo();
    //下一阶段奖励信息
    public ChampionIndex.RewardInfo nextReward = new ChampionIndex.RewardInfo();

    @Override
    public void parseDesc(JSONObject jsonObject) {
        super.parseDesc(jsonObject);
        studentId = jsonObject.optInt("studentID");
        // Built only when box holds a JSON object; otherwise box keeps its prior value, which is
        // null on a new instance.
        if (jsonObject.has("box") && jsonObject.optJSONObject("box") != null) {
            box = new BoxListResult.BoxInfo();
            box.parseJson(jsonObject.optJSONObject("box"));
        }
        this.cupInc = jsonObject.optInt("cupInc");
        leftHealthPoint = jsonObject.optInt("leftHealthPoint");
        oppoStatus = jsonObject.optInt("oppoStatus");
        // -1 marks a missing scoreInc, so callers can tell it apart from a real score gain of 0.
        scoreInc = jsonObject.has("scoreInc") ? jsonObject.optInt("scoreInc") : -1;
        if (jsonObject.has("reward")) {
            JSONObject rewardObject = jsonObject.optJSONObject("reward");
            if (rewardObject != null) {
                JSONObject currentRewardObject = rewardObject.optJSONObject("currentReward");
                JSONObject nextRewardObject = rewardObject.optJSONObject("nextReward");
                // Parsed into the pre-built reward objects, which is the only place they change;
                // without a reward object both stay in their default state.
                currentReward.parse(currentRewardObject);
                nextReward.parse(nextRewardObject);
            }
        }
        // Experience and level fields fall back to 0 when absent, so a missing newEnLevel reads as
        // level 0 rather than as unchanged.
        rightNum = jsonObject.optInt("rightNum");
        incrEnExperience = jsonObject.optInt("incrEnExperience");
        originEnLevel = jsonObject.optInt("originEnLevel");
        newEnLevel = jsonObject.optInt("newEnLevel");
        incrEnExperience = jsonObject.optInt("incrEnExperience");
        curEnExperience = jsonObject.optInt("curEnExperience");
        experienceTouchTop = jsonObject.optInt("experienceTouchTop");
        // skill remains null unless the message carries a skill object.
        if (jsonObject.has("skill") && jsonObject.optJSONObject("skill") != null) {
            skill = new SkillInfo();
            skill.parse(jsonObject.optJSONObject("skill"));
        }
        // Words are appended without clearing earlier entries, so parsing the same instance twice
        // doubles the lists.
        if (jsonObject.has("rightWords")) {
            JSONArray rightWordArray = jsonObject.optJSONArray("rightWords");
            for (int i = 0; i < rightWordArray.length(); i++) {
                WordPackInfo.WordItem wordItem = new WordPackInfo.WordItem();
                wordItem.wordID = rightWordArray.optJSONObject(i).optInt("wordID");
                wordItem.wordContent = rightWordArray.optJSONObject(i).optString("wordContent");
                wordItem.learnStatus = rightWordArray.optJSONObject(i).optInt("learnStatus");
                wordItem.maxLearnStatus = rightWordArray.optJSONObject(i).optInt("maxLearnStatus");
                // rank is filled from oldLearnStatus, not from a rank key.
                wordItem.rank = rightWordArray.optJSONObject(i).optInt("oldLearnStatus");
                // unlocked is true only for the value 1; a 0, any other number or a missing key
                // gives false.
                wordItem.unlocked = rightWordArray.optJSONObject(i).optInt("unlocked") == 1;
                rightWords.add(wordItem);
            }
        }
        if (jsonObject.has("wrongWords")) {
            JSONArray rightWordArray = jsonObject.optJSONArray("wrongWords");
            for (int i = 0; i < rightWordArray.length(); i++) {
                WordPackInfo.WordItem wordItem = new WordPackInfo.WordItem();
                wordItem.wordID = rightWordArray.optJSONObject(i).optInt("wordID");
                wordItem.wordContent = rightWordArray.optJSONObject(i).optString("wordContent");
                wordItem.learnStatus = rightWordArray.optJSONObject(i).optInt("learnStatus");
                wordItem.maxLearnStatus = rightWordArray.optJSONObject(i).optInt("maxLearnStatus");
                wordItem.rank = rightWordArray.optJSONObject(i).optInt("oldLearnStatus");
                wordItem.unlocked = rightWordArray.optJSONObject(i).optInt("unlocked") == 1;
                // Wrong words also carry a translation, which is not read for right words.
                wordItem.translation = rightWordArray.optJSONObject(i).optString("translation");
                wrongWords.add(wordItem);
            }
        }
        if (jsonObject.has("upgradeWordPackage")) {
            JSONArray array = jsonObject.optJSONArray("upgradeWordPackage");
            for (int i = 0; i < array.length(); i++) {
                WordPackInfo wordPackInfo = new WordPackInfo();
                // The numeric pack id becomes a string, e.g. 42 becomes "42", and a missing id
                // becomes "0".
                wordPackInfo.wpId = "" + array.optJSONObject(i).optInt("wordPackageID");
                wordPackInfo.wpName = array.optJSONObject(i).optString("wordPackageName");
                wordPackInfo.imgUrl = array.optJSONObject(i).optString("imgUrl");
                wordPackInfo.originLevel = array.optJSONObject(i).optInt("originLevel");
                wordPackInfo.level = array.optJSONObject(i).optInt("level");
                wordPackInfo.originLearnStatus = array.optJSONObject(i).optInt("originLearnStatus");
                wordPackInfo.learnStatus = array.optJSONObject(i).optInt("learnStatus");
                wordPackInfo.maxLearnStatus = array.optJSONObject(i).optInt("maxLearnStatus");
                //总掌握数就是满级需要的掌握数
                wordPackInfo.totalLearnStatus = wordPackInfo.maxLearnStatus;
                // A pack that jumps from level 0 straight to level 2 is recorded as starting at
                // level 1: originLevel 0 with level 2 becomes 1, while originLevel 0 with level 1,
                // or with level 3, stays 0.
                if (wordPackInfo.originLevel == 0 && wordPackInfo.level == 2) {
                    wordPackInfo.originLevel = 1;
                }
                upgradeWordPackages.add(wordPackInfo);
            }
        }
    }

    /**
     * Skill details read from the skill object; parse expects a non-null object, which parseDesc
     * checks for before calling it.
     */
    public static class SkillInfo {
        //技能ID
        public int skillId;
        //是否为新技能
        public int isNew;
        //技能等级
        public int skillLevel;
        //技能名称
        public String skillName;

        public void parse(JSONObject jsonObject) {
            this.skillId = jsonObject.optInt("skillID");
            this.isNew = jsonObject.optInt("isNew");
            this.skillLevel = jsonObject.optInt("skillLevel");
            this.skillName = jsonObject.optString("skillName");
        }

    }
}
