/*
 * Parses a list of records against opponents, each with both sides' right-answer counts, level,
 * cup change, win flag, opponent profile and time. After the base parse, a success with "data"
 * always yields a non-null ranks list, empty when the array is absent. Each element becomes a
 * RankItem, and an empty school name is replaced by a fixed placeholder text.
 */
package com.cyvorio.word.student.base.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

public class RankInfo extends TaskResult {

    public List<RankItem> ranks;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (isSuccess() && jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray ranksArr = data.optJSONArray("ranks");
            // Created before the array check so callers get an empty list rather than null on
            // success.
            ranks = new ArrayList<>();
            if (ranksArr != null && ranksArr.length() > 0) {
                for (int i = 0; i < ranksArr.length(); i++) {
                    RankItem rank = new RankItem();
                    JSONObject rankObj = ranksArr.optJSONObject(i);
                    rank.opponentId = rankObj.optInt("opponentId");
                    // The right-answer counts and cupInc are kept as strings as received, not
                    // parsed as numbers.
                    rank.opponentRightNum = rankObj.optString("opponentRightNum");
                    rank.selfRightNum = rankObj.optString("selfRightNum");
                    rank.level = rankObj.optInt("level");
                    rank.cupInc = rankObj.optString("cupInc");
                    rank.isWin = rankObj.optInt("isWin");
                    rank.userName = rankObj.optString("userName");
                    rank.school = rankObj.optString("school");
                    rank.headPhoto = rankObj.optString("headPhoto");
                    // Read as a long with no unit conversion; 0 when absent.
                    rank.addTime = rankObj.optLong("addTime");
                    rank.winType = rankObj.optInt("winType");
                    // TextUtils.isEmpty covers both a missing key and an empty value, so a
                    // placeholder always replaces a blank school.
                    if (TextUtils.isEmpty(rank.school)) {
                        rank.school = "神秘学校";
                    }
                    ranks.add(rank);
                }
            }

        }
    }

    /**
     * A non-static inner class, so instances need an enclosing RankInfo.
     */
    public class RankItem {
        public int opponentId;
        public String opponentRightNum;
        public String selfRightNum;
        public int level;
        public String cupInc;
        public int isWin;
        public String userName;
        /** 学校 */
        public String school;
        /** 头像 */
        public String headPhoto;
        public long addTime;
        public int winType;
    }
}
