/*
 * Reads the integer isVls from the response's data object after the base parse; data must be
 * present.
 */
package com.cyvorio.word.student.modules.champion.model;

import com.hyena.framework.network.TaskResult;

import org.json.JSONObject;

public class ChampionVlsResult extends TaskResult {
    public int isVls;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject data = jsonObject.optJSONObject("data");
        isVls = data.optInt("isVls");
    }
}
