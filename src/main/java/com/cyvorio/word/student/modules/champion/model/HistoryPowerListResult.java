/*
 * Parses a list of past ranking reports from data.reportlist, one HistoryPowerItem per entry. Each
 * item reads its summary fields and then its own studentList into ChampionModel.ChampionPlayerInfo
 * objects. It tracks the first non-joined student the same way ChampionModel does. A missing data
 * object or list leaves items empty.
 */
package com.cyvorio.word.student.modules.champion.model;

import com.hyena.framework.network.TaskResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryPowerListResult extends TaskResult {
    public List<HistoryPowerItem> items = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            JSONArray array = data.optJSONArray("reportlist");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    HistoryPowerItem item = new HistoryPowerItem();
                    item.parseJson(array.optJSONObject(i));
                    items.add(item);
                }
            }
        }
    }

    public static class HistoryPowerItem {
        public int matchId;
        public String reportName;
        public long date;
        public String dateTitle;
        public int averAnswerCount;
        public double averRightRate;
        public int type;
        public boolean hasMore;
        public List<ChampionModel.ChampionPlayerInfo> students = new ArrayList<>();
        public int firstNotJoinIndex = -1;

        public void parseJson(JSONObject jsonObject) {
            matchId = jsonObject.optInt("matchId");
            reportName = jsonObject.optString("reportName");
            date = jsonObject.optLong("date");
            dateTitle = jsonObject.optString("dateTitle");
            averAnswerCount = jsonObject.optInt("averAnswerCount");
            // optDouble gives NaN rather than 0 when averRightRate is missing.
            averRightRate = jsonObject.optDouble("averRightRate");
            type = jsonObject.optInt("type");
            // Only the value 1 makes hasMore true; 0, any other number or a missing key gives
            // false.
            hasMore = jsonObject.optInt("hasMore") == 1;

            type = jsonObject.optInt("type");
            JSONArray array = jsonObject.optJSONArray("studentList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    ChampionModel.ChampionPlayerInfo info = new ChampionModel.ChampionPlayerInfo();
                    info.parseJson(array.optJSONObject(i));
                    students.add(info);
                    // The rank parsed from JSON is replaced by the list position, so the first
                    // student gets 1 and the fifth gets 5.
                    info.rank = i + 1;
                    // Records the first index whose answerCount is -1, or leaves -1 if there is
                    // none.
                    if (firstNotJoinIndex == -1 && info.answerCount == -1) {
                        firstNotJoinIndex = i;
                    }
                }
            }
        }


    }
}
