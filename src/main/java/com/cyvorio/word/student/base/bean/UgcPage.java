/*
 * Reads page and pageFlag from the response data and appends an item to ugcList for each ugcList
 * entry. A null data object leaves every field unchanged.
 */
package com.cyvorio.word.student.base.bean;

import com.hyena.framework.network.TaskResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UgcPage extends TaskResult {

    public String page;
    public String pageFlag;
    /**
     * Never cleared, so parsing again appends to earlier items.
     */
    public List<UgcItem> ugcList = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject object = jsonObject.optJSONObject("data");
        if (object != null) {
            page = object.optString("page");
            pageFlag = object.optString("pageFlag");

            if (object.has("ugcList")) {
                JSONArray array = object.optJSONArray("ugcList");
                for (int i=0; i<array.length(); i++) {
                    UgcItem item = new UgcItem();
                    // A non-object entry gives null here, so a blank UgcItem is still added.
                    item.fromJson(array.optJSONObject(i));
                    ugcList.add(item);
                }
            }
        }
    }
}
