/*
 * Parses a single match-detail response into flat fields, optional reward and tips objects, the
 * caller's own ranking entry and the ranking list. parse finds the detail object under one of
 * three keys in data, then copies the scalar values. It builds RewardInfo and TipsInfo objects
 * only for keys that are present, then fills selfInfo and rankUsers. selfInfo is created with the
 * instance and filled in place, while rankUsers gains one new RankUserInfo per list entry, so
 * repeated parse calls append to it.
 */
package com.cyvorio.word.student.modules.champion.model;

import com.hyena.framework.network.TaskResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchDetail extends TaskResult implements Serializable {

    public int matchId;
    public int matchStudentId;

    public String name;
    public String title;
    public int status;
    public int matchType;

    public String totalWord;
    public String learnedWord;

    public int rewardStatus;
    public String rewardCoin ;
    public ChampionIndex.RewardInfo rewardInfo;
    public long leftTime;

    public String totalCoin ;
    public String joinUser ;
    public String totalUser;

    public List<RankUserInfo> rankUsers = new ArrayList<>();
    public RankUserInfo selfInfo = new RankUserInfo();

    public String ruleUrl;

    public int level;
    public int score;
    public int isAttending;

    public ChampionIndex.RewardInfo nextReward;
    public ChampionIndex.RewardInfo currentReward;
    public String totalScore ;

    public String joinCount ;
    public int reviseCount;
    public int loseTimes;
    public int winTimes;
    public int totalTimes;


    public TipsInfo tipsInfo;



    /**
     * RankUserInfo's reward is created up front, so parse can fill it in place and the field is
     * never null, even when no rewardInfo key exists. Only the self entry reads studentId and
     * tips; list entries leave them null.
     */
    public class RankUserInfo {
        public String name;
        public String level;
        public String score;
        public String coin;
        public String head;
        public int rank;
        public String isJoin;
        public int isSupply;
        public int timeUsed;
        public String studentId;
        public ChampionIndex.RewardInfo reward = new ChampionIndex.RewardInfo();
        public String tips;
    }

    /**
     * TipsInfo is filled from the tipsInfo object. Every field is read from that object directly,
     * so parse expects it to be non-null.
     */
    public class TipsInfo {
        public int nextPoolCoin;
        public int nextPoolScore;
        public int showType;
        public String message;

        public void parse(JSONObject jsonObject){
            nextPoolCoin = jsonObject.optInt("nextPoolCoin");
            nextPoolScore = jsonObject.optInt("nextPoolScore");
            showType = jsonObject.optInt("showType");
            message = jsonObject.optString("message");
        }
    }


    @Override
    public void parse(JSONObject arg1) {
        super.parse(arg1);
        // The data object is required. The detail is taken from the first non-null of matchDetail,
        // testDetail and vlsDetail, and one of them must be present for the reads below.
        JSONObject mJsonOb = arg1.optJSONObject("data");
        JSONObject mob = mJsonOb.optJSONObject("matchDetail");
        if(mob == null){
            mob = mJsonOb.optJSONObject("testDetail");
        }
        if(mob == null){
            mob = mJsonOb.optJSONObject("vlsDetail");
        }

        matchId = mob.optInt("matchId");
        matchStudentId = mob.optInt("matchStudentId");
        name = mob.optString("name");
        title = mob.optString("title");
        status = mob.optInt("status");

        totalWord = mob.optString("totalWord");
        learnedWord = mob.optString("learnedWord");

        rewardStatus = mob.optInt("rewardStatus");
        rewardCoin = mob.optString("rewardCoin");
        leftTime = mob.optLong("leftTime");

        totalCoin = mob.optString("totalCoin");
        joinUser = mob.optString("joinUser");
        totalUser = mob.optString("totalUser");

        totalScore = mob.optString("totalScore");
        score = mob.optInt("score");
        reviseCount = mob.optInt("reviseCount");
        joinCount = mob.optString("joinCount");
        loseTimes = mob.optInt("loseTimes");
        winTimes = mob.optInt("winTimes");
        totalTimes = mob.optInt("totalTimes");

        ruleUrl = mob.optString("ruleUrl");
        isAttending = mob.optInt("isAttending");

        // optInt would give 0 for a missing type, so an absent key is mapped to 1 explicitly.
        matchType = !mob.has("type") ? 1 : mob.optInt("type");

        level  = mob.optInt("level");


        // currentReward, nextReward, tipsInfo and rewardInfo all stay null when their keys are
        // absent. The local variable here shadows the field, so the result is assigned through
        // this.
        if(mob.has("currentReward")) {
            ChampionIndex.RewardInfo currentReward = new ChampionIndex.RewardInfo();
            JSONObject currentRewardJo = mob.optJSONObject("currentReward");
            currentReward.parse(currentRewardJo);
            this.currentReward = currentReward;
        }

        if(mob.has("nextReward")) {
            nextReward = new ChampionIndex.RewardInfo();
            JSONObject nextRewardJo = mob.optJSONObject("nextReward");
            nextReward.parse(nextRewardJo);
        }

        if(mob.has("tipsInfo")) {
            tipsInfo = new TipsInfo();
            // This local variable shadows the tipsInfo field, which is why the field is reached
            // through this.
            JSONObject tipsInfo = mob.optJSONObject("tipsInfo");
            this.tipsInfo.parse(tipsInfo);
        }



        // When selfInfo is missing, the preallocated selfInfo is not replaced with null; it keeps
        // null strings and zero numbers.
        JSONObject selfInfoJo = mob.optJSONObject("selfInfo");
        if(selfInfoJo!=null) {
            selfInfo.rank = selfInfoJo.optInt("rank");
            selfInfo.name = selfInfoJo.optString("name");
            selfInfo.level = selfInfoJo.optString("level");
            selfInfo.score = selfInfoJo.optString("score");
            selfInfo.coin = selfInfoJo.optString("coin");
            selfInfo.head = selfInfoJo.optString("head");
            selfInfo.isJoin = selfInfoJo.optString("isJoin");
            selfInfo.isSupply = selfInfoJo.optInt("isSupply");
            selfInfo.timeUsed = selfInfoJo.optInt("timeUsed");
            selfInfo.studentId = selfInfoJo.optString("studentId");


            // Without rewardInfo, the preallocated reward keeps isEmpty false and null fields. A
            // rewardInfo value that is not an object parses as null and sets isEmpty.
            if(selfInfoJo.has("rewardInfo")) {
                JSONObject selfReward = selfInfoJo.optJSONObject("rewardInfo");
                selfInfo.reward.parse(selfReward);
            }
            selfInfo.tips = selfInfoJo.optString("tips");


        }
        // Each list entry becomes a new RankUserInfo, appended in the order the server sends.
        // studentId and tips are not read for list entries.
        JSONArray userInfos = mob.optJSONArray("userList");
        if(userInfos!=null){
            for(int i =0;i<userInfos.length();i++){
                RankUserInfo mUserInfo = new RankUserInfo();
                JSONObject infoJo = userInfos.optJSONObject(i);
                mUserInfo.name = infoJo.optString("name");
                mUserInfo.level = infoJo.optString("level");
                mUserInfo.score = infoJo.optString("score");
                mUserInfo.coin = infoJo.optString("coin");
                mUserInfo.head = infoJo.optString("head");
                mUserInfo.isJoin = infoJo.optString("isJoin");
                mUserInfo.isSupply = infoJo.optInt("isSupply");
                mUserInfo.timeUsed = infoJo.optInt("timeUsed");
                mUserInfo.rank = infoJo.optInt("rank");

                if(infoJo.has("rewardInfo")) {
                    JSONObject reward = infoJo.optJSONObject("rewardInfo");
                    mUserInfo.reward.parse(reward);
                }

                rankUsers.add(mUserInfo);
            }
        }

        // This top-level rewardInfo is kept apart from the per-user rewards and from
        // currentReward.
        if(mob.has("rewardInfo")) {
            JSONObject rewardInfoJo = mob.optJSONObject("rewardInfo");
            rewardInfo = new ChampionIndex.RewardInfo();
            rewardInfo.parse(rewardInfoJo);
        }
    }

}
