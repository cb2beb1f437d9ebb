/*
 * Parses the match home response into two rule texts and three lists of MatchItem: victory
 * matches, rank matches and stage tests. parse walks each JSON list, copies fields into a fresh
 * MatchItem and appends it, so calling parse twice on one instance adds duplicates. Each list
 * reads a different subset of fields. Only rank and test entries get leftTime, ruleUrl, a short
 * time range and a date label, and only victory entries get stats. RewardInfo, the one static
 * nested type, is reused by the other model classes for every reward or requirement object.
 */
package com.cyvorio.word.student.modules.champion.model;

import android.text.TextUtils;

import com.hyena.framework.network.TaskResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 比赛首页数据
 */

public class ChampionIndex extends TaskResult implements Serializable {

    public String victoryRule;
    public String rankRule;
    public List<MatchItem> victoryMatches = new ArrayList<>();//锦标赛
    public List<MatchItem> rankMatches = new ArrayList<>();//比赛
    public List<MatchItem> testMatches = new ArrayList<>();//阶段测验

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Without a data object all three lists stay empty and both rule texts stay null.
        if (jsonObject.has("data")) {
            JSONObject dataJo = jsonObject.optJSONObject("data");
            victoryRule = dataJo.optString("victoryMatchRule");
            rankRule = dataJo.optString("rankMatchRule");
            // Unlike the other two lists, victoryMatchList is read without a has() check, so the
            // data object is expected to carry it.
            JSONArray victoryArray = dataJo.optJSONArray("victoryMatchList");
            for(int i=0;i<victoryArray.length();i++){
                MatchItem item = new MatchItem();
                JSONObject mItem =victoryArray.optJSONObject(i);
                item.canReward = mItem.optInt("canReward");
                // Dates are stored with dots in place of dashes, so yyyy-MM-dd becomes yyyy.MM.dd.
                // The rank and test lists later depend on this layout when they cut out the month
                // and day.
                item.startDate = mItem.optString("startDate").replace("-",".");
                item.endDate = mItem.optString("endDate").replace("-", ".");
                item.matchId = mItem.optInt("matchId");
                item.name  = mItem.optString("name");
                item.matchTplId = mItem.optInt("matchTplId");
                item.status = mItem.optInt("status");
                item.type = mItem.optInt("type");
                item.matchStudentId = mItem.optInt("matchStudentId");

                // Win, loss and total counts and the current reward go into a MatchStats. The
                // item's own reward field stays null for victory entries.
                if(mItem.has("detail")) {
                    JSONObject detail = mItem.optJSONObject("detail");
                    MatchStats detailInfo = new MatchStats();
                    detailInfo.loseTimes = detail.optInt("loseTimes");
                    detailInfo.totalTimes = detail.optInt("totalTimes");
                    detailInfo.winTimes = detail.optInt("winTimes");

                    // If currentReward is present but is not an object, optJSONObject returns null
                    // and RewardInfo.parse marks itself empty.
                    if(detail.has("currentReward")) {
                        JSONObject rewardInfoJo = detail.optJSONObject("currentReward");
                        RewardInfo rewardInfo = new RewardInfo();
                        rewardInfo.parse(rewardInfoJo);
                        detailInfo.reward = rewardInfo;
                    }
                    item.stats = detailInfo;
                }
                victoryMatches.add(item);
            }

            if(dataJo.has("rankMatchList")){
                JSONArray rankMatchList = dataJo.optJSONArray("rankMatchList");
                for(int i =0;i<rankMatchList.length();i++){
                    MatchItem item = new MatchItem();
                    JSONObject obj = rankMatchList.optJSONObject(i);
                    item.status = obj.optInt("status");
                    item.type = obj.optInt("type");
                    item.matchId = obj.optInt("matchId");
                    item.leftTime = obj.optLong("leftTime");
                    item.startDate = obj.optString("startDate").replaceAll("-",".");
                    item.endDate = obj.optString("endDate").replace("-", ".");
                    item.startTime = obj.optString("startTime");
                    item.endTime = obj.optString("endTime");
                    item.name = obj.optString("name");
                    item.ruleUrl = obj.optString("ruleUrl");

                    item.matchStudentId = obj.optInt("matchStudentId");

                    // Keeps the first five characters of each time, so 08:30:00 and 09:00:00 give
                    // 08:30-09:00. A non-empty time must therefore be at least five characters
                    // long.
                    if(!TextUtils.isEmpty(item.startTime) && !TextUtils.isEmpty(item.endTime)) {
                        item.timeRange = item.startTime.substring(0, 5) + "-" + item.endTime.substring(0, 5);
                    }
                    // Characters 5 to 10 of a dotted date are MM.dd, so a one-day match shows
                    // MM.dd and a longer one shows MM.dd-MM.dd. Both dates must be at least ten
                    // characters long, because even two equal empty dates reach substring.
                    if(item.startDate.equals(item.endDate)) {
                        item.dateLabel = item.startDate.substring(5, 10);
                    }else{
                        item.dateLabel = item.startDate.substring(5, 10)+"-"+item.endDate.substring(5,10);
                    }

                    // The rank reward is stored on the item itself, not on stats.
                    if(obj.has("rewardInfo")) {
                        JSONObject rewardInfoJo = obj.optJSONObject("rewardInfo");
                        RewardInfo rewardInfo = new RewardInfo();
                        rewardInfo.parse(rewardInfoJo);
                        item.reward = rewardInfo;
                    }
                    rankMatches.add(item);
                }
            }

            // Test entries get neither a reward nor stats, but they are the only entries that read
            // tipDot.
            if(dataJo.has("testMatchList")){
                JSONArray testMatchList = dataJo.optJSONArray("testMatchList");
                for(int i =0;i<testMatchList.length();i++){
                    MatchItem item = new MatchItem();
                    JSONObject obj = testMatchList.optJSONObject(i);
                    item.matchId = obj.optInt("matchId");
                    item.matchStudentId = obj.optInt("matchStudentId");



                    item.type = obj.optInt("type");
                    item.name = obj.optString("name");
                    item.status = obj.optInt("status");

                    item.leftTime = obj.optLong("leftTime");
                    item.startDate = obj.optString("startDate").replaceAll("-",".");
                    item.endDate = obj.optString("endDate").replace("-", ".");
                    item.startTime = obj.optString("startTime");
                    item.endTime = obj.optString("endTime");
                    item.ruleUrl = obj.optString("ruleUrl");
                    item.tipDot = obj.optInt("tipDot");

                    if(!TextUtils.isEmpty(item.startTime) && !TextUtils.isEmpty(item.endTime)) {
                        item.timeRange = item.startTime.substring(0, 5) + "-" + item.endTime.substring(0, 5);
                    }
                    if(item.startDate.equals(item.endDate)) {
                        item.dateLabel = item.startDate.substring(5, 10);
                    }else{
                        item.dateLabel = item.startDate.substring(5, 10)+"-"+item.endDate.substring(5,10);
                    }

                    testMatches.add(item);
                }

            }
        }
    }

    /**
     * MatchItem is a non-static inner class, so each instance is created through an enclosing
     * ChampionIndex. Fields that a given list does not read keep their Java defaults, 0 or null.
     */
    public class MatchItem {
        public int status;
        public int type;
        public int matchId;//比赛iD
        public int matchTplId;
        public int canReward;

        public String name;//比赛名
        public String endDate;
        public String startDate;
        public String dateLabel;//开始结束日期

        public String timeRange;//开始结束时间
        public String startTime;
        public String endTime;

        public RewardInfo reward;
        public MatchStats stats;

        public long leftTime;//距离开始和结束的时间

        public String ruleUrl;
        public int matchStudentId;
        public int tipDot;

    }

    /**
     * MatchStats is also non-static, so code outside ChampionIndex needs a ChampionIndex instance
     * to build one, as MatchListInfo does.
     */
    public class MatchStats {
        public RewardInfo reward;
        public int loseTimes;
        public int totalTimes;
        public int winTimes;
    }

    /**
     * RewardInfo is static, so other models can create it on its own. parse on null only sets
     * isEmpty and leaves every other field at its default. A non-null object fills the fields
     * through optString and optInt, which give an empty string or 0 for missing keys.
     */
    public static class RewardInfo {
        public String image;
        public String text;
        public int count;
        public int type;
        public int prizeId;
        public boolean isEmpty;


        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                isEmpty = true;
            } else {
                image = jsonObject.optString("image");
                text = jsonObject.optString("text");
                count = jsonObject.optInt("count");
                type = jsonObject.optInt("type");
                prizeId = jsonObject.optInt("prizeId");
            }
        }

        public boolean isCoinType(){
            return type==4;
        }
    }
}
