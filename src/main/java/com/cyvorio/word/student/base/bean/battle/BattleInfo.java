/*
 * Holds one battle snapshot parsed from a JSON object: the number of fighters, a question list,
 * the player's own entry, the boss and the members now in the battle. parseDesc first runs the
 * BattleCommand parse, then fills each part only when its key is present. A missing key leaves
 * that part as it was: on a fresh object questionList, self and monster stay null, and
 * battleMembers keeps whatever entries it already had.
 */
package com.cyvorio.word.student.base.bean.battle;

import com.cyvorio.word.student.base.net.QuestionInfo;
import com.cyvorio.word.student.base.bean.battle2.BattleCommand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 副本战斗信息
 */
public class BattleInfo extends BattleCommand implements Serializable {
    /**
     * question列表
     */
    public List<QuestionInfo> questionList;
    /**
     * 正在战斗的人数
     */
    public int inBattleNum;
    /**
     * boss信息
     */
    public BattleMember monster;
    /**
     * 自己信息
     */
    public BattleMember self;
    /**
     * 战斗中的成员列表
     */
    public List<BattleMember> battleMembers = new ArrayList<>();

    /**
     * One fighter entry. The same type holds the player, the boss and each listed member, so every
     * entry reads the full key set, including monsterStatus.
     */
    public static class BattleMember extends BattleCommand {

        /**
         * 战斗者id
         */
        public int studentId;
        /**
         * 用户名称
         */
        public String name;
        /**
         * 用户头像
         */
        public String headPhoto;
        /**
         * 班级名称
         */
        public String className;
        /**
         * 用户的最大生命值
         */
        public int originHp;
        /**
         * 用户剩余生命值
         */
        public int leftHp;
        /**
         * 怪物状态
         */
        public int monsterStatus;

        @Override
        public void parseDesc(JSONObject jsonObject) {
            super.parseDesc(jsonObject);
            studentId = jsonObject.optInt("studentID");
            name = jsonObject.optString("name");
            className = jsonObject.optString("className");
            headPhoto = jsonObject.optString("headPhoto");
            originHp = jsonObject.optInt("originHp");
            leftHp = jsonObject.optInt("leftHp");
            monsterStatus = jsonObject.optInt("monsterStatus");
        }
    }

    @Override
    public void parseDesc(JSONObject jsonObject) {
        super.parseDesc(jsonObject);
        inBattleNum = jsonObject.optInt("inBattleNum");
        // questionList is replaced by a new list on each call whose JSON carries the key. Each
        // element is converted by QuestionInfo.parseQuestion with fixed extra arguments.
        if (jsonObject.has("questionList")) {
            questionList = new ArrayList<>();
            JSONArray array = jsonObject.optJSONArray("questionList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                QuestionInfo info = QuestionInfo.parseQuestion(object, "", 1, "");
                questionList.add(info);
            }
        }
        if (jsonObject.has("self")) {
            JSONObject object = jsonObject.optJSONObject("self");
            if (object != null) {
                self = new BattleMember();
                self.parseDesc(object);
            }
        }
        if (jsonObject.has("monster")) {
            JSONObject object = jsonObject.optJSONObject("monster");
            if (object != null) {
                monster = new BattleMember();
                monster.parseDesc(object);
            }
        }
        // Parsed members are appended to battleMembers rather than replacing it, so the list keeps
        // members from every earlier call.
        if (jsonObject.has("inBattleList")) {
            JSONArray array = jsonObject.optJSONArray("inBattleList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    BattleMember member = new BattleMember();
                    member.parseDesc(object);
                    battleMembers.add(member);
                }
            }
        }
    }
}
