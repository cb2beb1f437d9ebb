/*
 * parse builds one PinyinIndexModel per schoolList entry, in reply order, and does no sorting
 * itself.
 */
package com.cyvorio.word.student.base.bean;

import com.hyena.framework.network.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Schools of one city: data.schoolList[] of {schoolID, schoolName, pinyin}. The pinyin is the
 * sort key; a school without one sorts by its name.
 */
public class PinyinIndexResult extends TaskResult {

    public List<PinyinIndexModel> models = new ArrayList<PinyinIndexModel>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Without a usable result or a data key, models stays empty.
        if (isAvailable() && jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray schools = data == null ? null : data.optJSONArray("schoolList");
            if (schools != null) {
                for (int i = 0; i < schools.length(); i++) {
                    JSONObject school = schools.optJSONObject(i);
                    // A missing id or name becomes "".
                    PinyinIndexModel model = new PinyinIndexModel(school.optString("schoolID"),
                            school.optString("schoolName"));
                    String pinyin = school.optString("pinyin");
                    // A missing pinyin reads as "", so the name stays the sort key; pinyin
                    // "beijing" puts the school under section B.
                    if (pinyin.length() > 0) {
                        model.setSortKey(pinyin);
                    }
                    models.add(model);
                }
            }
        }
    }
}
