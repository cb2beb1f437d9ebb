/*
 * Holds a text notice taken from the msg key of params; it is an empty string when the key is
 * absent.
 */
package com.cyvorio.word.student.base.bean.battle2;

import org.json.JSONObject;

/**
 * 消息通知
 *
 */
public class MessageResult extends BattleCommand {

    public String message;

    @Override
    public void parseDesc(JSONObject jsonObject) {
        super.parseDesc(jsonObject);
        message = jsonObject.optString("msg");
    }
}
