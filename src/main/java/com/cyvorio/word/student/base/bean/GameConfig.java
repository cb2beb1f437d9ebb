/*
 * Reads the game's default settings out of the reply's "data" object. These cover gym entries with
 * their word packages, boxes, skills and scalar limits, plus optional sections: cut scores,
 * version info, word package levels, level experience, tips, loading pictures and share texts.
 * Boxes are parsed by the shared BoxListResult.BoxInfo.parseJson and skills by
 * SkillListInfo.SkillSummary.parseFromJson; gyms and the other sections are read inline. The list
 * fields start empty and parse only appends to them, so a second parse on the same instance adds
 * the entries again. Tip texts and package level tips have backslash-n pairs turned into real line
 * breaks by unescapeNewlines.
 */
package com.cyvorio.word.student.base.bean;

import java.util.ArrayList;
import java.util.List;

import com.hyena.framework.network.TaskResult;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏默认参数
 */
public class GameConfig extends TaskResult{

    public String note;
    public int maxTryMatchingTime;
    public int wrongWordLimit;
    public int questionTimeLimit;
    public int wpReleaseTimes;
    public int critReleaseTimes;
    public TipInfo tips;
    //怪兽，打断者————耗时处理
    public int monsterBattleTimeConsume;
    public CutScore cutScore;

    /**
     * This list and the other lists below are created at construction, so each one is empty rather
     * than null when its key is missing from the reply.
     */
    public List<GymInfo.GymItem> gyms = new ArrayList<GymInfo.GymItem>();
    public List<BoxListResult.BoxInfo> boxes = new ArrayList<BoxListResult.BoxInfo>();
    public List<SkillListInfo.SkillSummary> skills = new ArrayList<>();

    //战斗中的弹幕
    public List<String> barrage = new ArrayList<>();

    //词包等级
    public List<PackageLevel> packageLevels = new ArrayList<>();

    //等级经验
    public List<LevelExperience> levelExperiences = new ArrayList<LevelExperience>();

    public NewVersion newVersion;

    public int diamondToWordRate;

    public int pkTimesPerDay;

    public List<String> loadingPics = new ArrayList<>();

    public List<String> koShareComments = new ArrayList<>();

    public List<String> winShareComments = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // All settings below are read from this "data" object. It is used without a null check, so
        // the reply is expected to carry it.
        JSONObject data = jsonObject.optJSONObject("data");
        JSONArray array = data.optJSONArray("gym");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                GymInfo.GymItem item = new GymInfo.GymItem();
                JSONObject obj = array.optJSONObject(i);
                // A key missing from a gym entry leaves the int fields at 0 and name as an empty
                // string, as optInt and optString return.
                item.gymId = obj.optInt("gymID");
                item.minCup = obj.optInt("minCup");
                item.timeConsume = obj.optInt("timeConsume");
                item.questionNum = obj.optInt("questionNum");
                item.name = obj.optString("name");

                // wordPackages stays null for a gym without "wordPackageList", but becomes an
                // empty list when the key holds an empty array.
                if (obj.has("wordPackageList")) {
                    JSONArray wordPackageArr = obj.optJSONArray("wordPackageList");
                    item.wordPackages = new ArrayList<>();
                    for(int j=0;j<wordPackageArr.length();j++){
                        GymWpBeans.WordPackageItem wordPackageItem = new GymWpBeans.WordPackageItem();
                        JSONObject optObj = wordPackageArr.optJSONObject(j);
                        wordPackageItem.wordPackageId = optObj.optInt("wordPackageID");
                        wordPackageItem.name = optObj.optString("wordPackageName");
                        // The locked image feeds grayImageUrl and the unlocked image feeds
                        // imageUrl.
                        wordPackageItem.grayImageUrl = optObj.optString("lockedImgUrl");
                        wordPackageItem.imageUrl = optObj.optString("unlockedImgUrl");

                        item.wordPackages.add(wordPackageItem);
                    }
                }

