/*
 * Parses a word list response: the total and learned counts, kept as strings, and one WordItem per
 * wordList entry with its id, text, translation and learn status. It assumes that both data and
 * wordList are present.
 */
package com.cyvorio.word.student.modules.champion.model;

import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.base.bean.WordPackInfo.WordItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordListResult extends TaskResult implements Serializable {
    public String totalCount;
    public String learnedCount;
    /**
     * Entries are appended, so parsing twice into one instance duplicates the list.
     */
    public List<WordItem> wordList = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONObject data = jsonObject.optJSONObject("data");
        totalCount = data.optString("totalCount");
        learnedCount = data.optString("learnedCount");
        JSONArray array = data.optJSONArray("wordList");

        for (int i = 0; i < array.length(); i++) {
            WordItem wordItem = new WordItem();
            JSONObject jsonObject1 = array.optJSONObject(i);
            wordItem.wordID = jsonObject1.optInt("wordID");
            wordItem.wordContent = jsonObject1.optString("wordContent");
            wordItem.translation = jsonObject1.optString("translation");
            wordItem.learnStatus = jsonObject1.optInt("learnStatus");
            wordItem.maxLearnStatus = jsonObject1.optInt("maxLearnStatus");
            // The pronunciation value is stored in the WordItem's extra field.
            wordItem.extra = jsonObject1.optString("pronunciation");
            wordList.add(wordItem);
        }
    }
}
