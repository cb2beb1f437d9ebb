/*
 * Parses a class ranking report: class details, the report's name, date and type, one
 * ChampionPlayerInfo per studentList entry, and the current user's own entry in self. While
 * reading the list it records firstNotJoinIndex, so callers can split the list where the students
 * who did not take part begin. A missing data object, list or self entry leaves the matching
 * fields at their defaults.
 */
package com.cyvorio.word.student.modules.champion.model;

import com.hyena.framework.network.TaskResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChampionModel extends TaskResult {
    public int classId;
    public String className;
    public String classImage;
    public long date;
    public String reportName;
    public int type;
    public List<ChampionPlayerInfo> students = new ArrayList<>();
    /**
     * self is created empty up front, so it is never null even when the response has no self
     * entry.
     */
    public ChampionPlayerInfo self = new ChampionPlayerInfo();
    // index of the first student whose answerCount is -1
    public int firstNotJoinIndex = -1;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            classId = data.optInt("classID");
            className = data.optString("className");
            classImage = data.optString("classImage");
            date = data.optLong("date");
            reportName = data.optString("reportName");
            type = data.optInt("type");
            JSONArray array = data.optJSONArray("studentList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    ChampionPlayerInfo info = new ChampionPlayerInfo();
                    info.parseJson(array.optJSONObject(i));
                    students.add(info);

                    // For answerCount values 5, 3, -1, -1 the index becomes 2; it stays -1 when no
                    // student has -1.
                    if (firstNotJoinIndex == -1 && info.answerCount == -1) {
                        firstNotJoinIndex = i;
                    }
                }
            }
            JSONObject selfObject = data.optJSONObject("self");
            if (selfObject != null) {
                self.parseJson(selfObject);
            }
        }
    }


    /**
     * Holds one student's ranking row; HistoryPowerListResult reuses it for its own student lists.
     */
    public static class ChampionPlayerInfo {
        public int rank;
        public int answerCount;
        public double rightRate;
        public int controlRate;
        public int studentId;
        public String studentName;
        public String headPhoto;
        public int enLevel;

        public void parseJson(JSONObject jsonObject) {
            rank = jsonObject.optInt("rank");
            enLevel = jsonObject.optInt("enLevel");
            studentId = jsonObject.optInt("studentID");
            studentName = jsonObject.optString("studentName");
            headPhoto = jsonObject.optString("headPhoto");
            // A missing answerCount reads as 0 rather than -1, so such a student does not count as
            // not joined.
            answerCount = jsonObject.optInt("answerCount");
            rightRate = jsonObject.optDouble("rightRate");
            controlRate = jsonObject.optInt("controlRate");
        }
    }
}
