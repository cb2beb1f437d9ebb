/*
 * Reads totalNum and rightNum from the response's data object after the base parse, and assumes
 * that data is present.
 */
package com.cyvorio.word.student.modules.champion.model;

import com.hyena.framework.network.TaskResult;

import java.io.Serializable;

import org.json.JSONObject;

public class ChamTrainResult extends TaskResult implements Serializable {
    public int totalNum;
    public int rightNum;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject data = jsonObject.optJSONObject("data");

        totalNum = data.optInt("totalNum");
        rightNum = data.optInt("rightNum");
    }
}
