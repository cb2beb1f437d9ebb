/*
 * Reads a reward reply from "data": coin, diamond and word counts, a display text and image, a
 * type code, an optional free box and a list of word package changes. The free box is parsed by
 * BoxListResult.BoxInfo.parseJson and each package entry by WordPackageInfo.parseJson.
 * isSpecialType tests the type code once parse has filled it.
 */
package com.cyvorio.word.student.base.bean;

import java.util.ArrayList;
import java.util.List;

import com.hyena.framework.network.TaskResult;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 破门/打断者/误导奖励
 */
public class RewardResult extends TaskResult{

    /********type等于4是特殊破门者********/
    public int type;

    /**
     * Read as a string from "rewardCoin", separately from the numeric coinNum.
     */
    public String rewardCoin;

    public int coinNum;
    public int diamondNum;
    public int wordNum;

    public BoxListResult.BoxInfo freeBox;

    public int count;
    public String text;
    /**
     * 头像
     */
    public String image;

    public static class WordPackageInfo{
        public String packageId;
        public String packageName;
        public int learnStatus;
        public int incrCount;
        public int totalCount;
        public int wordId;
        public String wordContent;
        public String imgUrl;
        public int maxLearnStatus;
        public int originLearnStatus;
        public int originLevel;
        public int level;

        /**
         * Most keys carry a "wordPackage" or "origin" prefix that the field names drop. For
         * example, level comes from "wordPackageLevel" and originLevel from
         * "originWordPackageLevel"; missing keys give 0 or an empty string.
         */
        public void parseJson(JSONObject jsonObject){
            packageId = jsonObject.optString("packageId");
            packageName = jsonObject.optString("packageName");
            learnStatus = jsonObject.optInt("wordPackageLearnStatus");
            incrCount = jsonObject.optInt("incrCount");
            totalCount = jsonObject.optInt("totalCount");
            wordId = jsonObject.optInt("wordID");
            wordContent = jsonObject.optString("wordContent");
            imgUrl = jsonObject.optString("imgUrl");
            maxLearnStatus = jsonObject.optInt("wordPackageMaxLearnStatus");
            originLearnStatus = jsonObject.optInt("originWordPackageLearnStatus");
            originLevel = jsonObject.optInt("originWordPackageLevel");
            level = jsonObject.optInt("wordPackageLevel");

        }
    }

    public List<WordPackageInfo> wordPackageList;

    public List<RewardResult> rewards;

    @Override
    public void parse(JSONObject object) {
        super.parse(object);

        JSONObject dataObj = object.optJSONObject("data");
        // Without "data", every field keeps its Java default: 0 for numbers and null for strings,
        // freeBox and wordPackageList.
        if(dataObj != null){
            coinNum = dataObj.optInt("coinNum");
            diamondNum = dataObj.optInt("diamondNum");
            wordNum = dataObj.optInt("wordNum");
            rewardCoin = dataObj.optString("rewardCoin");
            image = dataObj.optString("image");
            count = dataObj.optInt("count");
            text = dataObj.optString("text");
            type = dataObj.optInt("type");

            // freeBox is created only when the key exists, so it can be null after parse.
            if(dataObj.has("freeBox")){
                JSONObject freeObj = dataObj.optJSONObject("freeBox");
                freeBox = new BoxListResult.BoxInfo();
                freeBox.parseJson(freeObj);
            }

            JSONArray wpArr = dataObj.optJSONArray("wordPackageList");
            // wordPackageList is null, not empty, when the array is absent or has no entries.
            if(wpArr != null && wpArr.length()>0){
                wordPackageList = new ArrayList<>();
                for(int i=0;i<wpArr.length();i++){
                    JSONObject optObj = wpArr.optJSONObject(i);
                    WordPackageInfo wp = new WordPackageInfo();
                    wp.parseJson(optObj);
                    wordPackageList.add(wp);
                }
            }
        }
    }

    /**
     * Compares against 4 only. Any other code gives false, including the default 0 when "data" was
     * missing.
     */
    public boolean isSpecialType(){
        return type == 4;
    }
}
