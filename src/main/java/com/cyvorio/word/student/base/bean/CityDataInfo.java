/*
 * Reads the city database version and its download address from the "data" object after the base
 * class parses the status.
 */
package com.cyvorio.word.student.base.bean;

import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

public class CityDataInfo extends TaskResult {

    /** 城市数据库版本 */
    public int cityVersion;
    /** 城市数据下载地址 */
    public String cityDataUrl;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // Defaults to 0 when the key is absent.
        cityVersion = data.optInt("cityVersion");
        cityDataUrl = data.optString("cityDataUrl");
    }
}
