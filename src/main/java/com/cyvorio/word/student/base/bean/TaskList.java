/*
 * Splits the response data into limited and daily task lists. Each entry is built by
 * TaskInfo.fromJson and then stamped with the type that isLimited checks. A list stays null when
 * its key is absent.
 */
package com.cyvorio.word.student.base.bean;

import com.hyena.framework.network.TaskResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskList extends TaskResult {

    public List<TaskInfo> limitTasks;
    public List<TaskInfo> dailyTasks;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject object = jsonObject.optJSONObject("data");

        // Each key that is present creates a fresh list, replacing any list from an earlier parse.
        if (object.has("limitList")) {
            limitTasks = new ArrayList<TaskInfo>();
            JSONArray jsonArray = object.optJSONArray("limitList");
            for (int i = 0; i<jsonArray.length(); i++) {
                TaskInfo taskInfo = new TaskInfo();
                taskInfo.fromJson(jsonArray.optJSONObject(i));
                // Set after fromJson, because fromJson does not read type.
                taskInfo.type = 1;
                limitTasks.add(taskInfo);
            }
        }

        if (object.has("dailyList")) {
            dailyTasks = new ArrayList<TaskInfo>();
            JSONArray jsonArray = object.optJSONArray("dailyList");
            for (int i = 0; i<jsonArray.length(); i++) {
                TaskInfo taskInfo = new TaskInfo();
                taskInfo.fromJson(jsonArray.optJSONObject(i));
                taskInfo.type = 0;
                dailyTasks.add(taskInfo);
            }
        }
    }
}
