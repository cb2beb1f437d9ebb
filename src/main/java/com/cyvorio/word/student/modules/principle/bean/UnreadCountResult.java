/*
 * Reads the unread message count from data.notReadCount after the base TaskResult parsing; the
 * count stays 0 when data or the key is absent.
 */
package com.cyvorio.word.student.modules.principle.bean;

import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

public class UnreadCountResult extends TaskResult {

    public int unreadCount;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if(json.has("data")){
            JSONObject dataJson = json.optJSONObject("data");
            unreadCount = dataJson.optInt("notReadCount");
        }
    }
}
