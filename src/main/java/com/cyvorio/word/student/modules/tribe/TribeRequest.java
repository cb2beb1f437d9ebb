/*
 * Builds BattleCommand objects for the monster battle requests, each with a command type string
 * and a JSON params object keyed by studentID and, where needed, classMonsterID and matchType. A
 * JSONException from put is printed and the command is still returned, carrying whatever keys were
 * added before the failure.
 */
package com.cyvorio.word.student.modules.tribe;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvorio.word.student.base.bean.battle2.BattleCommand;

public class TribeRequest {

    /**
     * Unlike the other two builders, this one takes the student id as a String, so the params hold
     * studentID as a string value rather than a number.
     */
    public static BattleCommand create(String studentID) {
        BattleCommand cmd = new BattleCommand();
        cmd.type = "getMonsterEntrance";
        JSONObject object = new JSONObject();
        try {
            object.put("studentID", studentID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cmd.params = object;
        return cmd;
    }

    public static BattleCommand createBattleDetail(int studentID, int classMonsterID) {
        BattleCommand cmd = new BattleCommand();
        cmd.type = "getMonsterBattleDetail";
        JSONObject object = new JSONObject();
        try {
            object.put("studentID", studentID);
            object.put("classMonsterID", classMonsterID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cmd.params = object;
        return cmd;
    }

    public static BattleCommand buildMonsterBattleRequest(int matchType, int studentID, int classMonsterID) {
        BattleCommand cmd = new BattleCommand();
        cmd.type = "joinMonsterBattle";
        JSONObject object = new JSONObject();
        try {
            object.put("matchType", matchType);
            object.put("studentID", studentID);
            object.put("classMonsterID", classMonsterID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cmd.params = object;
        return cmd;
    }
}
