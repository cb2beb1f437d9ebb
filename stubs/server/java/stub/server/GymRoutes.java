// Stand-in for the app's backend: gym endpoints (cup ranks, PK history, skills, diamond page, backpack,
// activities, tasks and their awards, chests).
package stub.server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.server.State.Record;
import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

final class GymRoutes {

    static final int BOX_LOCKED = 1;
    static final int BOX_UNLOCKING = 2;
    static final int BOX_READY = 3;
    /** RewardResult / award type of coins. */
    static final int AWARD_COIN = 4;
    static final int AWARD_DIAMOND = 5;

    private static final SecureRandom RANDOM = new SecureRandom();

    private GymRoutes() {
    }

    static void register(StubServer server, final State state) {
        server.route("gym/gym/classmate-rank", rankRoute(state, 0));
        server.route("gym/gym/school-rank", rankRoute(state, 1));
        server.route("gym/gym/country-rank", rankRoute(state, 2));
        server.route("gym/gym/pk-history", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONArray history = call.user.optJSONArray("pkHistory");
                JSONArray ranks = new JSONArray();
                for (int i = history == null ? -1 : history.length() - 1; i >= 0; i--) {
                    ranks.put(history.getJSONObject(i));
                }
                return Reply.ok(new JSONObject().put("ranks", ranks));
            }
        });
        server.route("gym/skill/get-list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                return Reply.ok(skills(state, call.user));
            }
        });
        server.route("gym/diamond/diamond-page", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject data = new JSONObject();
                data.put("totalDiamond", String.valueOf(ClassRoutes.personal(call.user).optInt("diamondCount")));
                data.put("saleList", state.arraySection("diamondProducts"));
                return Reply.ok(data);
            }
        });
        server.route("user/student/get-bag-content", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONArray bag = call.user.optJSONArray("bag");
                return Reply.ok(bag == null ? new JSONArray() : new JSONArray(bag.toString()));
            }
        });
        server.route("activity/activity/list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONArray list = new JSONArray();
                JSONArray activities = state.arraySection("activities");
                long now = State.now() / 1000;
                for (int i = 0; i < activities.length(); i++) {
                    JSONObject activity = activities.getJSONObject(i);
                    activity.put("isEnd", activity.optLong("endTime", Long.MAX_VALUE) < now ? 1 : 0);
                    list.put(activity);
                }
                return Reply.ok(new JSONObject().put("list", list));
            }
        });
        server.route("task/task/get-list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject data = new JSONObject();
                data.put("limitList", new JSONArray());
                data.put("dailyList", new JSONArray());
                JSONArray tasks = state.arraySection("tasks");
                for (int i = 0; i < tasks.length(); i++) {
                    JSONObject task = tasks.getJSONObject(i);
                    data.getJSONArray("daily".equals(task.optString("kind")) ? "dailyList" : "limitList")
                            .put(task(state, call.user, task));
                }
                // The class treasure box task is a limited task; its banner opens the box page.
                JSONObject box = TribeBoxRoutes.box(state, call.user, null);
                if (box != null) {
                    data.getJSONArray("limitList").put(new JSONObject().put("taskID", box.optString("taskID"))
                            .put("title", box.optString("tips")).put("img", "").put("beginTime", box.optLong("beginTime"))
                            .put("endTime", box.optLong("endTime")).put("jumpTo", "swordclan://taskClanbox?task_id=" + box.optString("taskID")));
                }
                return Reply.ok(data);
            }
        });
        server.route("task/task/gain-award", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject tribeBox = TribeBoxRoutes.box(state, call.user, call.body.optString("task_id"));
                if (tribeBox != null && tribeBox.optString("taskID").equals(call.body.optString("task_id"))) {
                    JSONObject opened = TribeBoxRoutes.open(state, call.user, tribeBox);
                    return opened == null ? Reply.fail(40085, "宝箱还不能打开") : Reply.ok(opened);
                }
                JSONObject seedTask = null;
                JSONArray tasks = state.arraySection("tasks");
                for (int i = 0; i < tasks.length(); i++) {
                    if (tasks.getJSONObject(i).optString("taskID").equals(call.body.optString("task_id"))) {
                        seedTask = tasks.getJSONObject(i);
                    }
                }
                if (seedTask == null) {
                    return Reply.fail(40502, "没有找到记录");
                }
                JSONObject task = task(state, call.user, seedTask);
                if (task.optInt("awardStatus") == 2) {
                    return Reply.fail(40086, "已经领取过金币啦");
                }
                if (task.optInt("awardStatus") != 1) {
                    return Reply.fail(40085, "系统出了点小问题");
                }
                if (!call.user.has("claimedTasks")) {
                    call.user.put("claimedTasks", new JSONArray());
                }
                call.user.getJSONArray("claimedTasks").put(claimKey(seedTask));
                JSONArray awards = seedTask.optJSONArray("awards");
                JSONArray out = new JSONArray();
                for (int i = 0; awards != null && i < awards.length(); i++) {
                    JSONObject award = awards.getJSONObject(i);
                    give(call.user, award.optInt("type"), award.optInt("count"));
                    out.put(new JSONObject().put("icon", award.optString("image"))
                            .put("count", award.optInt("count")).put("text", award.optString("text"))
                            .put("type", award.optInt("type")));
                }
                return Reply.ok(new JSONObject().put("awards", out));
            }
        });
        server.route("word/question/submit-error", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONArray types = call.body.optJSONArray("error_type");
                String suggestion = call.body.optString("suggestion").trim();
                if (call.body.optString("question_id").isEmpty()
                        || ((types == null || types.length() == 0) && suggestion.isEmpty())) {
                    return Reply.fail(30001, "参数校验失败");
                }
                JSONObject report = new JSONObject();
                report.put("studentID", call.user.optString("studentID"));
                report.put("questionID", call.body.optString("question_id"));
                report.put("errorType", types == null ? new JSONArray() : types);
                report.put("suggestion", suggestion);
                report.put("time", State.now() / 1000);
                state.errorReports.add(report);
                return Reply.ok(new JSONObject());
            }
        });
        server.route("gym/chest/start-chest", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                refreshBoxes(state, call.user);
                JSONObject box = box(call.user, call.param("box_id"));
                if (box == null) {
                    return Reply.fail(40103, "宝箱不存在");
                }
                if (box.optInt("boxStatus") != BOX_LOCKED) {
                    return Reply.fail(40101, "宝箱正在解锁");
                }
                for (JSONObject other : boxes(call.user)) {
                    if (other.optInt("boxStatus") == BOX_UNLOCKING) {
                        return Reply.fail(40102, "其他宝箱正在解锁");
                    }
                }
                JSONObject kind = boxKind(state, box.optInt("boxType"));
                box.put("boxStatus", BOX_UNLOCKING);
                box.put("unlockEndsAt", State.now() + kind.optLong("boxLimitTime") * 1000);
                refreshBoxes(state, call.user);
                return Reply.ok(new JSONObject());
            }
        });
        server.route("gym/chest/unlock-chest", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                refreshBoxes(state, call.user);
                JSONObject box = box(call.user, call.param("box_id"));
                if (box == null) {
                    return Reply.fail(40103, "宝箱不存在");
                }
                JSONObject personal = ClassRoutes.personal(call.user);
                boolean free = isFreeBox(call.user, box);
                if (box.optInt("boxStatus") != BOX_READY) {
                    if (call.intParam("with_diamond") != 1) {
                        return Reply.fail(40101, "宝箱正在解锁");
                    }
                    if (free) {
                        return Reply.fail(40105, "免费宝箱不能被钻石解锁");
                    }
                    int cost = box.optInt("unlockDimondNeed");
                    if (personal.optInt("diamondCount") < cost) {
                        return Reply.fail(40201, "钻石不足，赶紧去购买吧");
                    }
                    personal.put("diamondCount", personal.optInt("diamondCount") - cost);
                }
                JSONObject kind = boxKind(state, box.optInt("boxType"));
                int coins = between(kind.optInt("boxCoinMin"), kind.optInt("boxCoinMax"));
                int diamonds = between(kind.optInt("boxDiamondMin"), kind.optInt("boxDiamondMax"));
                give(call.user, AWARD_COIN, coins);
                give(call.user, AWARD_DIAMOND, diamonds);
                JSONObject data = new JSONObject();
                data.put("coinNum", coins);
                data.put("diamondNum", diamonds);
                data.put("wordNum", 0);
                data.put("type", AWARD_COIN);
                data.put("count", coins);
                data.put("text", kind.optString("boxName"));
                if (free) {
                    // The free box refills after the seed's "freeBoxInterval" seconds.
                    box.put("boxStatus", BOX_UNLOCKING);
                    box.put("unlockEndsAt", State.now() + state.seed.optLong("freeBoxInterval") * 1000);
                    refreshBoxes(state, call.user);
                    data.put("freeBox", publicBox(box));
                } else {
                    JSONArray list = call.user.getJSONObject("gym").getJSONArray("box");
                    for (int i = 0; i < list.length(); i++) {
                        if (list.getJSONObject(i) == box) {
                            list.remove(i);
                            break;
                        }
                    }
                }
                return Reply.ok(data);
            }
        });
    }

    private static StubServer.Route rankRoute(final State state, final int area) {
        return new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                return Reply.ok(rank(state, call.user, area));
            }
        };
    }

    /** Students ranked by cups: classmates (area 0), schoolmates (1) or everyone (2). */
    static JSONObject rank(State state, JSONObject user, int area) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject student : state.students.values()) {
            boolean in = area == 2
                    || (area == 0 && !user.optString("classID").isEmpty()
                        && user.optString("classID").equals(student.optString("classID")))
                    || (area == 1 && !user.optString("schoolID").isEmpty()
                        && user.optString("schoolID").equals(student.optString("schoolID")));
            if (in) {
                list.add(student);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                try {
                    return Integer.compare(ClassRoutes.personal(b).optInt("cup"), ClassRoutes.personal(a).optInt("cup"));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        JSONArray ranks = new JSONArray();
        JSONObject self = null;
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = rankItem(state, list.get(i), i + 1);
            ranks.put(item);
            if (list.get(i) == user) {
                self = item;
            }
        }
        if (self == null) {
            self = rankItem(state, user, 0);
        }
        return new JSONObject().put("self", self).put("ranks", ranks);
    }

    private static JSONObject rankItem(State state, JSONObject student, int rank) throws JSONException {
        JSONObject personal = ClassRoutes.personal(student);
        JSONObject user = state.publicUser(student);
        JSONObject item = new JSONObject();
        item.put("rank", rank);
        item.put("studentID", Integer.parseInt(student.optString("studentID")));
        item.put("userName", student.optString("userName"));
        item.put("headPhoto", student.optString("headPhoto"));
        item.put("school", user.optString("school"));
        item.put("className", user.optString("className"));
        item.put("level", personal.optInt("level"));
        item.put("cup", personal.optInt("cup"));
        item.put("score", personal.optInt("cup"));
        int wins = 0;
        int losses = 0;
        JSONArray history = student.optJSONArray("pkHistory");
        for (int i = 0; history != null && i < history.length(); i++) {
            int isWin = history.getJSONObject(i).optInt("isWin");
            wins += isWin == 1 ? 1 : 0;
            losses += isWin == 2 ? 1 : 0;
        }
        item.put("win", wins);
        item.put("winTimes", wins);
        item.put("lose", losses);
        return item;
    }

    /** The seed's skill catalogue with the student's unlocked levels and used skills. */
    static JSONObject skills(State state, JSONObject user) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("remainPoint", ClassRoutes.personal(user).optInt("unUsedSkillCount"));
        JSONArray own = user.has("gym") ? user.getJSONObject("gym").optJSONArray("skills") : null;
        JSONArray catalog = state.arraySection("skillCatalog");
        JSONArray out = new JSONArray();
        for (int i = 0; i < catalog.length(); i++) {
            JSONObject type = catalog.getJSONObject(i);
            JSONArray list = type.optJSONArray("list");
            int unlocked = 0;
            for (int j = 0; list != null && j < list.length(); j++) {
                JSONObject skill = list.getJSONObject(j);
                JSONObject mine = null;
                for (int k = 0; own != null && k < own.length(); k++) {
                    if (own.getJSONObject(k).optInt("skillID") == skill.optInt("skillID")) {
                        mine = own.getJSONObject(k);
                    }
                }
                skill.put("isUnlocked", mine == null ? 0 : mine.optInt("isUnlocked"));
                skill.put("isUsed", mine == null ? 0 : mine.optInt("isUsed"));
                skill.put("skillLevel", String.valueOf(mine == null ? 0 : mine.optInt("skillLevel")));
                unlocked += skill.optInt("isUnlocked");
            }
            type.put("totalSkillNum", list == null ? 0 : list.length());
            type.put("unlockedSkillNum", unlocked);
            out.put(type);
        }
        data.put("skillList", out);
        data.put("unPublishSkills", state.arraySection("unPublishSkills"));
        return data;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(State.now()));
    }

    private static String claimKey(JSONObject task) {
        return task.optString("taskID") + ("daily".equals(task.optString("kind")) ? "@" + today() : "");
    }

    /** The task with the student's progress: PK battles or finished unit practices (today, for a daily task). */
    static JSONObject task(State state, JSONObject user, JSONObject seedTask) throws JSONException {
        JSONObject task = new JSONObject(seedTask.toString());
        task.remove("kind");
        task.remove("goal");
        boolean daily = "daily".equals(seedTask.optString("kind"));
        String day = today();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        int done = 0;
        if ("pk".equals(seedTask.optString("goal"))) {
            JSONArray history = user.optJSONArray("pkHistory");
            for (int i = 0; history != null && i < history.length(); i++) {
                long at = history.getJSONObject(i).optLong("addTime") * 1000;
                if (!daily || format.format(new Date(at)).equals(day)) {
                    done++;
                }
            }
        } else if ("exercise".equals(seedTask.optString("goal"))) {
            for (Record record : state.records.values()) {
                if (record.finished && record.examID.isEmpty() && record.studentID.equals(user.optString("studentID"))
                        && (!daily || format.format(new Date(record.finishTime)).equals(day))) {
                    done++;
                }
            }
        }
        int total = seedTask.optInt("totalProcess");
        task.put("userProcess", Math.min(done, total));
        task.put("joinStatus", done >= total ? 2 : done > 0 ? 1 : 0);
        boolean claimed = HomeRoutes.contains(user.optJSONArray("claimedTasks"), claimKey(seedTask));
        task.put("awardStatus", claimed ? 2 : done >= total ? 1 : 0);
        if (daily) {
            task.put("date", State.now() / 1000);
        }
        return task;
    }

    /** PK battles the student fought today. */
    static int pkToday(JSONObject user) throws JSONException {
        int count = 0;
        JSONArray history = user.optJSONArray("pkHistory");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; history != null && i < history.length(); i++) {
            if (format.format(new Date(history.getJSONObject(i).optLong("addTime") * 1000)).equals(today())) {
                count++;
            }
        }
        return count;
    }

    static void give(JSONObject user, int type, int count) throws JSONException {
        JSONObject personal = ClassRoutes.personal(user);
        if (type == AWARD_COIN) {
            personal.put("coinCount", personal.optInt("coinCount") + count);
        } else if (type == AWARD_DIAMOND) {
            personal.put("diamondCount", personal.optInt("diamondCount") + count);
        }
    }

    private static int between(int min, int max) {
        return max <= min ? min : min + RANDOM.nextInt(max - min + 1);
    }

    static List<JSONObject> boxes(JSONObject user) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONObject gym = user.optJSONObject("gym");
        JSONArray list = gym == null ? null : gym.optJSONArray("box");
        for (int i = 0; list != null && i < list.length(); i++) {
            out.add(list.getJSONObject(i));
        }
        return out;
    }

    private static boolean isFreeBox(JSONObject user, JSONObject box) {
        JSONObject gym = user.optJSONObject("gym");
        return gym != null && gym.optJSONObject("freeBox") == box;
    }

    private static JSONObject box(JSONObject user, String boxID) throws JSONException {
        JSONObject gym = user.optJSONObject("gym");
        JSONObject free = gym == null ? null : gym.optJSONObject("freeBox");
        if (free != null && free.optString("boxID").equals(boxID)) {
            return free;
        }
        for (JSONObject box : boxes(user)) {
            if (box.optString("boxID").equals(boxID)) {
                return box;
            }
        }
        return null;
    }

    /** The gym config's box of this type (limit time, diamond price, reward ranges, name). */
    static JSONObject boxKind(State state, int boxType) {
        JSONObject config = state.seed.optJSONObject("gymConfig");
        JSONArray kinds = config == null ? null : config.optJSONArray("box");
        for (int i = 0; kinds != null && i < kinds.length(); i++) {
            if (kinds.optJSONObject(i).optInt("boxType") == boxType) {
                return kinds.optJSONObject(i);
            }
        }
        return new JSONObject();
    }

    /** Turns unlocking boxes whose time is up into ready ones and sets the seconds still needed. */
    static void refreshBoxes(State state, JSONObject user) throws JSONException {
        JSONObject gym = user.optJSONObject("gym");
        List<JSONObject> all = boxes(user);
        if (gym != null && gym.optJSONObject("freeBox") != null) {
            all.add(gym.getJSONObject("freeBox"));
        }
        long now = State.now();
        for (JSONObject box : all) {
            if (box.optInt("boxStatus") == BOX_UNLOCKING) {
                long left = (box.optLong("unlockEndsAt") - now + 999) / 1000;
                if (left <= 0) {
                    box.put("boxStatus", BOX_READY);
                    box.put("unlockSecsNeed", 0);
                } else {
                    box.put("unlockSecsNeed", left);
                }
            }
            JSONObject kind = boxKind(state, box.optInt("boxType"));
            if (!box.has("unlockDimondNeed")) {
                box.put("unlockDimondNeed", kind.optInt("boxNeedDiamond"));
            }
            // The open-now button quotes the box's boxNeedDiamond: the price that opening it charges.
            box.put("boxNeedDiamond", box.optInt("unlockDimondNeed"));
        }
    }

    static JSONObject publicBox(JSONObject box) throws JSONException {
        JSONObject out = new JSONObject(box.toString());
        out.remove("unlockEndsAt");
        return out;
    }

    /** A PK win puts a locked box of the seed's "pkRules.winBoxType" in a free slot. */
    static void winBox(State state, JSONObject user) throws JSONException {
        JSONObject rules = state.seed.optJSONObject("pkRules");
        if (rules == null || !rules.has("winBoxType")) {
            return;
        }
        JSONObject gym = user.optJSONObject("gym");
        if (gym == null) {
            return;
        }
        if (!gym.has("box")) {
            gym.put("box", new JSONArray());
        }
        JSONArray list = gym.getJSONArray("box");
        if (list.length() >= rules.optInt("boxSlots", 4)) {
            return;
        }
        JSONObject kind = boxKind(state, rules.optInt("winBoxType"));
        JSONObject box = new JSONObject();
        box.put("boxID", state.newId());
        box.put("boxType", rules.optInt("winBoxType"));
        box.put("boxStatus", BOX_LOCKED);
        box.put("boxName", kind.optString("boxName"));
        box.put("unlockSecsNeed", kind.optInt("boxLimitTime"));
        box.put("unlockDimondNeed", kind.optInt("boxNeedDiamond"));
        box.put("stage", kind.optInt("stage"));
        list.put(box);
    }
}
