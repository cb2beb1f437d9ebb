/*
 * Reads a ranking response into the caller's own rank and a list of RankItem entries in array
 * order. RankItem is an inner class, so its parse can compare each entry's rank with the enclosing
 * selfRank to mark the caller's own row.
 */
package com.cyvorio.word.student.base.bean.exam;

import java.util.ArrayList;
import java.util.List;

import com.hyena.framework.network.TaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankList extends TaskResult {

    public int selfRank;
    public List<RankItem> rankList = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (isSuccess() && jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            // Must be read before the list is parsed, because each RankItem.parse compares against
            // it.
            selfRank = data.optInt("selfRank");
            JSONArray ranks = data.optJSONArray("list");
            if (null != ranks) {
                for (int i = 0; i < ranks.length(); i++) {
                    RankItem rankItem = new RankItem();
                    // A null entry still adds an empty RankItem whose self stays false.
                    rankItem.parse(ranks.optJSONObject(i));
                    rankList.add(rankItem);
                }
            }
        }
    }

    public class RankItem {
        public String studentID;
        public String headPhoto;
        public String studentName;
        /**
         * Filled from optDouble, so a missing key gives NaN rather than null.
         */
        public Double rightRate;
        public int rank;
        public int star;
        public boolean self;

        public void parse(JSONObject obj) {
            if (null != obj) {
                studentID = obj.optString("studentID");
                headPhoto = obj.optString("headPhoto");
                studentName = obj.optString("studentName");
                rightRate = obj.optDouble("rightRate");
                rank = obj.optInt("rank");
                star = obj.optInt("star");
                // With selfRank 3, only entries of rank 3 are marked. A selfRank of -1 marks
                // nothing, even an entry whose rank is also -1. A missing selfRank reads as 0 and
                // marks entries whose rank is 0.
                self = (selfRank != -1 && selfRank == rank);
            }
        }
    }
}
