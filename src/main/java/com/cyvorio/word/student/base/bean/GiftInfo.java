/*
 * Parses a gift result: an unlocked-word count, a list of gift types with counts, and the words
 * that came with the gift. On success with "data", both lists are recreated, so each parse
 * replaces earlier results. Missing arrays leave the lists empty rather than null.
 */
package com.cyvorio.word.student.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

public class GiftInfo extends TaskResult {

    /** 已解锁词语数 */
    public int unlockedCount;
    public int unlockedTotal;

    public List<GiftItem> gifts;

    /**
     * Entries are WordPackInfo.WordItem objects; only id, content and learn status come from JSON,
     * and the rest are set locally.
     */
    public List<WordPackInfo.WordItem> wordList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (isSuccess() && jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            unlockedCount = data.optInt("unlockedCount");
            unlockedTotal = data.optInt("unlockedCount");

            gifts = new ArrayList<>();
            wordList = new ArrayList<>();

            JSONArray giftsArr = data.optJSONArray("gifts");
            if (giftsArr != null && giftsArr.length() > 0) {
                for (int i = 0; i < giftsArr.length(); i++) {
                    GiftItem giftItem = new GiftItem();
                    giftItem.type = giftsArr.optJSONObject(i).optString("type");
                    // A missing count gives 0; a missing type gives an empty string.
                    giftItem.count = giftsArr.optJSONObject(i).optInt("count");

                    gifts.add(giftItem);
                }
            }

            JSONArray wordsArr = data.optJSONArray("wordList");
            if (wordsArr != null && wordsArr.length() > 0) {
                for (int i = 0; i < wordsArr.length(); i++) {
                    WordPackInfo.WordItem item = new WordPackInfo.WordItem();
                    item.wordID = wordsArr.optJSONObject(i).optInt("wordID");
                    item.wordContent = wordsArr.optJSONObject(i).optString("wordContent");
                    item.learnStatus = wordsArr.optJSONObject(i).optInt("learnStatus");
                    // The server sends no maximum here, so every word is given 4 and marked
                    // unlocked; translation, rank and extra stay unset.
                    item.maxLearnStatus = 4;
                    item.unlocked = true;
                    wordList.add(item);
                }
            }

        }
    }

    /**
     * A non-static inner class holding one gift kind as text and its quantity.
     */
    public class GiftItem {
        public String type;
        public int count;
    }
}
