/*
 * Parses a match list response. One class serves as both the container and each entry, so every
 * item is a MatchListInfo whose own matches list stays empty. parse walks data.matchList, formats
 * the time and date ranges for display, and attaches an optional reward and stats object to each
 * entry.
 */
package com.cyvorio.word.student.modules.champion.model;

import android.text.TextUtils;

import com.hyena.framework.network.TaskResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchListInfo extends TaskResult implements Serializable {

    public List<MatchListInfo> matches = new ArrayList<>();//多个比赛

    public String matchName;//比赛名
    public String rewardCoin;//比赛可得奖励
    public String dateRange;//日期范围
    public String timeRange;//时间范围

    public String teacherHead;//老师头像地址
    public String teacherName;//老师昵称
    public long leftTime;
    public int status;
    public int matchId;

    public int type;

    public int matchStudentId;

    public ChampionIndex.MatchStats stats;
    public String displayName;
    public ChampionIndex.RewardInfo reward;
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // data must be present. A missing matchList only leaves matches empty.
        JSONArray objs = jsonObject.optJSONObject("data").optJSONArray("matchList");
        if(objs != null){
            for(int i=0;i<objs.length();i++){
                MatchListInfo mi = new MatchListInfo();
                JSONObject obj = objs.optJSONObject(i);
                mi.rewardCoin = obj.optString("rewardCoin");
                mi.matchName = obj.optString("name");
                // Uses the same five-character cut as ChampionIndex, so 08:30:00 and 09:00:00 give
                // 08:30-09:00.
                if(!TextUtils.isEmpty(obj.optString("startTime")) && !TextUtils.isEmpty(obj.optString("endTime"))) {
                    mi.timeRange = obj.optString("startTime").substring(0, 5) + "-" + obj.optString("endTime").substring(0, 5);
                }
                // The raw dates are compared and cut before dashes become dots, so yyyy-MM-dd
                // yields MM.dd. Both dates must be at least ten characters long, even when they
                // are equal.
                if(obj.optString("startDate").equals(obj.optString("endDate"))) {
                    mi.dateRange = obj.optString("startDate").substring(5, 10).replace("-", ".");
                }else{
                    mi.dateRange = obj.optString("startDate").substring(5, 10).replace("-", ".") + "-" + obj.optString("endDate").substring(5, 10).replace("-", ".");
                }
                mi.teacherHead = obj.optString("teacherHead");
                mi.teacherName = obj.optString("teacherName");
                mi.matchId = obj.optInt("matchId");
                mi.status = obj.optInt("status");
                mi.leftTime = obj.optLong("leftTime");

                mi.type = obj.optInt("type");
                // matchName and displayName are both copied from name.
                mi.displayName = obj.optString("name");

                mi.matchStudentId = obj.optInt("matchStudentId");

                if(obj.has("rewardInfo")) {
                    JSONObject rewardInfoJo = obj.optJSONObject("rewardInfo");
                    ChampionIndex.RewardInfo rewardInfo = new ChampionIndex.RewardInfo();
                    rewardInfo.parse(rewardInfoJo);
                    mi.reward = rewardInfo;
                }

                if(obj.has("detail")) {
                    JSONObject detail = obj.optJSONObject("detail");
                    // MatchStats is a non-static inner class of ChampionIndex, so a new
                    // ChampionIndex is created here only to act as its enclosing instance.
                    ChampionIndex.MatchStats detailInfo = new ChampionIndex().new MatchStats();
                    detailInfo.loseTimes = detail.optInt("loseTimes");
                    detailInfo.totalTimes = detail.optInt("totalTimes");
                    detailInfo.winTimes = detail.optInt("winTimes");

                    if(detail.has("currentReward")) {
                        JSONObject rewardInfoJo = detail.optJSONObject("currentReward");
                        ChampionIndex.RewardInfo rewardInfo = new ChampionIndex.RewardInfo();
                        rewardInfo.parse(rewardInfoJo);
                        detailInfo.reward = rewardInfo;
                    }
                    mi.stats = detailInfo;
                }

                matches.add(mi);
            }

        }
    }
}
