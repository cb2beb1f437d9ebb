/*
 * Parses data.subMatchList into SubMatch entries. Each entry holds an id, a name, a level, and two
 * RewardInfo objects: one for the entry requirement and one for the reward.
 */
package com.cyvorio.word.student.modules.champion.model;

import com.hyena.framework.network.TaskResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubMatchListInfo extends TaskResult implements Serializable {

    public List<SubMatch> subMatches = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray matchArray = jsonObject.optJSONObject("data").optJSONArray("subMatchList");

        // subMatchList must be present. joinNeed and rewardInfo are always created, so a missing
        // key yields a RewardInfo with isEmpty set instead of null.
        for (int i = 0; i < matchArray.length(); i++) {
            JSONObject jo = matchArray.optJSONObject(i);
            SubMatch matchItem = new SubMatch();
            matchItem.matchId = jo.optInt("matchId");
            matchItem.name = jo.optString("name");
            matchItem.level = jo.optInt("level");
            ChampionIndex.RewardInfo joinNeed = new ChampionIndex.RewardInfo();
            joinNeed.parse(jo.optJSONObject("joinNeed"));
            matchItem.joinNeed = joinNeed;
            ChampionIndex.RewardInfo rewardInfo = new ChampionIndex.RewardInfo();
            rewardInfo.parse(jo.optJSONObject("rewardInfo"));
            matchItem.rewardInfo = rewardInfo;

            subMatches.add(matchItem);
        }


    }

    public class SubMatch {
        public int matchId;//比赛id
        public String name;//比赛名
        public int level;//等级
        public ChampionIndex.RewardInfo joinNeed;//参与资格
        public ChampionIndex.RewardInfo rewardInfo;//奖励
    }
}
