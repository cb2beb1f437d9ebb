/*
 * Holds the outcome of a monster battle attack, read from JSON by parseDesc. Missing numeric keys
 * become 0 and a missing photo becomes an empty string. Field names differ from the keys, for
 * example damageToMonster comes from damage2Monster and monsterLeftHp from monsterLeftHealthPoint.
 */
package com.cyvorio.word.student.modules.tribe.monster;

import java.io.Serializable;

import org.json.JSONObject;

import com.cyvorio.word.student.base.bean.battle2.BattleCommand;

public class MonsterBattleResult extends BattleCommand implements Serializable {

    public int damageToMonster;
    public int monsterLeftHp;
    public int monsterOriginHp;
    public String monsterHeadPhoto;
    public int lastHitStudentId;
    public int studentLeftHp;

    @Override
    public void parseDesc(JSONObject object) {
        damageToMonster = object.optInt("damage2Monster");
        monsterLeftHp = object.optInt("monsterLeftHealthPoint");
        lastHitStudentId = object.optInt("lastHitStudentID");
        monsterHeadPhoto = object.optString("monsterHeadPhoto");
        monsterOriginHp = object.optInt("monsterOriginHp");
        studentLeftHp = object.optInt("studentLeftHealthPoint");
    }
}
