/*
 * Reads the single existed flag from the response data. It stays 0 when the response is
 * unavailable or has no data.
 */
package com.cyvorio.word.student.base.bean;

import com.hyena.framework.network.TaskResult;

import org.json.JSONObject;

public class ExistenceInfo extends TaskResult{

    public int existed = 0; //存在状态

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (isAvailable() && jsonObject.has("data")) {
            JSONObject object = jsonObject.optJSONObject("data");
            existed = object.optInt("existed");
        }
    }


}
