/*
 * Parses the response's "data.examList" array into a list of ExamItem objects, one per array
 * entry, in the same order.
 */
package com.cyvorio.word.student.modules.exam.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

public class ExamList extends TaskResult {

    /**
     * Stays null when the response has no "data" key, so callers must check before iterating.
     */
    public List<ExamItem> examList;

    @Override
    public void parse(JSONObject json) {
        if (json.has("data")) {
            JSONObject data = json.optJSONObject("data");
            JSONArray exams = data.optJSONArray("examList");
            examList = new ArrayList<>();
            ExamItem item;
            for (int i = 0; i < exams.length(); i++) {
                item = new ExamItem();
                item.parse(exams.optJSONObject(i));
                examList.add(item);
            }
        }
    }


    /**
     * Non-static inner class, so each item holds a reference to its enclosing ExamList.
     */
    public class ExamItem {

        public String examId;
        public String examStudentId;
        public String examName;
        public String type;
        public long beginTime;
        public long endTime;
        public long createTime;
        public String examStatus;
        public String joinStatus;
        public double rightRate;
        public String timeUsed;

        /**
         * Private, so items are filled only by ExamList.parse. Absent keys become empty strings or
         * 0, and rightRate becomes NaN because optDouble defaults to NaN.
         */
        private void parse(JSONObject object) {
            examId = object.optString("examID");
            examStudentId = object.optString("examStudentID");
            examName = object.optString("examName");
            type = object.optString("type");
            beginTime = object.optLong("beginTime");
            endTime = object.optLong("endTime");
            createTime = object.optLong("createTime");
            examStatus = object.optString("examStatus");
            joinStatus = object.optString("joinStatus");
            rightRate = object.optDouble("rightRate");
            timeUsed = object.optString("timeUsed");
        }
    }

}
