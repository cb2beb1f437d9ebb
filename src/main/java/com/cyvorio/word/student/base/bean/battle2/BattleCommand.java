/*
 * Base for battle messages shaped as a type string plus a params object. parse splits a message
 * into those two parts and passes params to the overridable parseDesc, where each subclass calls
 * super and then reads its own fields. toJsonString and toJsonObject rebuild the same two-key
 * shape from the stored type and params.
 */
package com.cyvorio.word.student.base.bean.battle2;

import com.hyena.framework.network.TaskResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BattleCommand extends TaskResult {
    //命令字
    public String type;
    //消息体
    public JSONObject params;
    //描述
    public String desc;

    @Override
    public void parse(JSONObject jsonObject) {
        type = jsonObject.optString("type");
        params = jsonObject.optJSONObject("params");
        // Dynamic dispatch sends this call to the subclass override, which receives params; params
        // is null when the key is absent or is not an object.
        parseDesc(params);
    }

    /**
     * Same as parse: reads a whole message (type and params), e.g. BattleCommand.toJsonObject().
     */
    public void parseJson(JSONObject jsonObject) {
        parse(jsonObject);
    }

    public void parseDesc(JSONObject jsonObject) {
        if (jsonObject != null)
        {
            if (jsonObject.has("desc"))
            {
                desc = jsonObject.optString("desc");
            }
        }
    }

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
