/*
 * Parses the recommended class list from the data.recommendList array into ClassInfo objects,
 * after the base TaskResult parsing has run. A missing or empty array leaves classInfos empty.
 */
package com.cyvorio.word.student.modules.tribe.monster;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.base.net.ClassInfo;

public class RecommendListResponse extends TaskResult {

    /**
     * Starts empty and is only added to, in array order.
     */
    public ArrayList<ClassInfo> classInfos = new ArrayList<>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONArray array = json.optJSONObject("data").optJSONArray("recommendList");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                ClassInfo ci = new ClassInfo();
                ci.parseFrom(array.optJSONObject(i));
                classInfos.add(ci);
            }
        }
    }

}
