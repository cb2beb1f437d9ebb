/*
 * Reads likeID from the response data into likeId after the base parse. likeId is 0 when the key
 * is missing.
 */
package com.cyvorio.word.student.base.bean;

import com.hyena.framework.network.TaskResult;

import org.json.JSONObject;

public class LikeResult extends TaskResult {

    public int likeId;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject object = jsonObject.optJSONObject("data");
        likeId = object.optInt("likeID");
    }
}
