/*
 * Parses the monster entrance reply: the allPassed flag and, only when it equals "0", the current
 * monster's details into a MonsterInfo. For any other value, including an empty string when the
 * key is missing, monster stays null, so readers must check it first.
 */
package com.cyvorio.word.student.modules.tribe.monster;

import org.json.JSONObject;

import com.cyvorio.word.student.base.bean.battle2.BattleCommand;

public class MonsterEntrance extends BattleCommand {

    public String allPassed;
    public MonsterInfo monster;

    @Override
    public void parseDesc(JSONObject object) {
        super.parseDesc(object);
        allPassed = object.optString("allPassed");
        // Calling equals on allPassed cannot throw here, because optString gives an empty string
        // rather than null for a missing key.
        if (allPassed.equals("0")) {
            monster = new MonsterInfo();
            monster.parseFrom(object.optJSONObject("monster"));
        }
    }

    public class MonsterInfo {
        public String classMonsterId;
        public String monsterName;
        public String monsterHeadPhoto;
        public int monsterStatus;
        public long lostHpPercent;
        public String openTimeDesc;
        public String battleDesc;
        public String rewardStatus;

        public void parseFrom(JSONObject object) {
            classMonsterId = object.optString("classMonsterID");
            monsterName = object.optString("monsterName");
            monsterHeadPhoto = object.optString("monsterHeadPhoto");
            monsterStatus = object.optInt("monsterStatus");
            // The key is spelled monsterLostHpPencent; a different spelling here would read
            // nothing and leave the value at 0.
            lostHpPercent = object.optLong("monsterLostHpPencent");
            openTimeDesc = object.optString("openTimeDesc");
            battleDesc = object.optString("battleDesc");
            rewardStatus = object.optString("rewardStatus");
        }
    }
}
