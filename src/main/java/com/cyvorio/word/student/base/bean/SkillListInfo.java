/*
 * Parses the skill page: remaining skill points, groups of skills each with its own item list, and
 * the pictures of unpublished skills. parse builds SkillGroup objects and delegates each skill
 * element to SkillItem.parseFromJson. The static parseSkill and SkillSummary.parseFromJson read
 * single skill objects into other shapes for callers elsewhere. On success with "data", skillList
 * and unPublishSkills are both recreated and end up non-null, empty when their arrays are missing.
 */
package com.cyvorio.word.student.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

public class SkillListInfo extends TaskResult {

    /** 剩余技能点 */
    public int remainPoint;
    /**
     * One entry per group, in server order; each group's list holds its SkillItem entries.
     */
    public List<SkillGroup> skillList;
    /** 未发布的技能 */
    public List<String> unPublishSkills;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (isSuccess() && jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            // Defaults to 0 when the key is absent.
            this.remainPoint = data.optInt("remainPoint");

            skillList = new ArrayList<>();
            JSONArray skillArr = data.optJSONArray("skillList");
            if (skillArr != null && skillArr.length() > 0) {
                for (int i = 0; i < skillArr.length(); i++) {
                    SkillGroup skill = new SkillGroup();
                    // optJSONObject(i) is fetched again for each field; all of them read the same
                    // element.
                    skill.type = skillArr.optJSONObject(i).optInt("type");
                    skill.typeName = skillArr.optJSONObject(i).optString("typeName");
                    skill.totalSkillNum = skillArr.optJSONObject(i).optInt("totalSkillNum");
                    skill.unlockedSkillNum = skillArr.optJSONObject(i).optInt("unlockedSkillNum");

                    // A group without a list array keeps the empty list its field initializer
                    // created.
                    JSONArray skillListArr = skillArr.optJSONObject(i).optJSONArray("list");
                    if (skillListArr != null && skillListArr.length() > 0) {
                        for (int j = 0; j < skillListArr.length(); j++) {
                            SkillItem item = new SkillItem();
                            // Each SkillItem fills itself; enabled and showNewTag are left for
                            // later callers.
                            item.parseFromJson(skillListArr.optJSONObject(j));
                            skill.list.add(item);
                        }
                    }
                    // The group is added even when it has no items, so empty groups still appear.
                    skillList.add(skill);
                }
            }

            unPublishSkills = new ArrayList<>();
            JSONArray unPublishArr = data.optJSONArray("unPublishSkills");
            if (unPublishArr != null && unPublishArr.length() > 0) {
                for (int i = 0; i < unPublishArr.length(); i++) {
                    JSONObject skill = unPublishArr.optJSONObject(i);
                    // Only the "pic" string of each unpublished skill is kept; an entry without
                    // pic adds an empty string.
                    unPublishSkills.add(skill.optString("pic"));
                }
            }
        }
    }

    /**
     * totalSkillNum and unlockedSkillNum are taken from the server and are not recounted from
     * list.
     */
    public static class SkillGroup {
        public int type;
        public String typeName;
        public int totalSkillNum;
        public int unlockedSkillNum;
        public List<SkillItem> list = new ArrayList<>();
    }

    /**
     * One skill in a group. enabled and showNewTag are never set by parseFromJson and stay false
     * until a caller sets them.
     */
    public static class SkillItem {
        public int skillID;
        public String durationDesc;
        public int coolingTime;
        public String skillLevel;
        public String skillLevelDesc;
        public int leastLevel;
        public int leastRightNum;
        public int isUsed;
        public int isUnlocked;
        public String skillName;
        public String strategyDesc;
        public String strategyResult;
        public String strategyTitle;
        public int number;
        public String tagState;
        public boolean enabled;
        /** 是否显示NEW标记，由技能页设置 */
        public boolean showNewTag;

        /**
         * Missing keys leave numbers at 0 and strings empty. skillLevel is kept as text here,
         * whereas parseSkill reads the same key as an int.
         */
        public void parseFromJson(JSONObject jsonObject) {
            skillID = jsonObject.optInt("skillID");
            durationDesc = jsonObject.optString("durationDesc");
            coolingTime = jsonObject.optInt("coolingTime");
            skillLevel = jsonObject.optString("skillLevel");
            skillLevelDesc = jsonObject.optString("skillLevelDesc");
            leastLevel = jsonObject.optInt("leastLevel");
            leastRightNum = jsonObject.optInt("leastRightNum");
            isUsed = jsonObject.optInt("isUsed");
            isUnlocked = jsonObject.optInt("isUnlocked");
            skillName = jsonObject.optString("skillName");
            // The strategy fields read the keys exactly as spelled here; changing the spelling on
            // either side stops them loading.
            strategyDesc = jsonObject.optString("stragegyDesc");
            strategyResult = jsonObject.optString("stragegyResult");
            strategyTitle = jsonObject.optString("stragegyTitle");
            number = jsonObject.optInt("number");
            tagState = jsonObject.optString("tagState");
        }
    }

    /**
     * Builds a numeric SkillDetail from one skill object. It uses mostly the same keys as
     * SkillItem, but skillLevel becomes an int, duration comes from a "duration" number, and
     * leastRightNum is stored as cost. optInt converts numeric text, so "3" gives 3; any other
     * text gives 0.
     */
    public static SkillDetail parseSkill (JSONObject skill) {
        SkillDetail skillDetail = new SkillDetail();
        skillDetail.id = skill.optInt("skillID");
        skillDetail.duration = skill.optInt("duration");
        skillDetail.coolDown = skill.optInt("coolingTime");
        skillDetail.level = skill.optInt("skillLevel");
        skillDetail.leastLevel = skill.optInt("leastLevel");
        skillDetail.cost = skill.optInt("leastRightNum");
        skillDetail.isUsed = skill.optInt("isUsed");
        skillDetail.isUnlocked = skill.optInt("isUnlocked");
        skillDetail.skillName = skill.optString("skillName");
        skillDetail.strategyDesc = skill.optString("stragegyDesc");
        skillDetail.strategyResult = skill.optString("stragegyResult");

        return skillDetail;
    }

    /**
     * Produced by parseSkill, which is the only place here that fills it.
     */
    public static class SkillDetail {
        public int id;
        public int duration;
        public int coolDown;
        public int level;
        public int leastLevel;
        /** 使用技能需要的能量（答对题数） */
        public int cost;
        public int isUsed;
        public int isUnlocked;
        public String skillName;
        public String strategyDesc;
        public String strategyResult;
    }

    /**
     * A compact skill description whose duration is read as an int array with one value per JSON
     * array element.
     */
    public static class SkillSummary {
        public int skillID;
        public int[] duration;
        public int coolingTime;
        public int leastRightNum;
        public String skillName;

        public void parseFromJson(JSONObject jsonObject) {
            skillID = jsonObject.optInt("skillID");
            coolingTime = jsonObject.optInt("coolingTime");
            leastRightNum = jsonObject.optInt("leastRightNum");
            skillName = jsonObject.optString("skillName");

            // getJSONArray throws when duration is missing or not an array. The exception is
            // printed and duration stays null, while the fields above are already set. For
            // example, [3,5,8] gives a length-3 array with those values, and non-number entries
            // become 0.
            try {
                JSONArray durationArr = jsonObject.getJSONArray("duration");
                duration = new int[durationArr.length()];
                for (int i = 0; i < durationArr.length(); i++) {
                    duration[i] = durationArr.optInt(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
