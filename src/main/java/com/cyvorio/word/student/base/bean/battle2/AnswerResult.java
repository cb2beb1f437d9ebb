/*
 * Carries the grading result of one submitted answer in a battle, unpacked from the params object
 * that BattleCommand.parse hands to parseDesc. Every field is read with optInt or optString, so a
 * missing key becomes 0 or an empty string rather than an error.
 */
package com.cyvorio.word.student.base.bean.battle2;

import org.json.JSONObject;

/**
 * 回答批改通知
 *
 */
public class AnswerResult extends BattleCommand {
    public int monsterLeftHealthPoint;
    public int damagePoint2Monster;
    public String studentId;
    public int rightNum;
    public int totalRightNum;
    public int isWpQuestion;
    public int damagePoint2Oppo;
    public int damagePoint2Self;
    public int selfHealthPoint;
    public int oppoHealthPoint;
    public int oppoStatus;
    //答题者的加速状态（连续答对），1为加速
    public int speedStatus;
    /**
     * Read as a plain int flag; nothing here gives meaning to values other than 0 or 1.
     */
    public int isRight;

    @Override
    public void parseDesc(JSONObject jsonObject) {
        // Runs first so that desc is filled from the same params object before the battle fields
        // are read.
        super.parseDesc(jsonObject);
        studentId = jsonObject.optString("studentId");
        rightNum = jsonObject.optInt("rightNum");
        totalRightNum = jsonObject.optInt("totalRightNum");
        isWpQuestion = jsonObject.optInt("isWpQuestion");
        damagePoint2Oppo = jsonObject.optInt("damagePoint2Oppo");
        damagePoint2Self = jsonObject.optInt("damagePoint2Self");
        selfHealthPoint = jsonObject.optInt("selfHealthPoint");
        oppoHealthPoint = jsonObject.optInt("oppoHealthPoint");
        oppoStatus = jsonObject.optInt("oppoStatus");
        speedStatus = jsonObject.optInt("speedStatus");
        isRight = jsonObject.optInt("isRight");
        damagePoint2Monster = jsonObject.optInt("damagePoint2Monster");
        monsterLeftHealthPoint = jsonObject.optInt("monsterLeftHealthPoint");
    }


}