                gyms.add(item);
            }
        }

        JSONArray boxArray = data.optJSONArray("box");
        if (boxArray != null) {
            for (int i = 0; i < boxArray.length(); i++) {
                JSONObject obj = boxArray.optJSONObject(i);
                BoxListResult.BoxInfo boxInfo =  new BoxListResult.BoxInfo();
                boxInfo.parseJson(obj);
                boxes.add(boxInfo);
            }
        }
        JSONArray skillArray = data.optJSONArray("skill");
        if(skillArray!=null){
            for(int i=0;i<skillArray.length();i++){
                JSONObject obj = skillArray.optJSONObject(i);
                SkillListInfo.SkillSummary skillSummary = new SkillListInfo.SkillSummary();
                skillSummary.parseFromJson(obj);
                skills.add(skillSummary);
            }
        }

        // Scalar limits default to 0, and note to an empty string, when their keys are absent.
        note = data.optString("note");
        maxTryMatchingTime = data.optInt("maxTryMatchingTime");
        pkTimesPerDay = data.optInt("pkTimesPerDay");
        wrongWordLimit = data.optInt("wrongWordLimit");
        questionTimeLimit = data.optInt("questionTimeLimit");
        wpReleaseTimes = data.optInt("wpReleaseTimes");
        critReleaseTimes = data.optInt("critReleaseTimes");
        // cutScore and newVersion are created only when their key exists, so both can be null
        // after parse.
        if (data.has("cutScore")) {
            JSONObject cutScoreObj = data.optJSONObject("cutScore");
            cutScore = new CutScore();
            cutScore.goodLine = cutScoreObj.optInt("goodLine");
            cutScore.perfectLine = cutScoreObj.optInt("perfectLine");
        }
        if (data.has("newVersion")) {
            newVersion = new NewVersion();
            JSONObject obj = data.optJSONObject("newVersion");
            newVersion.description = obj.optString("description");
            newVersion.downloadUrl = obj.optString("downloadUrl");
            newVersion.icon = obj.optString("icon");
            newVersion.title = obj.optString("title");
            newVersion.version = obj.optInt("version");
        }

        // The rate comes from the nested "wordPackage" object under the key "diamond2wordRate".
        // Without that object, diamondToWordRate stays 0 and packageLevels stays empty.
        if(data.has("wordPackage")){
            JSONObject wordPkgObj = data.optJSONObject("wordPackage");
            diamondToWordRate = wordPkgObj.optInt("diamond2wordRate");
            JSONArray packageLevelArr = wordPkgObj.optJSONArray("packageLevel");
            if(packageLevelArr != null){
                for(int i=0;i<packageLevelArr.length();i++){
                    JSONObject packageLevelObj = packageLevelArr.optJSONObject(i);
                    PackageLevel packageLevel = new PackageLevel();
                    packageLevel.parseJson(packageLevelObj);
                    packageLevels.add(packageLevel);
                }
            }
        }

        // Barrage lines, loading pictures and both share comment lists copy their strings in array
        // order.
        if(data.has("barrage")){
            JSONArray barrageArr = data.optJSONArray("barrage");
            for(int i=0;i<barrageArr.length();i++){
                barrage.add(barrageArr.optString(i));
            }
        }

        // Level experience entries are kept in the order the reply lists them. Nothing here sorts
        // them or checks that minExp and maxExp ranges line up.
        if(data.has("levelExperienceMap")){
            JSONArray levelExpArr = data.optJSONArray("levelExperienceMap");
            for(int i=0;i<levelExpArr.length();i++){
                JSONObject levelExpObj = levelExpArr.optJSONObject(i);
                LevelExperience levelExperience = new LevelExperience();
                levelExperience.level = levelExpObj.optInt("level");
                levelExperience.minExp = levelExpObj.optInt("minExp");
                levelExperience.maxExp = levelExpObj.optInt("maxExp");
                levelExperience.span = levelExpObj.optInt("span");
                levelExperience.hp = levelExpObj.optInt("hp");

                levelExperiences.add(levelExperience);
            }
        }

        // tips stays null without the key. Both texts are unescaped right after reading, so a
        // backslash followed by n in the reply shows as a line break.
        if(data.has("tips")){
            JSONObject tipsObj = data.optJSONObject("tips");
            tips = new TipInfo();
            tips.wordDetail = tipsObj.optString("wordDetail");
            tips.wordDetail = unescapeNewlines(tips.wordDetail);
            tips.limitTip = tipsObj.optString("limitTip");
            tips.limitTip = unescapeNewlines(tips.limitTip);
        }

        if(data.has("loadingPics")){
            JSONArray pics = data.optJSONArray("loadingPics");
            for(int i=0;i<pics.length();i++){
                loadingPics.add(pics.optString(i));
            }
        }

        if(data.has("koShareComments")){
            JSONArray comments = data.optJSONArray("koShareComments");
            for(int i=0;i<comments.length();i++){
                koShareComments.add(comments.optString(i));
            }
        }

        if(data.has("winShareComments")){
            JSONArray comments = data.optJSONArray("winShareComments");
            for(int i=0;i<comments.length();i++){
                winShareComments.add(comments.optString(i));
            }
        }

        // monsterBattleTimeConsume comes from "timeConsume" inside "monsterBattle" and stays 0
        // when that object is absent.
        if(data.has("monsterBattle")){
            JSONObject monster = data.optJSONObject("monsterBattle");
            monsterBattleTimeConsume = monster.optInt("timeConsume");
        }
    }

    /**
     * NewVersion, CutScore, TipInfo, LevelExperience and PackageLevel are inner, non-static
     * classes, so each instance belongs to a GameConfig. PackageLevel depends on this, because its
     * parseJson calls the outer unescapeNewlines.
     */
    public class NewVersion {
        public String icon;
        public String title;
        public String description;
        public String downloadUrl;
        public int version;
    }

    public class CutScore {
        public int goodLine;
        public int perfectLine;
    }

    public class TipInfo {
        public String wordDetail;
        public String limitTip;
    }

    public class LevelExperience {
        public int level;
        public int minExp;
        public int maxExp;
        public int span;
        public int hp;
    }

    public class PackageLevel{
        public int level;
        public String name;
        public String levelUpTip;
        public List<String> questionTypes;
        /**
         * Starts as an empty string and gains one line per question type, each followed by a
         * newline. For example, types ["a","b"] give "a\nb\n".
         */
        public String questionTypeText = "";

        public void parseJson(JSONObject o){
            level = o.optInt("level");
            name = o.optString("name");
            levelUpTip = o.optString("levelUpTip");
            levelUpTip = unescapeNewlines(levelUpTip);
            JSONArray types = o.optJSONArray("questionType");

            // questionTypes stays null when "questionType" is absent, while questionTypeText stays
            // empty.
            if(types != null){
                questionTypes = new ArrayList<>();
                for(int i=0;i<types.length();i++){
                    questionTypes.add(types.optString(i));
                    questionTypeText = questionTypeText + types.optString(i) +"\n";
                }
            }
        }
    }

    /**
     * The Java literal is the regex \\n, which matches a backslash followed by n. Each such
     * two-character pair becomes one newline character. text must not be null; the callers here
     * pass values from optString, which does not return null.
     */
    private String unescapeNewlines(String text) {
        return text.replaceAll("\\\\n", "\n");
    }
}
