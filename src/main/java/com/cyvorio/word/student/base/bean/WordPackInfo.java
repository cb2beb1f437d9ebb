/*
 * Parses a word pack with its level progress and builds two display lists: the real unlocked words
 * from the server and placeholder entries for the rest. On success with "data", scalar fields are
 * copied, and unlockedWordCount is derived from the unlocked array length rather than read.
 * lockedWords is padded so that both lists together hold totalCount entries whenever totalCount is
 * at least the unlocked count. Each successful parse replaces both lists.
 */
package com.cyvorio.word.student.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

public class WordPackInfo extends TaskResult {
    public String wpId;
    public String wpName;
    public String imgUrl;
    public int totalCount;
    /**
     * Derived, not read from JSON: the length of unlockedWordList, or 0 without it.
     */
    public int unlockedWordCount;
    /** 等级 */
    public int level;
    /** 等级名称 */
    public String levelName;
    /** 下一等级 */
    public int nextLevel;
    /** 下一等级名称 */
    public String nextLevelName;
    /** 等级熟练度 */
    public int learnStatus;
    /** 总熟练度 */
    public int totalLearnStatus;
    /** 升级度 */
    public int upgradeLearnStatus;
    /** 词语数量 */
    public int controlledWordCount;
    /** 来源等级 */
    public int originLevel;
    /** 来源等级熟练度 */
    public int originLearnStatus;
    /** 最大级别的熟练度 */
    public int maxLearnStatus;

    public List<WordItem> unlockedWords;
    public List<WordItem> lockedWords;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (isSuccess() && jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            wpId = data.optString("wpId");
            wpName = data.optString("wpName");
            imgUrl = data.optString("imgUrl");
            totalCount = data.optInt("totalCount");
            levelName = data.optString("levelName");
            level = data.optInt("level");
            nextLevel = data.optInt("nextLevel");
            nextLevelName = data.optString("nextLevelName");
            upgradeLearnStatus = data.optInt("upgradeLearnStatus");
            controlledWordCount = data.optInt("controlledWordCount");
            learnStatus = data.optInt("learnStatus");
            totalLearnStatus = data.optInt("totalLearnStatus");
            originLevel = data.optInt("originLevel");
            originLearnStatus = data.optInt("originLearnStatus");
            maxLearnStatus = data.optInt("maxLearnStatus");

            // Reset before the array is read, so a missing or empty unlockedWordList counts as
            // zero.
            unlockedWordCount = 0;
            unlockedWords = new ArrayList<>();
            lockedWords = new ArrayList<>();

            JSONArray unlockedArr = data.optJSONArray("unlockedWordList");
            if (unlockedArr != null && unlockedArr.length() > 0) {
                unlockedWordCount = unlockedArr.length();
                for (int i = 0; i < unlockedArr.length(); i++) {
                    WordItem item = new WordItem();
                    item.wordID = unlockedArr.optJSONObject(i).optInt("wordID");
                    item.wordContent = unlockedArr.optJSONObject(i).optString("wordContent");
                    item.learnStatus = unlockedArr.optJSONObject(i).optInt("learnStatus");
                    item.maxLearnStatus = unlockedArr.optJSONObject(i).optInt("maxLearnStatus");
                    item.translation = unlockedArr.optJSONObject(i).optString("translation");

                    // Marks the item as a real word, so views can tell it apart from the
                    // placeholders added below.
                    item.unlocked = true;
                    unlockedWords.add(item);
                }
            }

            // For example, totalCount 10 with 7 unlocked words gives 3 placeholders. If the server
            // lists more unlocked words than totalCount, lockedNum goes negative and no
            // placeholders are added.
            int lockedNum = totalCount - unlockedWordCount;
            if (lockedNum > 0) {
                for (int i = 0; i < lockedNum; i++) {
                    WordItem item = new WordItem();
                    // Placeholders carry only this masked label; wordID and the learn values stay
                    // 0.
                    item.wordContent = "? ? ? ?";
                    item.unlocked = false;
                    lockedWords.add(item);
                }
            }

        }
    }

    /**
     * Shared by WordPackInfo and GiftInfo; neither of their parse methods sets rank or extra.
     */
    public static class WordItem {
        public int wordID;
        public String wordContent;
        public int learnStatus;
        public int maxLearnStatus;
        public boolean unlocked;
        public int rank;
        public String translation;
        public String extra;
    }
}
