/*
 * Holds one user-generated entry read by fromJson. The content key is read twice: as text into
 * content, and as an object whose en and cn fields go into contentDetail. A null object leaves
 * every field unchanged.
 */
package com.cyvorio.word.student.base.bean;

import org.json.JSONObject;

public class UgcItem {

    public String ugcId;
    public String content;  //内容文本
    public UgcText contentDetail; //中英文内容
    public int type;
    public int likeId;
    public int likeCount;
    public boolean isKing;
    public String userId;
    public String userName;
    public String sex;
    public String headPhoto;
    public int auditStatus;   //审核状态

    public void fromJson(JSONObject object) {
        if (object != null) {
            ugcId = object.optString("ugcID");
            likeCount = object.optInt("likeCount");
            // When content is an object, optString returns that object's JSON text.
            content = object.optString("content");
            likeId = object.optInt("likeID");
            type = object.optInt("type");
            userId = object.optString("userID");
            userName = object.optString("userName");
            sex = object.optString("sex");
            headPhoto = object.optString("headPhoto");
            // isKing is true only for the integer 1.
            isKing = object.optInt("isKing") == 1 ? true : false;
            auditStatus = object.optInt("auditStatus");
            // A fresh UgcText is made on every non-null parse, so contentDetail is non-null even
            // when content is plain text. en and cn then stay null.
            contentDetail = new UgcText();
            if (object.has("content")) {
                JSONObject object1 = object.optJSONObject("content");
                contentDetail.fromJson(object1);
            }
        }
    }

    static public class UgcText{
        public String en;
        public String cn;

        public void fromJson(JSONObject object) {
            if (object != null) {
                // A missing key leaves en or cn null rather than an empty string.
                if (object.has("en")) {
                    en = object.optString("en");
                }
                if (object.has("cn")) {
                    cn = object.optString("cn");
                }
            }
        }
    }
}
