/*
 * Final outcome once both sides have finished answering: a result code, the mode, the match id,
 * the win type, and a PlayerResult for each side.
 */
package com.cyvorio.word.student.base.bean.battle2;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 当双方都完成答题后，且得出结果时
 */
public class PkResult extends BattleCommand implements  Serializable {
    //对战结果
    public int pkRet;
    //闯关类型
    public int gymType;
    //此次对战的交互ID
    public int matchId;
    //获胜方式
    public int winType;
    public PlayerResult myInfo;
    public PlayerResult oppoInfo;

    @Override
    public void parseDesc(JSONObject jsonObject) {
        super.parseDesc(jsonObject);
        pkRet = jsonObject.optInt("pkRet");
        gymType = jsonObject.optInt("gymType");
        matchId = jsonObject.optInt("matchID");
        winType = jsonObject.optInt("winType");
        JSONObject myJsonObject = jsonObject.optJSONObject("myInfo");
        // Both PlayerResult objects are created on every parse and fill themselves from the myInfo
        // and oppoInfo sub-objects through their own parseDesc, which also picks up any desc found
        // there.
        myInfo = new PlayerResult();
        myInfo.parseDesc(myJsonObject);
        JSONObject oppJsonObject = jsonObject.optJSONObject("oppoInfo");
        oppoInfo = new PlayerResult();
        oppoInfo.parseDesc(oppJsonObject);
    }
}
