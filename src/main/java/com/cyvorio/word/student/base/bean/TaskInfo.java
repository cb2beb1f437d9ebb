/*
 * Holds one task entry, which fromJson fills from a JSON object. type is never read from JSON. The
 * caller sets it (TaskList uses 1 for limited tasks and 0 for daily ones), and isLimited reports
 * type == 1.
 */
package com.cyvorio.word.student.base.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskInfo implements Serializable {

    public String taskId;
    public long date;
    public String title;
    public long beginTime;
    public long endTime;
    public String jumpTo;   //跳转链接
    public int awardStatus;   //奖励状态
    public int totalProcess;   //任务总进度
    public int userProcess;     //用户当前进度
    public int joinStatus;      //报名状态
    public int type;            //0为日常任务, 1为限时任务
    public String image;         //底板背景图
    public RewardResult award;      //可领取奖励

    public void fromJson(JSONObject object) {
        taskId = object.optString("taskID");
        date = object.optLong("date");
        title = object.optString("title");
        beginTime = object.optLong("beginTime");
        endTime = object.optLong("endTime");
        jumpTo = object.optString("jumpTo");
        awardStatus = object.optInt("awardStatus");
        totalProcess = object.optInt("totalProcess");
        userProcess = object.optInt("userProcess");
        joinStatus = object.optInt("joinStatus");
        // The background image comes from the img key.
        image = object.optString("img");

        // award is created only when awards has at least one element. Only the first element is
        // used, and award stays null otherwise.
        if (object.has("awards")) {
            JSONArray array = object.optJSONArray("awards");
            if (array != null && array.length()>0) {
                JSONObject awardObj = array.optJSONObject(0);
                award = new RewardResult();
                award.image = awardObj.optString("image");
                award.count = awardObj.optInt("count");
                award.text = awardObj.optString("text");
                award.type = awardObj.optInt("type");
            }
        }
    }

    public boolean isLimited() {
        return type == 1;
    }
}
