/*
 * Reports new health totals and health increments for self, opponent and monster, read from the
 * params object that BattleCommand.parse passes in.
 */
package com.cyvorio.word.student.base.bean.battle2;

import org.json.JSONObject;

/**
 * 血量变化
 *
 */
public class HealthUpdate extends BattleCommand {

    //精灵剩余血量
    public int selfHealthPoint;
    //精灵增加血量
    public int selfIncHealthPoint;
    //对手剩余血量
    public int oppoHealthPoint;
    //对手增加血量
    public int oppoIncHealthPoint;
    //怪物剩余血量
    public int monsterHealthPoint;
    //怪物增加血量
    public int monsterIncHealthPoint;

    @Override
    public void parseDesc(JSONObject jsonObject) {
        super.parseDesc(jsonObject);
        // This guard matters because BattleCommand.parse passes null when the message has no
        // params object.
        if (jsonObject != null)
        {
            // Each field is written only when its key is present, so an update naming just
            // selfHealthPoint leaves the other five at their earlier values, or at 0 on a new
            // instance.
            if (jsonObject.has("selfHealthPoint"))
            {
                selfHealthPoint = jsonObject.optInt("selfHealthPoint");
            }
            if (jsonObject.has("selfIncHealthPoint"))
            {
                selfIncHealthPoint = jsonObject.optInt("selfIncHealthPoint");
            }
            if (jsonObject.has("oppoHealthPoint"))
            {
                oppoHealthPoint = jsonObject.optInt("oppoHealthPoint");
            }
            if (jsonObject.has("oppoIncHealthPoint"))
            {
                oppoIncHealthPoint = jsonObject.optInt("oppoIncHealthPoint");
            }
            if (jsonObject.has("monsterHealthPoint"))
            {
                monsterHealthPoint = jsonObject.optInt("monsterHealthPoint");
            }
            if (jsonObject.has("monsterIncHealthPoint"))
            {
                monsterIncHealthPoint = jsonObject.optInt("monsterIncHealthPoint");
            }
        }
    }
}
