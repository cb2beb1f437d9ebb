/*
 * Holds the parsed detail of a monster battle: the monster's status and head photo, plus one entry
 * per attacked student. parseDesc reads these from the JSON and hands each student object to the
 * inner class.
 */
package com.cyvorio.word.student.modules.tribe.monster;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvorio.word.student.base.bean.battle2.BattleCommand;

public class MonsterBattleDetail extends BattleCommand {

    public int monsterStatus;
    public String monsterHeadPhoto;
    public List<AttackedStudent> attackedStudents = new ArrayList<>();

    @Override
    public void parseDesc(JSONObject object) {
        monsterStatus = object.optInt("monsterStatus");
        monsterHeadPhoto = object.optString("monsterHeadPhoto");
        JSONArray array = object.optJSONArray("attackedStudents");
        // An entry that is not a JSON object is skipped after its exception is printed, so the
        // list can end up shorter than the array.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                AttackedStudent student = new AttackedStudent();
                student.parseDesc(obj);
                attackedStudents.add(student);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner class, created in parseDesc through the enclosing instance.
     */
    public class AttackedStudent extends BattleCommand {

        public int studentId;
        public int leftHp;
        public int damage;

        @Override
        public void parseDesc(JSONObject object) {
            // damage comes from studentDecHealthPoint and leftHp from studentHealthPoint; missing
            // keys give 0.
            studentId = object.optInt("studentID");
            damage = object.optInt("studentDecHealthPoint");
            leftHp = object.optInt("studentHealthPoint");
        }
    }
}
