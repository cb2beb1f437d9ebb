/*
 * Holds the gym screen state as read from the reply's "data" object: the player's personal
 * statistics, an optional free box, a list of boxes, skills, integer flags and network ping
 * settings. The constructor creates boxes, skills and personalInfo up front, so parse can fill
 * personalInfo in place and append to the lists, and readers get empty values rather than null
 * when keys are missing. Boxes go through BoxListResult.BoxInfo.parseJson and skills through
 * SkillListInfo.parseSkill. GymItem is a plain holder that GameConfig fills for each gym.
 */
package com.cyvorio.word.student.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.hyena.framework.network.TaskResult;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Combat map（道馆）
 */
public class GymInfo extends TaskResult implements Serializable{

    public NetworkConfig network;
    //是否开放
    public boolean isOpen;
    public String openTime;
    //是否达到pk次数上限
    public boolean upToPkLimit;
    public boolean upToWrongWordLimit;
    //是否开启
    public boolean gymEnable;
    public PersonalInfo personalInfo;
    public BoxListResult.BoxInfo freeBox;
    //宝箱
    public List<BoxListResult.BoxInfo> boxes;
    //技能
    public List<SkillListInfo.SkillDetail> skills;

    public String icoinMarketUrl;

    public boolean doShark;

    public String taskTips;
    public int taskTipType;

    public boolean experienceTouchTop;

    public GymInfo(){
        super();
        boxes = new ArrayList<>();
        skills = new ArrayList<>();
        personalInfo = new PersonalInfo();
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // Some keys differ from the field names ("controledWordCount", "nextRankExpienceScore",
        // "exprienceSorce", "unUsedSkillCount"). The key strings must match the reply exactly, or
        // those fields silently stay 0.
        JSONObject personalObj = data.optJSONObject("personalInfo");
        if(personalObj != null){
            personalInfo.cup = personalObj.optInt("cup");
            personalInfo.skillCount = personalObj.optInt("skillCount");
            personalInfo.unusedSkillCount = personalObj.optInt("unUsedSkillCount");
            personalInfo.controlledWordCount = personalObj.optInt("controledWordCount");
            personalInfo.nextRankWordCount = personalObj.optInt("nextRankWordCount");
            personalInfo.diamondCount = personalObj.optInt("diamondCount");
            personalInfo.nextRankExperienceScore = personalObj.optInt("nextRankExpienceScore");
            personalInfo.experienceScore = personalObj.optInt("exprienceSorce");
            personalInfo.level = personalObj.optInt("level");
            personalInfo.unlockedWordCount = personalObj.optInt("unlockedWordCount");
            // Read from inside personalInfo but stored on GymInfo itself. Only the value 1 counts
            // as true.
            experienceTouchTop = personalObj.optInt("experienceTouchTop")==1;
            personalInfo.coinCount = personalObj.optInt("coinCount");
            personalInfo.errorWordCount = personalObj.optInt("errorWordCount");

        }

        // freeBox stays null when the reply has no freeBox object.
        JSONObject freeBoxObj = data.optJSONObject("freeBox");
        if(freeBoxObj != null){
            freeBox = new BoxListResult.BoxInfo();
            freeBox.parseJson(freeBoxObj);
        }

        JSONArray boxArray = data.optJSONArray("box");
        if(boxArray != null){
            for (int i = 0; i < boxArray.length(); i++) {
                JSONObject obj = boxArray.optJSONObject(i);
                BoxListResult.BoxInfo boxInfo =  new BoxListResult.BoxInfo();
                boxInfo.parseJson(obj);
                boxes.add(boxInfo);
            }
        }

        JSONArray skillArray = data.optJSONArray("skills");
        if(skillArray != null){
            for (int i = 0; i < skillArray.length(); i++) {
                JSONObject obj = skillArray.optJSONObject(i);
                SkillListInfo.SkillDetail skillDetail = SkillListInfo.parseSkill(obj);
                skills.add(skillDetail);
            }
        }

        // The flags arrive as integers and only 1 maps to true, so 0, 2 or a missing key all give
        // false.
        isOpen = data.optInt("isOpen")==1;
        openTime = data.optString("openTime");
        upToPkLimit = data.optInt("isUpToPkLimit")==1;
        upToWrongWordLimit = data.optInt("isUpToWrongWordLimit")==1;
        gymEnable = data.optInt("gymEnable")==1;
        icoinMarketUrl = data.optString("icoinMarketUrl");
        doShark = data.optInt("doShark")==1;
        taskTips = data.optString("taskTips");
        taskTipType = data.optInt("taskTipType");
        // network stays null without the key. pingInterval and pingNotResponseLimit are stored
        // exactly as sent.
        if(data.has("network")){
            JSONObject networkObj = data.optJSONObject("network");
            network = new NetworkConfig();
            network.pingInterval = networkObj.optInt("pingInterval");
            network.pingNotResponseLimit = networkObj.optInt("pingNotResponseLimit");
        }
    }

    public static class GymItem {
        public int gymId;
        public int minCup;
        public int timeConsume;
        public int questionNum;
        public String name;
        public List<GymWpBeans.WordPackageItem> wordPackages;
    }

    /**
     * PersonalInfo is an inner class, so the constructor's new PersonalInfo() ties it to the
     * enclosing GymInfo.
     */
    public class PersonalInfo{
        public int cup;
        public int skillCount;
        public int unusedSkillCount;
        public int controlledWordCount;
        public int nextRankWordCount;
        public int diamondCount;
        public int experienceScore;
        public int nextRankExperienceScore;
        public int level;
        public int unlockedWordCount;
        public int coinCount;
        public int errorWordCount;
    }

    public class NetworkConfig{
        public int pingInterval;
        public int pingNotResponseLimit;
    }
}
