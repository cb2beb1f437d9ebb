/*
 * Contract for the shared gym session state, held as a framework service. It covers box slots, the
 * current and next box, and session settings with defaults. It also holds question, skill and
 * reward lists, and a GymEvents bus that GymStateImpl fires when boxes change or the current type
 * is set.
 */
package com.cyvorio.word.student.modules.gym.a;

import com.cyvorio.word.student.base.bean.BoxListResult;
import com.cyvorio.word.student.base.bean.GameConfig;
import com.cyvorio.word.student.base.bean.GymInfo;
import com.cyvorio.word.student.base.bean.SkillListInfo;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 对战状态
 */
public interface GymState extends com.hyena.framework.service.BaseService {
    /**
     * 配置信息
     */
    GymInfo getConfig();

    /**
     * Returns the first item whose gymId equals type, or null.
     */
    GymInfo.GymItem findItem(int type);

    /**
     * 对战宝箱
     */
    TreeMap<Integer, BoxListResult.BoxInfo> getBoxes();

    /**
     * True when any stored box has boxStatus 2.
     */
    boolean hasActiveBox();

    /**
     * 添加宝箱
     */
    void addBox(BoxListResult.BoxInfo box);

    /**
     * 删除宝箱
     */
    void removeBox(BoxListResult.BoxInfo box);

    /**
     * Replaces all boxes, restoring saved slot positions and giving the rest free slots.
     */
    void loadBoxes(List<BoxListResult.BoxInfo> infos);

    /**
     * Lowest unused slot from 0 to 3, or 0 when all four are taken.
     */
    int nextFreePosition();

    void setCurrentItem(BoxListResult.BoxInfo item);

    void setNextItem(BoxListResult.BoxInfo item);

    void setConfig(GymInfo config);

    BoxListResult.BoxInfo getCurrentItem();

    BoxListResult.BoxInfo getNextItem();

    GymEvents getEvents();

    void setStage(int stage);

    void setLevel(int level);

    void setTotal(int total);

    int getTotal();

    /**
     * Takes seconds; 0 becomes 5, and the value is kept in milliseconds.
     */
    void setTimeout(int timeout);

    void setAttempts(int attempts);

    /**
     * Returns 3 when unset (0); getLimit does the same.
     */
    int getAttempts();

    void setLimit(int limit);

    int getLimit();

    /**
     * The config's cutScore.perfectLine: a score from it up is the top tier (ChampionHelper.getRankTier).
     */
    void setHint(int hint);

    int getHint();

    void setWords(List<String> words);

    List<String> getWords();

    void setTags(List<String> tags);

    List<String> getTags();

    void setPaused(boolean paused);

    boolean isPaused();

    void setTitle(String title);

    String getTitle();

    void setRetryCount(int count);

    int getRetryCount();

    /**
     * The config's cutScore.goodLine: a score from it up is at least the middle tier.
     */
    void setScore(int score);

    int getScore();

    void setQuestions(List<GameConfig.PackageLevel> levels);

    /**
     * Also notifies ready listeners once the new type is stored.
     */
    void setCurrentType(GymInfo.PersonalInfo info);

    GymInfo.PersonalInfo getCurrentType();

    void setItems(List<GymInfo.GymItem> items);

    List<GymInfo.GymItem> getItems();

    void setItemMap(HashMap<Integer, BoxListResult.BoxInfo> map);

    /**
     * Looks up the box registered under itemId in the map given to setItemMap.
     */
    BoxListResult.BoxInfo getBox(int itemId);

    void setCards(List<SkillListInfo.SkillDetail> cards);

    List<SkillListInfo.SkillDetail> getCards();

    /**
     * Returns the first card whose id matches, or null.
     */
    SkillListInfo.SkillDetail findCard(int skillDetailId);

    void setRewards(List<SkillListInfo.SkillSummary> rewards);

    List<SkillListInfo.SkillSummary> getRewards();

    void setAnswers(List<GameConfig.LevelExperience> answers);

    List<GameConfig.LevelExperience> getAnswers();

    void setMaxCount(int maxCount);

    int getMaxCount();

    void setTips(List<String> tips);

    List<String> getTips();

    void setResult(GameConfig.TipInfo info);

    GameConfig.TipInfo getResult();

    String getSessionId();

    void setSessionId(String sessionId);

}
