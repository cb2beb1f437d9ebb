/*
 * Collects a total contribution count and a list of friends, each with a coin count, level and
 * name, from a response's "data" object when isSuccess() holds.
 */
package com.cyvorio.word.student.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.hyena.framework.network.TaskResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendContributionInfo extends TaskResult implements Serializable {
    public int totalContribution;
    /**
     * Starts empty and only grows; parsing twice on the same instance appends a second copy of the
     * friends.
     */
    public List<FriendInfo> friends = new ArrayList<FriendInfo>();

    @Override
    public void parse(JSONObject jsonObject) {
        if (isSuccess()) {
            JSONObject succArr = jsonObject.optJSONObject("data");
            if (succArr != null) {
                // Defaults to 0 when data lacks the key.
                this.totalContribution = succArr.optInt("totalContribution");
                JSONArray friendArr = succArr.optJSONArray("friends");
                if (friendArr != null) {
                    for (int i = 0; i < friendArr.length(); i++) {
                        // getJSONObject throws on a non-object entry; the exception is printed and
                        // only that entry is skipped, so later friends still load.
                        try {
                            JSONObject object = friendArr.getJSONObject(i);
                            FriendInfo friendInfo = new FriendInfo();
                            friendInfo.coinNum = object.optInt("coinNum");
                            friendInfo.level = object.optInt("level");
                            friendInfo.userName = object.optString("userName");
                            friends.add(friendInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


}
