/*
 * Parses word details: scalar fields, a list of image strings, and two UgcItem lists (fantastic
 * and example entries), each built by UgcItem.fromJson. The lists are created once and only
 * appended to, so a second parse adds to earlier entries. A null data object leaves everything
 * unchanged.
 */
package com.cyvorio.word.student.base.bean;

import com.hyena.framework.network.TaskResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordInfo extends TaskResult {

    public String phonogram;  //音标------------
    public String wordId;
    public String likeId;     //点赞记录ID---------
    public String wordContent; //单词原文--------------------
    public String translation; //翻译---------------------
    public String pronunciation; //单词读音----------------
    public int submitStatus; //UGC提交状态
    public String submitTip;  //UGC提交提示信息
    public String awardTip; //获取奖励提示信息
    public List<String> imgList = new ArrayList<>(); //图片列表---------------
    public List<UgcItem> fantasticList = new ArrayList<>(); //精彩列表-------------------
    public List<UgcItem> exampleList = new ArrayList<>(); //例句列表------------------
    public boolean hasMoreFantastic; //是否有更多精彩内容

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject object = jsonObject.optJSONObject("data");
        if (object != null) {
            wordId = object.optString("wordID");
            wordContent = object.optString("wordContent");
            translation = object.optString("translation");
            pronunciation = object.optString("pronunciation");
            wordContent = object.optString("wordContent");
            likeId = object.optString("likeID");
            submitStatus = object.optInt("submitStatus");
            // hasMoreFantastic is true only for the integer 1.
            hasMoreFantastic = object.optInt("fantasticMore") == 1 ? true : false;
            phonogram = object.optString("phonogram");
            submitTip = object.optString("submitTip");
            awardTip = object.optString("awardTip");

            if (object.has("imgList")) {
                JSONArray imgArray = object.optJSONArray("imgList");
                for (int i=0; i<imgArray.length(); i++) {
                    // optString turns a non-string element into its text form, and a null element
                    // into an empty string.
                    imgList.add(imgArray.optString(i));
                }
            }

            if (object.has("fantasticList")) {
                JSONArray array = object.optJSONArray("fantasticList");
                for (int i=0; i<array.length(); i++) {
                    UgcItem item = new UgcItem();
                    // A non-object entry passes null, so a blank UgcItem is still added and
                    // positions stay aligned with the JSON array.
                    item.fromJson(array.optJSONObject(i));
                    fantasticList.add(item);
                }
            }

            if (object.has("exampleList")) {
                JSONArray exampleArray = object.optJSONArray("exampleList");
                // Same handling as the fantastic list, filling exampleList in array order.
                for (int i=0; i<exampleArray.length(); i++) {
                    UgcItem item = new UgcItem();
                    item.fromJson(exampleArray.optJSONObject(i));
                    exampleList.add(item);
                }
            }
        }
    }
}
