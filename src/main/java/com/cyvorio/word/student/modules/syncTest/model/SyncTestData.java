/*
 * Parses the sync-test response into four lists of SyncTestItem, one for each JSON array under
 * "data". Each item is tagged with a category that SyncTestAdapter uses to pick its status binder.
 * The outer parse runs TaskResult's own parsing first, then builds one item per array element.
 * SyncTestItem.parse reads the item's fields before category is set, and it never writes category
 * itself. An absent array leaves its list empty.
 */
package com.cyvorio.word.student.modules.syncTest.model;

import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.modules.champion.model.ChampionIndex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncTestData extends TaskResult implements Serializable {

    /**
     * Read with optInt, so it is 0 when the key is missing.
     */
    public int currentNum;
    public List<SyncTestItem> nationMatches = new ArrayList<>();
    public List<SyncTestItem> examTests = new ArrayList<>();
    public List<SyncTestItem> classMatches = new ArrayList<>();
    public List<SyncTestItem> victoryMatches = new ArrayList<>();

    /**
     * The lists are created with the object and only ever appended to, so parsing the same
     * instance twice duplicates its items.
     */
    @Override
    public void parse(JSONObject json)
    {
        super.parse(json);

        // Without a data key, every field keeps its default: currentNum stays 0 and all four lists
        // stay empty.
        if (json.has("data")) {
           JSONObject object = json.optJSONObject("data");
           currentNum = object.optInt("currentNum");
            if (object.has("nationMatchList")) {
                JSONArray nationArray = object.optJSONArray("nationMatchList");
                for (int i = 0; i < nationArray.length(); i++) {
                    SyncTestItem item = new SyncTestItem();
                    JSONObject obj = nationArray.optJSONObject(i);
                    item.parse(obj);
                    // Set after item.parse, so the tag always reflects the source list: nation
                    // items get 0, exam tests 1, class matches 2 and victory matches 3.
                    item.category = 0;
                    nationMatches.add(item);
                }
            }

            if (object.has("examTestList")) {
                JSONArray examTestArray = object.optJSONArray("examTestList");
                for (int i = 0; i < examTestArray.length(); i++) {
                    SyncTestItem item = new SyncTestItem();
                    JSONObject obj = examTestArray.optJSONObject(i);
                    item.parse(obj);
                    item.category = 1;
                    examTests.add(item);
                }
            }

            if (object.has("classMatchList")) {
                JSONArray classMatchArray = object.optJSONArray("classMatchList");
                for (int i = 0; i < classMatchArray.length(); i++) {
                    SyncTestItem item = new SyncTestItem();
                    JSONObject obj = classMatchArray.optJSONObject(i);
                    item.parse(obj);
                    item.category = 2; // 2 表示班级赛
                    classMatches.add(item);
                }
            }

            if (object.has("victoryMatchList")) {
                JSONArray victoryMatchArray = object.optJSONArray("victoryMatchList");
                for (int i = 0; i < victoryMatchArray.length(); i++) {
                    SyncTestItem item = new SyncTestItem();
                    JSONObject obj = victoryMatchArray.optJSONObject(i);
                    item.parse(obj);
                    item.category = 3; // 3 战胜词王赛
                    victoryMatches.add(item);
                }
            }
        }
    }

    /**
     * This is an inner, non-static class, so each instance is tied to a SyncTestData, and the
     * outer parse creates the items itself.
     */
    public class SyncTestItem extends TaskResult {

        /**
         * 数据公共部分
         */
        public int matchId;
        public int matchStudentId;
        public int type;
        public String typeName;
        public String name;
        public int status;
        public int examStatus;
        public int joinStatus;
        public int rewardStatus;
        public String time;
        public String icon;
        public double rightRate;
        public String ruleUrl;

        /**
         * 阶段考
         */
        public int examId;
        public int examStudentId;

        public int canReward;

        public String startDate;
        public String endDate;


        public int category; // 0 全国赛 1 阶段测 2 班级赛 3 战胜词王赛
        /**
         * Null unless the item JSON has a detail key.
         */
        public ChampionIndex.MatchStats detail;


        @Override
        public void parse(JSONObject json) {
            super.parse(json);

            matchId = json.optInt("matchId");
            matchStudentId = json.optInt("matchStudentId");
            type = json.optInt("type");
            typeName = json.optString("typeName");
            name = json.optString("name");
            status = json.optInt("status");
            examStatus = json.optInt("examStatus");
            joinStatus = json.optInt("joinStatus");
            rewardStatus = json.optInt("rewardStatus");
            time = json.optString("time");
            icon = json.optString("icon");
            // optDouble yields NaN when rightRate is absent or not numeric.
            rightRate = json.optDouble("rightRate");
            ruleUrl = json.optString("ruleUrl");

            // Exam-shaped entries use capitalised ID keys and examName. When examID is present,
            // name is replaced by examName and examStatus is read again from the same key.
            if (json.has("examID")) {
                examId = json.optInt("examID");
                examStudentId = json.optInt("examStudentID");
                name = json.optString("examName");
                examStatus = json.optInt("examStatus");
            }

            // Guarded only by key presence, so an absent canReward stays 0, the same value optInt
            // would give.
            if (json.has("canReward")) {
                canReward = json.optInt("canReward");
            }

            // Each dash becomes a dot, so "3-15" becomes "3.15". A missing key yields an empty
            // string from optString, which stays empty.
            startDate = json.optString("startDate").replace("-", ".");
            endDate = json.optString("endDate").replace("-", ".");

            if (json.has("detail")) {
                JSONObject detailObj = json.optJSONObject("detail");
                // MatchStats is an inner class of ChampionIndex, so a throwaway ChampionIndex
                // instance is needed to construct it.
                ChampionIndex.MatchStats matchStats = new ChampionIndex().new MatchStats();
                matchStats.loseTimes = detailObj.optInt("loseTimes");
                matchStats.totalTimes = detailObj.optInt("totalTimes");
                matchStats.winTimes = detailObj.optInt("winTimes");
                // reward stays unset when currentReward is absent. Otherwise RewardInfo parses
                // that object itself.
                if (detailObj.has("currentReward")) {
                    JSONObject rewardObj = detailObj.optJSONObject("currentReward");
                    ChampionIndex.RewardInfo rewardInfo = new ChampionIndex.RewardInfo();
                    rewardInfo.parse(rewardObj);
                    matchStats.reward = rewardInfo;
                }
                detail = matchStats;
            }
        }
    }
}
