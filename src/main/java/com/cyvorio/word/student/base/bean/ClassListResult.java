/*
 * Turns a class-list response into the current class plus the list of classes. Fields are read
 * only when the base parse reports success and the response has a data key. The top-level data
 * fields fill currentClass, and each classList entry becomes a new ClassInfo appended in array
 * order.
 */
package com.cyvorio.word.student.base.bean;

import java.util.ArrayList;
import java.util.List;

import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.base.net.ClassInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassListResult extends TaskResult {

    /**
     * Null unless the response has a classList key. It is an empty list when that key is present
     * but holds no array.
     */
    public List<ClassInfo> classList;

    /**
     * Created at construction, so it is never null even when parse finds no data; its fields then
     * keep ClassInfo defaults.
     */
    public ClassInfo currentClass = new ClassInfo();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if(isSuccess() && jsonObject.has("data")){
            JSONObject data = jsonObject.optJSONObject("data");
            currentClass.classId = data.optString("classID");
            currentClass.className = data.optString("className");
            currentClass.classCode = data.optString("classCode");
            if(data.has("classList")){
                JSONArray jsonArray = data.optJSONArray("classList");
                classList = new ArrayList<>();
                if(null != jsonArray){
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        ClassInfo classInfo = new ClassInfo();
                        classInfo.classId = item.optString("classID");
                        classInfo.className = item.optString("className");
                        classInfo.teacherName = item.optString("teacherName");
                        classInfo.classCode = item.optString("classCode");
                        // Missing keys do not throw: optInt gives 0, optString gives an empty
                        // string and optDouble gives NaN.
                        classInfo.grade = item.optInt("grade");
                        classInfo.userId = item.optString("userID");
                        classInfo.groupId = item.optString("groupID");
                        classInfo.image = item.optString("image");
                        classInfo.subject = item.optInt("subject");
                        // From here several keys land in fields with other names: unDoHomeworkNum
                        // in version, wrongQuestionNum in revision, plus in ratio, finishQuestions
                        // in remark, rightRate in score and sequenceCount in tag.
                        classInfo.version = item.optInt("unDoHomeworkNum");
                        classInfo.revision = item.optInt("wrongQuestionNum");
                        classInfo.ratio = item.optDouble("plus");
                        classInfo.remark = item.optString("finishQuestions");
                        classInfo.score = item.optDouble("rightRate");
                        classInfo.tag = item.optString("sequenceCount");

                        classList.add(classInfo);
                    }
                }
            }
        }
    }

}
