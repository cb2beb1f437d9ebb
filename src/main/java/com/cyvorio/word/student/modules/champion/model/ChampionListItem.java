/*
 * Parses a list of matches into child ChampionListItem objects collected in items, so one class
 * serves both as the response holder and as each list entry. parse fills only items on the holder.
 * Each child gets its name, reward, teacher, ids, status, time left, type and red dot flag, plus
 * two display strings built from the raw time and date text.
 */
package com.cyvorio.word.student.modules.champion.model;

import android.text.TextUtils;

import com.hyena.framework.network.TaskResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChampionListItem extends TaskResult implements Serializable {
    public String rewardCoin;
    public int status;
    public List<ChampionListItem> items = new ArrayList<>();
    public String name;
    public String  timeRange;
    public String date;
    public String teacherHead;
    public String teacherName;
    public int matchId;
    public long leftTime;
    public int type;
    //是否显示小红点
    public int tipDot;
    public int matchStudentId;


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject data = jsonObject.optJSONObject("data");
        JSONArray array = data.optJSONArray("matchList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ChampionListItem item = new ChampionListItem();
                JSONObject jsonObject1 = array.optJSONObject(i);
                item.rewardCoin = jsonObject1.optString("rewardCoin");
                item.name = jsonObject1.optString("name");
                // Each time keeps its first five characters, so "08:30:00" and "09:15:00" give
                // "08:30-09:15". If either time is empty, timeRange stays null.
                if (!TextUtils.isEmpty(jsonObject1.optString("startTime"))
                        && !TextUtils.isEmpty(jsonObject1.optString("endTime")))
                item.timeRange = jsonObject1.optString("startTime").substring(0, 5) + "-" + jsonObject1.optString("endTime").substring(0, 5);

                // Dates are read as yyyy-MM-dd, where characters 5 to 9 hold the month and day and
                // the dash becomes a dot. A single date is shown when start and end match;
                // otherwise both are joined by a dash.
                if (jsonObject1.optString("startDate").equals(jsonObject1.optString("endDate"))) {
                    item.date = jsonObject1.optString("startDate").substring(5, 10).replace("-", ".");
                } else {
                    item.date = jsonObject1.optString("startDate").substring(5, 10).replace("-", ".") + "-" + jsonObject1.optString("endDate").substring(5, 10).replace("-", ".");
                }
                item.teacherHead = jsonObject1.optString("teacherHead");
                item.teacherName = jsonObject1.optString("teacherName");
                item.matchId = jsonObject1.optInt("matchId");
                item.status = jsonObject1.optInt("status");
                item.leftTime = jsonObject1.optLong("leftTime");
                item.type = jsonObject1.optInt("type");
                item.tipDot = jsonObject1.optInt("tipDot");
                // This key is in snake case, unlike the other keys.
                item.matchStudentId = jsonObject1.optInt("match_student_id");
                items.add(item);
            }
        }
    }
}
