/*
 * Parses an activity-list response into ActivityItem entries and tracks the largest activity id
 * among them. parse first lets the TaskResult base read the status. Only when isSuccess() holds
 * and a "data" key exists does it walk data.list in order, appending one item per element and
 * updating latestId as it goes. Neither list nor latestId is reset, so repeated parses on the same
 * instance accumulate into both.
 */
package com.cyvorio.word.student.base.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

public class ActivityListInfo extends TaskResult {

    /**
     * Holds the activityID string of the item with the greatest numeric id; stays null when no
     * list arrives.
     */
    public String latestId;
    public List<ActivityItem> list = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (isSuccess() && jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray listArr = data.optJSONArray("list");
            if (listArr != null && listArr.length() > 0) {
                for (int i = 0; i < listArr.length(); i++) {
                    ActivityItem item = new ActivityItem();
                    JSONObject activity = listArr.optJSONObject(i);
                    item.activityID = activity.optString("activityID");
                    item.img = activity.optString("img");
                    item.activityName = activity.optString("activityName");
                    // An isEnd of 1 marks the activity ended; any other value, or a missing key,
                    // gives false.
                    item.ended = activity.optInt("isEnd") == 1;
                    item.jumpUrl = activity.optString("jumpUrl");
                    list.add(item);

                    // The first item, or any item while latestId is still empty, seeds latestId.
                    // Later items replace it only when numerically larger: ids "12", "30", "25"
                    // leave "30". Both sides go through Long.parseLong, so ids are expected to be
                    // decimal text.
                    if (!TextUtils.isEmpty(latestId)) {
                        long current = Long.parseLong(item.activityID);
                        long old = Long.parseLong(latestId);
                        if (current > old) {
                            latestId = item.activityID;
                        }
                    } else {
                        latestId = item.activityID;
                    }
                }
            }
        }
    }

    /**
     * One parsed activity; each string field is empty when its key is absent from the element.
     */
    public static class ActivityItem {
        public String activityID;
        public String img;
        public String activityName;
        public boolean ended;
        public String jumpUrl;
    }
}
