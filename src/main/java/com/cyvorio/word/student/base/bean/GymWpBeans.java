/*
 * parse reads the reply only when it succeeded and carries a data object; otherwise every field
 * keeps its default of empty lists, a null error package, zero counts and false. The five package
 * lists are built by parseItems through WordPackageItem.parse, and some keys land under other
 * field names (unlockedWordPackages in wordList, warWordPackages in currentWords). Products carry
 * only their id.
 */
package com.cyvorio.word.student.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

/**
 * 单词卡牌（词包）列表：gym/word-package/get-list351 的返回
 *
 * data{allWordPackages[], lockedWordPackages[], unlockedWordPackages[] (wordList),
 * warWordPackages[] (currentWords, the packages in the four battle slots, in slot order),
 * errorWordPackage{}, products[]{productID}, remainTrainCount, unlockedWpCount,
 * controlledWordCount, notControlledWordCount, hasTrainingWord (1 = yes)}.
 * The lists are never null; a missing key gives an empty list.
 */
public class GymWpBeans extends TaskResult {

    /**
     * Lists start empty, so callers can iterate them even when parse skipped the reply.
     */
    public List<WordPackageItem> allWordPackages = new ArrayList<>();
    public List<WordPackageItem> lockedWordPackages = new ArrayList<>();
    //已解锁的词包
    public List<WordPackageItem> wordList = new ArrayList<>();
    //出战的词包
    public List<WordPackageItem> currentWords = new ArrayList<>();
    //损坏的单词卡牌（错词包），没有时为null
    public WordPackageItem errorWordPackage;
    //强化次数的商品
    public List<Product> products = new ArrayList<>();
    //剩余强化次数
    public int remainTrainCount;
    public int unlockedWpCount;
    public int controlledWordCount;
    public int notControlledWordCount;
    //是否有可强化的单词
    public boolean hasTrainingWord;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (isSuccess()) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                // Each package list is replaced by a new list; a missing array gives an empty
                // list.
                allWordPackages = parseItems(data.optJSONArray("allWordPackages"));
                lockedWordPackages = parseItems(data.optJSONArray("lockedWordPackages"));
                wordList = parseItems(data.optJSONArray("unlockedWordPackages"));
                currentWords = parseItems(data.optJSONArray("warWordPackages"));
                JSONObject errorObj = data.optJSONObject("errorWordPackage");
                if (errorObj != null) {
                    // Without the key, errorWordPackage stays null.
                    errorWordPackage = WordPackageItem.parse(errorObj);
                }
                JSONArray productArray = data.optJSONArray("products");
                if (productArray != null) {
                    for (int i = 0; i < productArray.length(); i++) {
                        Product product = new Product();
                        product.id = productArray.optJSONObject(i).optInt("productID");
                        // Products are added to the field's existing list, unlike the package
                        // lists, which are replaced.
                        products.add(product);
                    }
                }
                remainTrainCount = data.optInt("remainTrainCount");
                unlockedWpCount = data.optInt("unlockedWpCount");
                controlledWordCount = data.optInt("controlledWordCount");
                notControlledWordCount = data.optInt("notControlledWordCount");
                // Only the value 1 counts as true; 0, 2 or a missing key give false.
                hasTrainingWord = data.optInt("hasTrainingWord") == 1;
            }
        }
    }

    /**
     * Items keep the array's order, which keeps currentWords in slot order.
     */
    private static List<WordPackageItem> parseItems(JSONArray array) {
        List<WordPackageItem> items = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                items.add(WordPackageItem.parse(array.optJSONObject(i)));
            }
        }
        return items;
    }

    /**
     * 一个词包（单词卡牌）。The keys wordPackageID, wordPackageName, lockedImgUrl and
     * unlockedImgUrl are the ones GameConfig reads for a gym's packages.
     */
    public static class WordPackageItem implements Serializable {
        public int wordPackageId;
        public String name;
        //彩色图片
        public String imageUrl;
        //未解锁时的灰色图片
        public String grayImageUrl;
        public String description;
        //等级
        public int level;
        //当前等级的习得量
        public int learnedNum;
        //当前等级的总习得量
        public int totalNum;
        public int wordCount;
        public int newCount;
        /**
         * canUnlock, isNew and obtainStatus hold the reply's integers unchanged.
         */
        public int canUnlock;
        public int isNew;
        public int obtainStatus;
        public boolean showFlag;
        //调整出战词包时是否已选中（本地状态）
        public boolean selected;

        /**
         * Missing keys give 0 for numbers and "" for strings. The reply's locked and unlocked
         * image keys fill grayImageUrl and imageUrl.
         */
        static WordPackageItem parse(JSONObject obj) {
            WordPackageItem item = new WordPackageItem();
            item.wordPackageId = obj.optInt("wordPackageID");
            item.name = obj.optString("wordPackageName");
            item.imageUrl = obj.optString("unlockedImgUrl");
            item.grayImageUrl = obj.optString("lockedImgUrl");
            item.description = obj.optString("description");
            item.level = obj.optInt("level");
            item.learnedNum = obj.optInt("learnedNum");
            item.totalNum = obj.optInt("totalNum");
            item.wordCount = obj.optInt("wordCount");
            item.newCount = obj.optInt("newCount");
            item.canUnlock = obj.optInt("canUnlock");
            item.isNew = obj.optInt("isNew");
            item.obtainStatus = obj.optInt("obtainStatus");
            // showFlag is true only when the reply has 1.
            item.showFlag = obj.optInt("showFlag") == 1;
            return item;
        }
    }

    public static class Product implements Serializable {
        public int id;
    }
}
