/*
 * Reads a token response on success: a list of code strings, two timestamps and a token string,
 * all taken from "data".
 */
package com.cyvorio.word.student.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

public class TokenInfo extends TaskResult {

    /**
     * Null unless data.code is a non-empty array; the list is sized to that array up front.
     */
    public List<String> codes;
    public long currentTime;
    public long lastTime;
    public String token;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (isSuccess() && jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray codesArr = data.optJSONArray("code");
            if (codesArr != null && codesArr.length() > 0) {
                codes = new ArrayList<>(codesArr.length());
                for (int i = 0; i < codesArr.length(); i++) {
                    // optString turns non-string entries into text, so numeric codes come out as
                    // strings.
                    String string = codesArr.optString(i);
                    codes.add(string);
                }
            }
            // Both times are longs as sent, with no unit conversion; each is 0 when absent.
            currentTime = data.optLong("currentTime");
            lastTime = data.optLong("lastTime");
            token = data.optString("token");
        }
    }
}
