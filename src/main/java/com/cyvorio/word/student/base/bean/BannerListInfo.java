/*
 * Parses a banner response whose "data" is a JSON array, turning each element into a BannerItem of
 * four strings. Unlike most sibling results it reads the array without checking isSuccess() first.
 */
package com.cyvorio.word.student.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

public class BannerListInfo extends TaskResult {
    /**
     * Stays null when data is missing or empty, so callers must null-check; otherwise holds one
     * entry per array element, in order.
     */
    public List<BannerItem> items;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray data = jsonObject.optJSONArray("data");
        if (data != null && data.length() > 0) {
            items = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                BannerItem bannerItem = new BannerItem();
                bannerItem.image = item.optString("image");
                bannerItem.count = item.optString("count");
                bannerItem.text = item.optString("text");
                bannerItem.desc = item.optString("desc");
                items.add(bannerItem);
            }

        }
    }

    /**
     * Display fields of one banner; count is kept as text, not parsed as a number.
     */
    public static class BannerItem {
        public String text;
        public String image;
        public String count;
        public String desc;
    }
}
