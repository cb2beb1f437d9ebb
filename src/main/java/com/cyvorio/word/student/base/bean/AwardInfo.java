/*
 * Parses a task-reward response: after the base parse, the first entry of the data object's awards
 * array is copied into award as a RewardResult. Its icon, count, text and type fields are copied.
 */
package com.cyvorio.word.student.base.bean;

import com.hyena.framework.network.TaskResult;

import org.json.JSONObject;

public class AwardInfo extends TaskResult{

    /**
     * Stays null when the response has no data or data has no awards key.
     */
    public RewardResult award;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject.has("data")) {
            JSONObject object = jsonObject.optJSONObject("data");
            // Only the first element of awards is used. A task with no award (an empty array)
            // keeps the blank award.
            if (object.has("awards")) {
                award = new RewardResult();
                JSONObject awardObj = object.optJSONArray("awards").optJSONObject(0);
                if (awardObj == null) return;
                String icon = awardObj.optString("icon");
                int count = awardObj.optInt("count");
                String text = awardObj.optString("text");
                int type = awardObj.optInt("type");

                // The entry's icon key feeds image; TaskInfo reads its award image from a key
                // named image instead.
                award.image = icon;
                award.text = text;
                award.type = type;
                award.count = count;
            }
        }
    }
}
