/*
 * Parses a PK award response into task metadata, the caller's own entry (selfInfo) and two ranked
 * student lists, all through the AwardStudent constructor. Awarded students get their position as
 * rank and hasAward true. No-award students keep the JSON rank and get hasAward false. allStudents
 * collects both lists in order, awarded entries first. first marks the head of each list
 * separately, so allStudents can hold two entries with first set.
 */
package com.cyvorio.word.student.base.bean;

import com.hyena.framework.network.TaskResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PkAwardInfo extends TaskResult{

    public String taskId;
    public String tips;
    public String awardTip;
    public Long endTime;
    public Long leftTime;
    public int awardStatus;
    /**
     * The "0" defaults hold only until data is parsed. optString then replaces a missing key with
     * an empty string.
     */
    public String curLevelGainedCup = "0";
    public String curLevelMaxCup = "0";
    public String curAwardLevel;
    public String maxAwardLevel;
    public String curLevelCoinCount;
    public String nextLevelCoinCount;
    public AwardStudent selfInfo;
    public List<AwardStudent> awardedStudents;
    public List<AwardStudent> noAwardStudents;
    /**
     * allStudents is never cleared, so parsing twice appends both lists again.
     */
    public List<AwardStudent> allStudents = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (isAvailable()) {
            JSONObject object = jsonObject.optJSONObject("data");
            if (object != null) {
                taskId = object.optString("taskID");
                tips = object.optString("tips");
                awardTip = object.optString("awardTip");
                // endTime and leftTime are boxed Longs. They stay null when the response is
                // unavailable and become 0 when data lacks the key.
                endTime = object.optLong("endTime");
                leftTime = object.optLong("leftTime");
                awardStatus = object.optInt("awardStatus");
                curAwardLevel = object.optString("curAwardLevel");
                maxAwardLevel = object.optString("maxAwardLevel");
                curLevelGainedCup = object.optString("curLevelGainedCup");
                curLevelMaxCup = object.optString("curLevelMaxCup");
                curLevelCoinCount = object.optString("curLevelCoinCount");
                nextLevelCoinCount = object.optString("nextLevelCoinCount");

                if (object.has("selfInfo")) {
                    JSONObject jsonObject1 = object.optJSONObject("selfInfo");
                    // selfInfo keeps the rank and hasAward read from JSON, unlike entries in the
                    // two lists.
                    selfInfo = new AwardStudent(jsonObject1);
                }
                if (object.has("awardedStudentList")) {
                    JSONArray jsonArray = object.optJSONArray("awardedStudentList");
                    if (jsonArray!=null && jsonArray.length()>0) {
                        awardedStudents = new ArrayList<>();
                        for (int i = 0; i<jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            AwardStudent awardStudent = new AwardStudent(jsonObject1);
                            // The 1-based position replaces the JSON rank; the third awarded entry
                            // gets rank 3.
                            awardStudent.rank = i+1;
                            if (i == 0) {
                                awardStudent.first = true;
                            }
                            awardStudent.hasAward = true;
                            awardedStudents.add(awardStudent);
                            allStudents.add(awardStudent);
                        }
                    }
                }
                if (object.has("noAwardStudentList")) {
                    JSONArray jsonArray = object.optJSONArray("noAwardStudentList");
                    if (jsonArray != null && jsonArray.length()>0) {
                        noAwardStudents = new ArrayList<>();
                        for (int i = 0; i<jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            AwardStudent awardStudent = new AwardStudent(jsonObject1);
                            if (i == 0) {
                                awardStudent.first = true;
                            }
                            // Forced to false whatever the JSON hasAward says.
                            awardStudent.hasAward = false;
                            noAwardStudents.add(awardStudent);
                            allStudents.add(awardStudent);
                        }
                    }
                }
            }
        }
    }

    public static class AwardStudent {
        public String studentId;
        public String name;
        public String headPhoto;
        public String school;
        public String level;
        public String cupIncr;
        public int rank;
        public boolean first;
        public boolean hasAward;

        public AwardStudent(JSONObject object) {
            studentId = object.optString("studentID");
            name = object.optString("name");
            headPhoto = object.optString("headPhoto");
            school = object.optString("school");
            level = object.optString("level");
            cupIncr = object.optString("cupIncr");
            rank = object.optInt("rank");
            // Only the integer 1 counts as having an award.
            hasAward = object.optInt("hasAward") == 1;
        }
    }
}
