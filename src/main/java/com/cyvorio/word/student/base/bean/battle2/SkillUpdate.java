/*
 * Updates one skill's id and level, read from skillID and skillLevel in params; each is 0 when its
 * key is absent.
 */
package com.cyvorio.word.student.base.bean.battle2;

import org.json.JSONObject;

/**
 * 技能刷新
 *
 */
public class SkillUpdate extends BattleCommand {
    public int skillId;
    public int skillLevel;

    @Override
    public void parseDesc(JSONObject jsonObject) {
        super.parseDesc(jsonObject);
        this.skillLevel = jsonObject.optInt("skillLevel");
        this.skillId = jsonObject.optInt("skillID");
    }

}
