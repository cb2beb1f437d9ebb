/*
 * Fills a ShareContent with title, image, text, site and link fields from "data" on a successful
 * response, plus an int share type.
 */
package com.cyvorio.word.student.base.bean;

import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;
import com.cyvorio.base.service.share.ShareContent;

public class ShareInfo extends TaskResult {
    public int type;
    /**
     * Created with the object, so share is never null even when parsing fails; its fields then
     * stay at ShareContent's defaults.
     */
    public ShareContent share = new ShareContent();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (isSuccess() && jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            share.titleUrl = data.optString("titleUrl");
            share.imageUrl = data.optString("imageUrl");
            share.text = data.optString("text");
            share.title = data.optString("title");
            share.site = data.optString("site");
            share.siteUrl = data.optString("siteUrl");
            share.url = data.optString("url");
            share.extra = data.optString("");
            // Defaults to 0 when absent.
            type = data.optInt("type");
        }
    }


}
