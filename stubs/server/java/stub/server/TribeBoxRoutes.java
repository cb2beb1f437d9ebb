// Stand-in for the app's backend: the class treasure box task. During the task the class's members gain
// cups in PK battles; the cups gained together reach the box's levels, each worth more coins. When the
// task is over (or the top level is reached) each member may open the box once for the reached level.
package stub.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

final class TribeBoxRoutes {

    private TribeBoxRoutes() {
    }

    static void register(StubServer server, final State state) {
        server.route("task/tribe-box/get-detail", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject box = box(state, call.user, call.param("task_id"));
                if (box == null) {
                    return Reply.fail(180003, "你还没有加入班级");
                }
                return Reply.ok(detail(state, call.user, box));
            }
        });
        server.route("task/tribe-box/do-share", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject box = box(state, call.user, call.param("task_id"));
                JSONObject values = state.publicUser(call.user);
                if (box != null) {
                    values.put("tips", box.optString("tips"));
                }
                return Reply.ok(ShareRoutes.share(state, "tribeBox", values));
            }
        });
    }

    /** The class treasure box task of the student's class (with this task id, when one is given). */
    static JSONObject box(State state, JSONObject user, String taskID) {
        JSONArray boxes = state.seed.optJSONArray("tribeBoxes");
        for (int i = 0; boxes != null && i < boxes.length(); i++) {
            JSONObject box = boxes.optJSONObject(i);
            if (!user.optString("classID").isEmpty() && box.optString("classID").equals(user.optString("classID"))
                    && (taskID == null || taskID.isEmpty() || box.optString("taskID").equals(taskID))) {
                return box;
            }
        }
        return null;
    }

    /** Cups the student gained in PK battles during the task. */
    private static int gained(JSONObject student, JSONObject box) throws JSONException {
        int cups = 0;
        JSONArray history = student.optJSONArray("pkHistory");
        for (int i = 0; history != null && i < history.length(); i++) {
            JSONObject entry = history.getJSONObject(i);
            long at = entry.optLong("addTime");
            if (at >= box.optLong("beginTime") && at <= box.optLong("endTime")) {
                cups += Math.max(0, Integer.parseInt(entry.optString("cupInc", "0")));
            }
        }
        return cups;
    }

    private static int level(JSONObject box, int cups) {
        JSONArray levels = box.optJSONArray("levels");
        int level = 0;
        for (int i = 0; levels != null && i < levels.length(); i++) {
            if (cups >= levels.optJSONObject(i).optInt("cup")) {
                level = i + 1;
            }
        }
        return level;
    }

    private static boolean claimed(JSONObject student, JSONObject box) {
        return HomeRoutes.contains(student.optJSONArray("claimedTasks"), box.optString("taskID"));
    }

    /** 0: still collecting; 1: may be opened; 2: opened. */
    static int awardStatus(State state, JSONObject user, JSONObject box) throws JSONException {
        if (claimed(user, box)) {
            return 2;
        }
        int cups = classCups(state, box);
        int level = level(box, cups);
        JSONArray levels = box.optJSONArray("levels");
        boolean over = State.now() / 1000 > box.optLong("endTime");
        return level > 0 && (over || level == (levels == null ? 0 : levels.length())) ? 1 : 0;
    }

    private static int classCups(State state, JSONObject box) throws JSONException {
        int cups = 0;
        for (JSONObject member : ClassRoutes.members(state, state.classes.get(box.optString("classID")))) {
            cups += gained(member, box);
        }
        return cups;
    }

    /** The coins of the level the class reached. */
    static int coins(State state, JSONObject box) throws JSONException {
        int level = level(box, classCups(state, box));
        return level == 0 ? 0 : box.getJSONArray("levels").getJSONObject(level - 1).optInt("coin");
    }

    /** Opens the box for the student: its coins, marked as taken. Null if it may not be opened. */
    static JSONObject open(State state, JSONObject user, JSONObject box) throws JSONException {
        if (awardStatus(state, user, box) != 1) {
            return null;
        }
        int coins = coins(state, box);
        GymRoutes.give(user, GymRoutes.AWARD_COIN, coins);
        if (!user.has("claimedTasks")) {
            user.put("claimedTasks", new JSONArray());
        }
        user.getJSONArray("claimedTasks").put(box.optString("taskID"));
        JSONObject award = new JSONObject().put("icon", "").put("count", coins).put("text", "金币x" + coins)
                .put("type", GymRoutes.AWARD_COIN);
        return new JSONObject().put("awards", new JSONArray().put(award));
    }

    private static JSONObject detail(State state, JSONObject user, JSONObject box) throws JSONException {
        int cups = classCups(state, box);
        int level = level(box, cups);
        JSONArray levels = box.optJSONArray("levels");
        int max = levels == null ? 0 : levels.length();
        int from = level == 0 ? 0 : levels.getJSONObject(level - 1).optInt("cup");
        int to = level < max ? levels.getJSONObject(level).optInt("cup") : from;
        JSONObject d = new JSONObject();
        d.put("taskID", box.optString("taskID"));
        d.put("tips", box.optString("tips"));
        d.put("awardTip", box.optString("awardTip"));
        d.put("endTime", box.optLong("endTime"));
        d.put("leftTime", Math.max(0, box.optLong("endTime") - State.now() / 1000));
        d.put("awardStatus", awardStatus(state, user, box));
        d.put("curAwardLevel", String.valueOf(level));
        d.put("maxAwardLevel", String.valueOf(max));
        d.put("curLevelGainedCup", String.valueOf(level < max ? cups - from : to - from));
        d.put("curLevelMaxCup", String.valueOf(Math.max(1, to - from)));
        d.put("curLevelCoinCount", String.valueOf(coins(state, box)));
        d.put("nextLevelCoinCount", String.valueOf(level < max ? levels.getJSONObject(level).optInt("coin") : 0));
        List<JSONObject> members = ClassRoutes.members(state, state.classes.get(box.optString("classID")));
        List<JSONObject> ranked = new ArrayList<>(members);
        final JSONObject b = box;
        ranked.sort((x, y) -> {
            try {
                return Integer.compare(gained(y, b), gained(x, b));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        JSONArray awarded = new JSONArray();
        JSONArray waiting = new JSONArray();
        for (int i = 0; i < ranked.size(); i++) {
            JSONObject member = ranked.get(i);
            JSONObject a = member(state, member, box, i + 1);
            (claimed(member, box) ? awarded : waiting).put(a);
            if (member == user) {
                d.put("selfInfo", a);
            }
        }
        d.put("awardedStudentList", awarded);
        d.put("noAwardStudentList", waiting);
        return d;
    }

    private static JSONObject member(State state, JSONObject student, JSONObject box, int rank) throws JSONException {
        JSONObject a = new JSONObject();
        a.put("studentID", student.optString("studentID"));
        a.put("name", student.optString("userName"));
        a.put("headPhoto", student.optString("headPhoto"));
        a.put("school", state.publicUser(student).optString("school"));
        a.put("level", String.valueOf(ClassRoutes.personal(student).optInt("level", 1)));
        a.put("cupIncr", String.valueOf(gained(student, box)));
        a.put("rank", rank);
        a.put("hasAward", claimed(student, box) ? 1 : 0);
        return a;
    }
}
