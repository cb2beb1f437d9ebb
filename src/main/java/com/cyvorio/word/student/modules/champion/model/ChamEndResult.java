/*
 * Reads the integer isEnd from the response's data object after the base parse; when data is
 * absent, isEnd stays 0.
 */
package com.cyvorio.word.student.modules.champion.model;

import com.hyena.framework.network.TaskResult;

import java.io.Serializable;

import org.json.JSONObject;

public class ChamEndResult extends TaskResult implements Serializable{
    public int isEnd;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            isEnd = data.optInt("isEnd");
        }
    }
}
