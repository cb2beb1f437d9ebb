/*
 * Reads a reward list from the data object of a response, after the base TaskResult parsing has
 * run.
 */
package com.cyvorio.word.student.base.bean.battle2;

import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.base.bean.RewardResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardsResult extends TaskResult {
    public RewardResult reward;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                JSONArray array = data.optJSONArray("rewards");
                // reward stays null unless data.rewards is a non-empty array, so an empty list and
                // a missing one look the same to callers.
                if (array != null && array.length() > 0) {
                    // The outer RewardResult serves only as a container; its own count, type, text
                    // and image are not set.
                    reward = new RewardResult();
                    reward.rewards = new ArrayList<RewardResult>();

                    for (int i = 0; i < array.length(); i++) {
                        RewardResult rewardResult = new RewardResult();
                        JSONObject object = array.optJSONObject(i);
                        // Each entry copies count, type, text and image, which default to 0 or
                        // empty strings when absent.
                        rewardResult.count = object.optInt("count");
                        rewardResult.type = object.optInt("type");
                        rewardResult.text = object.optString("text");
                        rewardResult.image = object.optString("image");
                        reward.rewards.add(rewardResult);
                    }
                }
            }
        }
    }
}
