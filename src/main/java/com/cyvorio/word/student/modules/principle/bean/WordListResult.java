/*
 * Parses one page of the word playground list. From data it reads the paging values and a reading
 * message count, then builds one WordItem for each data.wordList entry. Each item may carry the
 * first user content item from its ugc array.
 */
package com.cyvorio.word.student.modules.principle.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.base.bean.UgcItem;

public class WordListResult extends TaskResult {

    /**
     * Items are appended, so each parse call adds to any words already held.
     */
    public List<WordItem> words = new ArrayList<>();
    public int readingMessageCount;
    public String page;
    public String pageFlag;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if(json.has("data")){
            JSONObject dataJson = json.optJSONObject("data");
            page = dataJson.optString("page");
            pageFlag = dataJson.optString("pageFlag");
            readingMessageCount = dataJson.optInt("readingMessageCount");
            if(dataJson.has("wordList")){
                JSONArray contentArray = dataJson.optJSONArray("wordList");
                if(contentArray != null){
                    WordItem wordItem;
                    for (int i = 0; i < contentArray.length(); i++) {
                        wordItem = new WordItem();
                        // A non-object entry still adds a WordItem with default fields.
                        wordItem.parseJson(contentArray.optJSONObject(i));
                        words.add(wordItem);
                    }
                }
            }
        }
    }

    public static class WordItem implements Serializable {
        public int maxLearnStatus;
        public boolean learned;
        public int userLearnStatus;
        public int tag;
        public String wordContent;
        public String wordId;
        public UgcItem ugc;

        void parseJson(JSONObject json){
            if(json != null){
                wordId = json.optString("wordID");
                wordContent = json.optString("wordContent");
                userLearnStatus = json.optInt("userLearnStatus");
                // A status of -1 marks an unlearned word. A missing key reads as 0, so the word
                // counts as learned with no progress.
                learned = userLearnStatus != -1 ? true : false;
                maxLearnStatus = json.optInt("maxLearnStatus");
                tag = json.optInt("tag");
                if(json.has("ugc")){
                    JSONArray ugcArray = json.optJSONArray("ugc");
                    // Only the first element of ugc is used. A missing, empty or non-array value
                    // leaves ugc null, which the adapter shows as the no-content tip.
                    if(ugcArray != null && ugcArray.length() != 0){
                        ugc = new UgcItem();
                        ugc.fromJson(ugcArray.optJSONObject(0));
                    }
                }
            }
        }
    }
}
