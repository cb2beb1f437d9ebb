/*
 * Keeps the gym session in memory and backs the box slots with preferences. Boxes live in a
 * TreeMap keyed by slot 0–3, and each box's extraCount mirrors its key. The slot is saved under
 * "prefs_box_position" plus boxId, so a reload puts the box back in place. Box changes and
 * setCurrentType fire the owned GymEvents synchronously; the other setters just store values, some
 * read back with defaults (attempts, limit) or scaled (timeout). releaseAll clears only the boxes
 * and the current item, leaving every other field as it was.
 */
package com.cyvorio.word.student.modules.gym.a;

import com.cyvorio.word.student.base.bean.BoxListResult;
import com.cyvorio.word.student.base.bean.GameConfig;
import com.cyvorio.word.student.base.bean.GymInfo;
import com.cyvorio.word.student.base.bean.SkillListInfo;
import com.cyvorio.word.student.base.html.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class GymStateImpl implements GymState {
    /**
     * Maps slot position to box, so iterating it yields boxes in slot order. removeBox relies on
     * each box's extraCount equalling its key here.
     */
    private TreeMap<Integer, BoxListResult.BoxInfo> boxes = new TreeMap<Integer, BoxListResult.BoxInfo>();

    private GymEvents events = new GymEvents();

    private BoxListResult.BoxInfo currentItem;

    private BoxListResult.BoxInfo nextItem;

    private int stage;

    private int level;

    private int total;

    /**
     * Written only through setTimeout, already converted to milliseconds.
     */
    private int timeoutMillis;

    private int attempts;

    private int limit;

    private int hint;

    private List<String> words;
    private List<String> tags;
    private boolean paused;
    private String title;
    private int retryCount;
    private GymInfo.PersonalInfo currentType;
    private List<GymInfo.GymItem> items = new ArrayList<>();
    private HashMap<Integer, BoxListResult.BoxInfo> itemMap = new HashMap<>();
    private List<SkillListInfo.SkillDetail> cards = new ArrayList<>();
    private List<SkillListInfo.SkillSummary> rewards = new ArrayList<>();
    private List<GameConfig.LevelExperience> answers;
    private String sessionId;
    private int score;
    private List<GameConfig.PackageLevel> questions;
    private HashMap<Integer, GameConfig.PackageLevel> questionMap;
    /**
     * Read back until setMaxCount replaces it.
     */
    private int maxCount = 5;
    private List<String> tips;
    private GameConfig.TipInfo result;

    /**
     * Public, so it can also be read or replaced without going through getConfig or setConfig.
     */
    public GymInfo config = null;

    /**
     * Questions, answers and tips start empty, so their getters return an empty list rather than
     * null until a setter runs. Words, tags, title and sessionId start null.
     */
    public GymStateImpl() {
        questions = new ArrayList<>();
        questionMap = new HashMap<>();
        answers = new ArrayList<>();
        tips = new ArrayList<>();
    }

    @Override
    public void loadBoxes(List<BoxListResult.BoxInfo> infos) {
        // Earlier slots are dropped; infos must be non-null.
        boxes.clear();
        List<BoxListResult.BoxInfo> nullBoxes = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            BoxListResult.BoxInfo box = infos.get(i);
            int p = PrefsUtil.getInt("prefs_box_position" + box.boxId, -1);
            // First pass: a box keeps its saved slot unless none is saved or an earlier box
            // already claimed it. Example: saved A→1, B→1 and C with none puts A at 1 and defers B
            // and C.
            if (p < 0 || boxes.containsKey(p)) {
                nullBoxes.add(box);
            } else {
                box.extraCount = p;
                boxes.put(p, box);
            }

        }
        // Second pass runs after all saved slots are claimed, so deferred boxes only fill gaps.
        // Continuing the example, B gets 0 and C gets 2, and both are saved. With four slots
        // already full, nextFreePosition gives 0 and put replaces the box there.
        if (nullBoxes.size() > 0) {
            for (int i = 0; i < nullBoxes.size(); i++) {
                BoxListResult.BoxInfo box = nullBoxes.get(i);
                int p = nextFreePosition();
                box.extraCount = p;
                boxes.put(p, box);
                PrefsUtil.putInt("prefs_box_position" + box.boxId, p);
            }
        }
    }

    @Override
    public void addBox(BoxListResult.BoxInfo box) {
        // A saved slot is used as is, even when another box holds it, and put then replaces that
        // box. A newly chosen slot is not saved here.
        int p = PrefsUtil.getInt("prefs_box_position" + box.boxId, -1);
        if (p < 0) {
            p = nextFreePosition();
        }
        box.extraCount = p;
        boxes.put(p, box);
        // Listeners run synchronously after the map is updated, so they see the new box.
        getEvents().notifyBoxChanged(box);
    }

    @Override
    public void removeBox(BoxListResult.BoxInfo box) {
        // Removes by the slot stored in extraCount, so the box must have been placed by loadBoxes
        // or addBox. Listeners are notified even if the slot was already empty.
        boxes.remove(box.extraCount);
        getEvents().notifyBoxChanged(box);
    }

    @Override
    public TreeMap<Integer, BoxListResult.BoxInfo> getBoxes() {
        return boxes;
    }

    @Override
    public boolean hasActiveBox() {
        // Scans every slot and stops at the first box with status 2.
        Iterator it = boxes.keySet().iterator();
        while (it.hasNext()) {
            BoxListResult.BoxInfo box = boxes.get(it.next());
            if (box != null && box.boxStatus == 2) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setCurrentItem(BoxListResult.BoxInfo item) {
        this.currentItem = item;
    }

    @Override
    public BoxListResult.BoxInfo getCurrentItem() {
        return currentItem;
    }

    @Override
    public void setNextItem(BoxListResult.BoxInfo item) {
        this.nextItem = item;
    }

    @Override
    public BoxListResult.BoxInfo getNextItem() {
        return nextItem;
    }

    @Override
    public GymEvents getEvents() {
        return events;
    }

    @Override
    public void setStage(int stage) {
        this.stage = stage;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public void setTimeout(int timeout) {
        // 0 falls back to 5 seconds; for example, 8 is kept as 8000 ms and 0 as 5000 ms.
        timeout = timeout == 0 ? 5 : timeout;
        this.timeoutMillis = timeout * 1000;
    }

    @Override
    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    @Override
    public int getAttempts() {
        // Unset (0) reads as 3; any non-zero value, including a negative one, is returned as is.
        return attempts != 0 ? attempts : 3;
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public int getLimit() {
        // Same rule as getAttempts: 0 reads as 3.
        return limit != 0 ? limit : 3;
    }

    @Override
    public void setHint(int hint) {
        this.hint = hint;
    }

    @Override
    public int getHint() {
        return hint;
    }

    @Override
    public void setWords(List<String> words) {
        this.words = words;
    }

    @Override
    public List<String> getWords() {
        return words;
    }

    @Override
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public List<String> getTags() {
        return tags;
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public GymInfo getConfig() {
        return this.config;
    }

    @Override
    public void setConfig(GymInfo config) {
        this.config = config;
    }

    @Override
    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public int getScore() {
        return score;
    }

    @Override
    public void setQuestions(List<GameConfig.PackageLevel> levels) {
        // The list is kept by reference, and questionMap is cleared and rebuilt keyed by level;
        // with duplicate levels the last one wins. A null list throws in the loop after the field
        // has already been replaced.
        this.questions = levels;
        this.questionMap.clear();
        for (GameConfig.PackageLevel level : levels) {
            this.questionMap.put(level.level, level);
        }
    }

    @Override
    public int nextFreePosition() {
        // The lowest free slot wins: with slots 0 and 2 taken, this returns 1.
        for (int i = 0; i < 4; i++) {
            if (!boxes.containsKey(i)) {
                return i;
            }
        }
        // All four slots taken: 0 is returned even though it is occupied, so callers that put at
        // it overwrite slot 0.
        return 0;
    }

    @Override
    public void setCurrentType(GymInfo.PersonalInfo type) {
        this.currentType = type;
        // Fired after the field is set, so ready listeners can read the new type through
        // getCurrentType.
        getEvents().notifyReady();
    }

    @Override
    public GymInfo.PersonalInfo getCurrentType() {
        return currentType;
    }

    @Override
    public void setItems(List<GymInfo.GymItem> items) {
        this.items = items;
    }

    @Override
    public List<GymInfo.GymItem> getItems() {
        return items;
    }

    @Override
    public GymInfo.GymItem findItem(int type) {
        // Linear scan; a null items list or no match gives null.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                GymInfo.GymItem e = items.get(i);
                if (e.gymId == type) {
                    return e;
                }
            }
        }
        return null;
    }

    @Override
    public void setItemMap(HashMap<Integer, BoxListResult.BoxInfo> map) {
        this.itemMap = map;
    }

    @Override
    public BoxListResult.BoxInfo getBox(int itemId) {
        // setItemMap must not be given null, or this lookup throws.
        return itemMap.get(itemId);
    }

    @Override
    public void setCards(List<SkillListInfo.SkillDetail> cards) {
        this.cards = cards;
    }

    @Override
    public List<SkillListInfo.SkillDetail> getCards() {
        return cards;
    }

    @Override
    public SkillListInfo.SkillDetail findCard(int skillId) {
        // Same linear first-match scan as findItem, but by card id.
        if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                SkillListInfo.SkillDetail e = cards.get(i);
                if (e.id == skillId) {
                    return e;
                }
            }
        }
        return null;
    }

    @Override
    public void setRewards(List<SkillListInfo.SkillSummary> rewards) {
        this.rewards = rewards;
    }

    @Override
    public List<SkillListInfo.SkillSummary> getRewards() {
        return rewards;
    }

    @Override
    public void setAnswers(List<GameConfig.LevelExperience> answers) {
        this.answers = answers;
    }

    @Override
    public List<GameConfig.LevelExperience> getAnswers() {
        return answers;
    }

    @Override
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public int getMaxCount() {
        return maxCount;
    }

    @Override
    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    @Override
    public List<String> getTips() {
        return tips;
    }

    @Override
    public void setResult(GameConfig.TipInfo info) {
        this.result = info;
    }

    @Override
    public GameConfig.TipInfo getResult() {
        return result;
    }

    @Override
    public void releaseAll() {
        // Only the boxes and current item are cleared; the saved slot preferences, nextItem and
        // all settings survive.
        boxes.clear();
        currentItem = null;
    }

    @Override
    public String getSessionId() {
        return this.sessionId;
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
