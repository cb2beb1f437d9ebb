/*
 * Holds a class boss fight parsed from a JSON object: boss stats and texts, the player's remaining
 * attempts, reward status, a reward list and a damage ranking. parseDesc reads the flat fields
 * with org.json defaults, 0 or an empty string when missing, and appends one MonsterReward per
 * "rewards" element. It flattens the "damageRank" object into damageRanks in a fixed order: the
 * player's own row, then each attended member, then one grouping row whose members list holds
 * everyone who did not attend. noAttendees records whether the attended list was empty.
 */
package com.cyvorio.word.student.base.bean.battle;

import com.cyvorio.word.student.base.bean.battle2.BattleCommand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonsterBattle extends BattleCommand implements Serializable {
    /**
     * 班级boss编号
     */
    public int classMonsterId;
    /**
     * boss的名称
     */
    public String monsterName;
    /**
     * boss的头像图片
     */
    public String monsterHeadPhoto;
    /**
     * 开启boss的时间
     */
    public long openTime;
    /**
     * boss状态
     */
    public int monsterStatus;
    /**
     * boss初始最大hp
     */
    public int monsterOriginHp;
    /**
     * boss剩余生命值
     */
    public int monsterLeftHp;
    /**
     * boss的基础伤害值
     */
    public int monsterBasicDamage;
    /**
     * boss可攻击的最大伤害值
     */
    public int monsterMaxDamage;
    /**
     * 怪兽描述
     */
    public String monsterDesc;
    /**
     *  怪兽台词
     */
    public String monsterSaying;
    /**
     * 正在参加副本战斗的人数
     */
    public int inBattleNum;
    /**
     * 用户参加战斗的剩余次数
     */
    public int attendBattleChanges;
    /**
     * 奖励id
     */
    public int prizeId;
    /**
     * 奖励领取状态
     */
    public int rewardStatus;
    /**
     * 刷新间隔
     */
    public int flushSpan;
    /**
     * 购买参战次数的提示文本
     */
    public String buyAttendChanceAlert;
    /**
     * 是否没人参与
     */
    public boolean noAttendees;

    public static class MonsterReward {
        /**
         * 可以获取的奖励个数
         */
        public int count;
        /**
         * 奖励图片
         */
        public String image;
        /**
         * 奖励标题
         */
        public String text;
    }

    /**
     * Filled only by parseDesc, which appends, so entries from earlier calls stay.
     */
    public List<MonsterReward> rewards = new ArrayList<>();
    /**
     * A single row in damageRanks, read according to rankType. SELF and ATTENDED rows carry their
     * own rank fields. The UNATTENDED grouping row leaves those fields at their defaults and keeps
     * its people in members.
     */
    public static class DamageRank {
        public static final int RANK_TYPE_UNATTENDED = 0;
        public static final int RANK_TYPE_ATTENDED = 1;
        public static final int RANK_TYPE_SELF = 2;
        /**
         * 排名
         */
        public int rank;
        /**
         * 等级
         */
        public int level;
        /**
         * 用户名称
         */
        public String userName;
        /**
         * 用户头像
         */
        public String userPhoto;
        /**
         * 伤害值
         */
        public int damage;

        /**
         * 未参战成员列表
         */
        public List<DamageRank> members;
        /**
         * Set only by the constructor. A row made with the no-arg constructor has 0, which equals
         * RANK_TYPE_UNATTENDED.
         */
        public int rankType;

        public DamageRank() {
        }

        public DamageRank(int type) {
            rankType = type;
        }

        /**
         * Fills the rank fields from a JSON object and returns this for chaining; rankType and
         * members are not touched. Missing keys give 0 or an empty string.
         */
        public DamageRank parseFromJson(JSONObject jsonObject) {
            rank = jsonObject.optInt("rank");
            level = jsonObject.optInt("level");
            userName = jsonObject.optString("userName");
            userPhoto = jsonObject.optString("userPhoto");
            damage = jsonObject.optInt("damage");
            return this;
        }
    }

    public List<DamageRank> damageRanks = new ArrayList<>();


    @Override
    public void parseDesc(JSONObject jsonObject) {
        super.parseDesc(jsonObject);
        // Keys are read as spelled in the payload, e.g. "classMonsterID" and "prizeID" with
        // upper-case ID, and "attendBattleChanges" for the remaining attempts.
        classMonsterId = jsonObject.optInt("classMonsterID");
        monsterName = jsonObject.optString("monsterName");
        monsterHeadPhoto = jsonObject.optString("monsterHeadPhoto");
        openTime = jsonObject.optLong("openTime");
        monsterStatus = jsonObject.optInt("monsterStatus");
        monsterOriginHp = jsonObject.optInt("monsterOriginHp");
        monsterLeftHp = jsonObject.optInt("monsterLeftHp");
        monsterBasicDamage = jsonObject.optInt("monsterBasicDamage");
        inBattleNum = jsonObject.optInt("inBattleNum");
        attendBattleChanges = jsonObject.optInt("attendBattleChanges");
        prizeId = jsonObject.optInt("prizeID");
        rewardStatus = jsonObject.optInt("rewardStatus");
        flushSpan = jsonObject.optInt("flushSpan");
        monsterMaxDamage = jsonObject.optInt("monsterMaxDamage");
        monsterDesc = jsonObject.optString("monsterDesc");
        monsterSaying = jsonObject.optString("monsterSaying");
        buyAttendChanceAlert = jsonObject.optString("buyAttendChanceAlert");
        if (jsonObject.has("rewards")) {
            JSONArray array = jsonObject.optJSONArray("rewards");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                MonsterReward reward = new MonsterReward();
                reward.count = object.optInt("count");
                reward.image = object.optString("image");
                reward.text = object.optString("text");
                rewards.add(reward);
            }
        }
        // Worked example: a payload with self, 3 attended members and 5 unattended members yields
        // 5 rows. These are SELF, ATTENDED, ATTENDED, ATTENDED and one UNATTENDED row whose
        // members list has 5 entries.
        if (jsonObject.has("damageRank")) {
            JSONObject object = jsonObject.optJSONObject("damageRank");
            if (object.has("self")) {
                JSONObject self = object.optJSONObject("self");
                if (self != null) {
                    DamageRank rank = new DamageRank(DamageRank.RANK_TYPE_SELF);
                    rank.parseFromJson(self);
                    damageRanks.add(rank);
                }
            }
            // noAttendees changes only when this key is present. It becomes false for a non-empty
            // array and true when the value is empty or not an array. Without the key it keeps its
            // prior value, which is false on a new object.
            if (object.has("attendedBattleMembers")) {
                JSONArray attended = object.optJSONArray("attendedBattleMembers");
                if (attended != null && attended.length() > 0) {
                    noAttendees = false;
                    for (int i = 0; i < attended.length(); i++) {
                        JSONObject obj = attended.optJSONObject(i);
                        DamageRank rank = new DamageRank(DamageRank.RANK_TYPE_ATTENDED);
                        rank.parseFromJson(obj);
                        damageRanks.add(rank);
                    }
                } else {
                    noAttendees = true;
                }
            }
            // Unattended people are nested inside one grouping row instead of being added as
            // separate rows. An empty array adds no row at all, and the nested rows are also
            // tagged UNATTENDED.
            if (object.has("unAttendedMembers")) {
                JSONArray unAttended = object.optJSONArray("unAttendedMembers");
                if (unAttended != null && unAttended.length() > 0) {
                    DamageRank rank = new DamageRank(DamageRank.RANK_TYPE_UNATTENDED);
                    rank.members = new ArrayList<>();
                    for (int i = 0; i < unAttended.length(); i++) {
                        JSONObject obj = unAttended.optJSONObject(i);
                        DamageRank dr = new DamageRank(DamageRank.RANK_TYPE_UNATTENDED);
                        dr.parseFromJson(obj);
                        rank.members.add(dr);
                    }
                    damageRanks.add(rank);
                }
            }
        }
    }
}
