/*
 * Plain serializable holder; all values are strings except health, which is an int.
 */
package com.cyvorio.word.student.base.bean.battle2;

import java.io.Serializable;

/**
 * 对战双方的玩家信息，由BattleDetail从"self"和"opponent"读出
 *
 */
public class BattlePlayer implements Serializable {

    public String studentId;
    public String userName;
    public String headPhoto;
    public String school;
    //奖杯数
    public String cupCount;
    //奖杯等级
    public String level;
    public String score;
    //血量
    public int health;
}
