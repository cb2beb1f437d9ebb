// Stand-in for the app's backend: the class championship. A class match runs between its begin and end
// time; its PK battles (matchType 1 with the match id, see GymPk) score "winScore" for a win and
// "drawScore" for a draw. The class's players are ranked by score; after the end the top ranks may take
// the coins of "rankRewards". The daily power reports count the answers given in the match's battles.
package stub.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

final class ClassMatchRoutes {

    /** PK matchType of a class match. */
    static final int CLASS_MATCH = 1;
    static final int NOT_STARTED = 1;
    static final int RUNNING = 4;
    static final int ENDED = 5;

    private ClassMatchRoutes() {
    }

    static void register(StubServer server, final State state) {
        registerReports(server, state);
        server.route("match/class-match/list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                if (state.classOf(call.user) == null) {
                    return Reply.fail(180003, "你还没有加入班级");
                }
                JSONArray list = new JSONArray();
                for (JSONObject match : matches(state, call.user)) {
                    JSONObject item = new JSONObject();
                    item.put("matchId", match.optInt("matchId"));
                    item.put("name", match.optString("name"));
                    item.put("rewardCoin", String.valueOf(pool(match)));
                    item.put("startDate", date(match.optLong("beginTime"), "yyyy-MM-dd"));
                    item.put("endDate", date(match.optLong("endTime"), "yyyy-MM-dd"));
                    item.put("startTime", date(match.optLong("beginTime"), "HH:mm:ss"));
                    item.put("endTime", date(match.optLong("endTime"), "HH:mm:ss"));
                    JSONObject clazz = state.classes.get(match.optString("classID"));
                    item.put("teacherName", clazz == null ? "" : clazz.optString("teacherName"));
                    item.put("teacherHead", "");
                    item.put("status", status(match));
                    item.put("leftTime", leftTime(match));
                    item.put("type", CLASS_MATCH);
                    item.put("tipDot", rewardStatus(state, call.user, match) == 1 ? 1 : 0);
                    item.put("match_student_id", Integer.parseInt(call.user.optString("studentID")));
                    list.put(item);
                }
                for (JSONObject item : ChamTestRoutes.cards(state, call.user, ChamTestRoutes.WORD_TEST, ChamTestRoutes.VLS)) {
                    list.put(item.put("match_student_id", item.optInt("matchStudentId")));
                }
                return Reply.ok(new JSONObject().put("matchList", list));
            }
        });
        server.route("match/class-match/detail", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject match = match(state, call.user, call.intParam("match_id"));
                if (match == null) {
                    return Reply.fail(180001, "比赛不存在");
                }
                return Reply.ok(new JSONObject().put("matchDetail", detail(state, call.user, match)));
            }
        });
        server.route("match/class-match/reward", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject match = match(state, call.user, call.intParam("match_id"));
                JSONObject test = ChamTestRoutes.test(state, call.user, call.intParam("match_id"));
                if (match == null && test != null) {
                    return ChamTestRoutes.reward(state, call.user, test);
                }
                if (match == null) {
                    return Reply.fail(180001, "比赛不存在");
                }
                int status = rewardStatus(state, call.user, match);
                if (status != 1) {
                    return Reply.fail(status == 2 ? 40086 : 40085, status == 2 ? "已经领取过金币啦" : "没有可领取的奖励");
                }
                return reward(call.user, entry(call.user, match, true), coin(state, call.user, match));
            }
        });
    }

    /** The start (epoch seconds) of the day that holds this time. */
    private static long dayStart(long seconds) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format.parse(format.format(new Date(seconds * 1000))).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The student's answers in this match's battles on that day: {answered, right}, or null if none. */
    private static int[] day(JSONObject student, JSONObject match, long day) throws JSONException {
        JSONArray history = student.optJSONArray("pkHistory");
        int answered = 0;
        int right = 0;
        boolean played = false;
        for (int i = 0; history != null && i < history.length(); i++) {
            JSONObject entry = history.getJSONObject(i);
            if (entry.optInt("matchType") == CLASS_MATCH && entry.optString("matchID").equals(match.optString("matchId"))
                    && dayStart(entry.optLong("addTime")) == day) {
                played = true;
                answered += entry.optInt("answered");
                right += entry.optInt("right");
            }
        }
        return played ? new int[]{answered, right} : null;
    }

    /** The days (day starts, newest first) with battles of this match in the class. */
    private static List<Long> days(State state, JSONObject match) throws JSONException {
        List<Long> days = new ArrayList<>();
        for (JSONObject member : ClassRoutes.members(state, state.classes.get(match.optString("classID")))) {
            JSONArray history = member.optJSONArray("pkHistory");
            for (int i = 0; history != null && i < history.length(); i++) {
                JSONObject entry = history.getJSONObject(i);
                long day = dayStart(entry.optLong("addTime"));
                if (entry.optInt("matchType") == CLASS_MATCH
                        && entry.optString("matchID").equals(match.optString("matchId")) && !days.contains(day)) {
                    days.add(day);
                }
            }
        }
        days.sort((a, b) -> Long.compare(b, a));
        return days;
    }

    /** The class's players of one day, most answers first; -1 answers for a member who did not play. */
    private static List<JSONObject> report(State state, JSONObject match, long day) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject member : ClassRoutes.members(state, state.classes.get(match.optString("classID")))) {
            int[] counts = day(member, match, day);
            JSONObject personal = ClassRoutes.personal(member);
            JSONObject p = new JSONObject();
            p.put("studentID", Integer.parseInt(member.optString("studentID")));
            p.put("studentName", member.optString("userName"));
            p.put("headPhoto", member.optString("headPhoto"));
            p.put("enLevel", member.optInt("enLevel"));
            p.put("answerCount", counts == null ? -1 : counts[0]);
            p.put("rightRate", counts == null || counts[0] == 0 ? 0 : (double) counts[1] / counts[0]);
            int unlocked = personal.optInt("unlockedWordCount");
            p.put("controlRate", unlocked == 0 ? 0 : personal.optInt("controledWordCount") * 100 / unlocked);
            out.add(p);
        }
        out.sort((a, b) -> Integer.compare(b.optInt("answerCount"), a.optInt("answerCount")));
        for (int i = 0; i < out.size(); i++) {
            out.get(i).put("rank", out.get(i).optInt("answerCount") < 0 ? 0 : i + 1);
        }
        return out;
    }

    private static String reportName(JSONObject match, long day) {
        return match.optString("name") + " " + date(day, "MM月dd日") + "战力报告";
    }

    static void registerReports(StubServer server, final State state) {
        server.route("match/student-match/get-report-student-list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject match = match(state, call.user, call.intParam("match_id"));
                if (match == null) {
                    return Reply.fail(180001, "比赛不存在");
                }
                long date = call.param("date").matches("\\d+") ? Long.parseLong(call.param("date")) : 0;
                List<Long> days = days(state, match);
                long day = date > 1000000000000L ? dayStart(date / 1000) : date > 0 ? dayStart(date)
                        : days.isEmpty() ? dayStart(State.now() / 1000) : days.get(0);
                JSONObject clazz = state.classes.get(match.optString("classID"));
                JSONObject data = new JSONObject();
                data.put("classID", Integer.parseInt(clazz.optString("classID")));
                data.put("className", clazz.optString("className"));
                data.put("classImage", clazz.optString("image"));
                data.put("date", day);
                data.put("reportName", reportName(match, day));
                data.put("type", call.intParam("type"));
                JSONArray list = new JSONArray();
                for (JSONObject p : report(state, match, day)) {
                    list.put(p);
                    if (p.optString("studentID").equals(call.user.optString("studentID"))) {
                        data.put("self", p);
                    }
                }
                data.put("studentList", list);
                return Reply.ok(data);
            }
        });
        server.route("match/student-match/get-report-history-list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject match = match(state, call.user, call.intParam("match_id"));
                if (match == null) {
                    return Reply.fail(180001, "比赛不存在");
                }
                JSONArray reports = new JSONArray();
                for (long day : days(state, match)) {
                    List<JSONObject> players = report(state, match, day);
                    int played = 0;
                    int answers = 0;
                    double rates = 0;
                    JSONArray top = new JSONArray();
                    for (JSONObject p : players) {
                        if (p.optInt("answerCount") >= 0) {
                            played++;
                            answers += p.optInt("answerCount");
                            rates += p.optDouble("rightRate");
                            if (top.length() < 3) {
                                top.put(p);
                            }
                        }
                    }
                    JSONObject item = new JSONObject();
                    item.put("matchId", match.optInt("matchId"));
                    item.put("reportName", reportName(match, day));
                    item.put("date", day);
                    item.put("dateTitle", date(day, "MM月dd日"));
                    item.put("averAnswerCount", played == 0 ? 0 : answers / played);
                    item.put("averRightRate", played == 0 ? 0 : rates / played);
                    item.put("type", CLASS_MATCH);
                    item.put("hasMore", players.size() > top.length() ? 1 : 0);
                    item.put("studentList", top);
                    reports.put(item);
                }
                return Reply.ok(new JSONObject().put("reportlist", reports));
            }
        });
    }

    /** The seed's class matches of the student's class. */
    static List<JSONObject> matches(State state, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = state.seed.optJSONArray("classMatches");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject match = all.optJSONObject(i);
            if (!user.optString("classID").isEmpty() && match.optString("classID").equals(user.optString("classID"))) {
                out.add(match);
            }
        }
        return out;
    }

    static JSONObject match(State state, JSONObject user, int matchId) {
        for (JSONObject match : matches(state, user)) {
            if (match.optInt("matchId") == matchId) {
                return match;
            }
        }
        return null;
    }

    static int status(JSONObject match) {
        long now = State.now() / 1000;
        return now < match.optLong("beginTime") ? NOT_STARTED : now > match.optLong("endTime") ? ENDED : RUNNING;
    }

    static long leftTime(JSONObject match) {
        long now = State.now() / 1000;
        int status = status(match);
        return status == NOT_STARTED ? match.optLong("beginTime") - now
                : status == RUNNING ? match.optLong("endTime") - now : 0;
    }

    static String date(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    private static int pool(JSONObject match) {
        int sum = 0;
        JSONArray rewards = match.optJSONArray("rankRewards");
        for (int i = 0; rewards != null && i < rewards.length(); i++) {
            sum += rewards.optInt(i);
        }
        return sum;
    }

    /** The student's entry in the match: {score, battles, rewarded}. */
    private static JSONObject entry(JSONObject student, JSONObject match, boolean create) throws JSONException {
        JSONObject all = student.optJSONObject("classMatchScores");
        if (all == null) {
            if (!create) {
                return null;
            }
            all = new JSONObject();
            student.put("classMatchScores", all);
        }
        String id = match.optString("matchId");
        if (!all.has(id) && create) {
            all.put(id, new JSONObject().put("score", 0).put("battles", 0).put("rewarded", 0));
        }
        return all.optJSONObject(id);
    }

    /** Called when a PK battle of a class match ends: scores the win or draw while the match runs; the score added. */
    static int recordBattle(State state, JSONObject student, int matchId, int cmp) throws JSONException {
        JSONObject match = match(state, student, matchId);
        if (match == null || status(match) != RUNNING) {
            return 0;
        }
        JSONObject entry = entry(student, match, true);
        entry.put("battles", entry.optInt("battles") + 1);
        int score = cmp > 0 ? match.optInt("winScore", 3) : cmp == 0 ? match.optInt("drawScore", 1) : 0;
        entry.put("score", entry.optInt("score") + score);
        return score;
    }

    /** The class's players (at least one battle), best score first. */
    private static List<JSONObject> ranking(State state, JSONObject match) throws JSONException {
        List<JSONObject> players = new ArrayList<>();
        for (JSONObject member : ClassRoutes.members(state, state.classes.get(match.optString("classID")))) {
            JSONObject entry = entry(member, match, false);
            if (entry != null && entry.optInt("battles") > 0) {
                players.add(member);
            }
        }
        final JSONObject m = match;
        players.sort((a, b) -> {
            try {
                return Integer.compare(entry(b, m, false).optInt("score"), entry(a, m, false).optInt("score"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        return players;
    }

    /** The coins the student's rank earns (0 outside the rewarded ranks). */
    private static int coin(State state, JSONObject student, JSONObject match) throws JSONException {
        int rank = ranking(state, match).indexOf(student);
        JSONArray rewards = match.optJSONArray("rankRewards");
        return rank < 0 || rewards == null || rank >= rewards.length() ? 0 : rewards.optInt(rank);
    }

    /** 0: nothing to take; 1: the ended match's coins wait; 2: taken. */
    static int rewardStatus(State state, JSONObject student, JSONObject match) throws JSONException {
        JSONObject entry = entry(student, match, false);
        if (entry != null && entry.optInt("rewarded") == 1) {
            return 2;
        }
        return status(match) == ENDED && coin(state, student, match) > 0 ? 1 : 0;
    }

    /** Gives the coins once (the entry keeps "rewarded") and answers as the box reads it. */
    static Reply reward(JSONObject user, JSONObject entry, int coins) throws JSONException {
        GymRoutes.give(user, GymRoutes.AWARD_COIN, coins);
        entry.put("rewarded", 1);
        JSONObject data = new JSONObject();
        data.put("rewardCoin", String.valueOf(coins));
        data.put("coinNum", coins);
        data.put("count", coins);
        data.put("type", GymRoutes.AWARD_COIN);
        data.put("text", "金币x" + coins);
        return Reply.ok(data);
    }

    private static JSONObject player(State state, JSONObject student, JSONObject match, int rank) throws JSONException {
        JSONObject entry = entry(student, match, false);
        JSONObject p = new JSONObject();
        p.put("rank", rank);
        p.put("name", student.optString("userName"));
        p.put("level", String.valueOf(ClassRoutes.personal(student).optInt("level", 1)));
        p.put("score", String.valueOf(entry == null ? 0 : entry.optInt("score")));
        p.put("coin", String.valueOf(coin(state, student, match)));
        p.put("head", student.optString("headPhoto"));
        p.put("isJoin", entry != null && entry.optInt("battles") > 0 ? "1" : "0");
        return p;
    }

    /** The head of a match's detail: ids, names, type, status, time left and rule page. */
    static JSONObject head(JSONObject match, int matchStudentId, String title, int type) throws JSONException {
        JSONObject d = new JSONObject();
        d.put("matchId", match.optInt("matchId"));
        d.put("matchStudentId", matchStudentId);
        d.put("name", match.optString("name"));
        d.put("title", title);
        d.put("type", type);
        d.put("status", status(match));
        d.put("leftTime", leftTime(match));
        d.put("ruleUrl", match.optString("ruleUrl"));
        return d;
    }

    private static JSONObject detail(State state, JSONObject user, JSONObject match) throws JSONException {
        List<JSONObject> ranking = ranking(state, match);
        JSONObject d = head(match, Integer.parseInt(user.optString("studentID")), "", CLASS_MATCH);
        d.put("totalCoin", String.valueOf(pool(match)));
        int totalScore = 0;
        JSONArray users = new JSONArray();
        for (int i = 0; i < ranking.size(); i++) {
            users.put(player(state, ranking.get(i), match, i + 1));
            totalScore += entry(ranking.get(i), match, false).optInt("score");
        }
        d.put("userList", users);
        d.put("totalScore", String.valueOf(totalScore));
        d.put("joinUser", String.valueOf(ranking.size()));
        d.put("totalUser", String.valueOf(ClassRoutes.members(state, state.classes.get(match.optString("classID"))).size()));
        JSONObject entry = entry(user, match, false);
        d.put("score", entry == null ? 0 : entry.optInt("score"));
        d.put("isAttending", status(match) == RUNNING ? 1 : 0);
        int rewardStatus = rewardStatus(state, user, match);
        d.put("rewardStatus", rewardStatus);
        d.put("rewardCoin", String.valueOf(coin(state, user, match)));
        JSONObject self = player(state, user, match, ranking.indexOf(user) + 1);
        self.put("studentId", user.optString("studentID"));
        self.put("tips", rewardStatus == 1 ? "恭喜你获得了奖励，打开看看吧" : "");
        d.put("selfInfo", self);
        d.put("tipsInfo", new JSONObject().put("showType", 1).put("message", match.optString("tips")));
        ChampionRoutes.putWordCounts(d, state, user, match);
        return d;
    }

    /** A match's card for the lists. */
    static JSONObject card(JSONObject match, int matchStudentId, int type, boolean joined, int rewardStatus)
            throws JSONException {
        JSONObject item = new JSONObject();
        item.put("matchId", match.optInt("matchId"));
        item.put("matchStudentId", matchStudentId);
        item.put("type", type);
        item.put("typeName", match.optString("typeName"));
        item.put("name", match.optString("name"));
        item.put("status", status(match));
        item.put("joinStatus", joined ? 1 : 0);
        item.put("rewardStatus", rewardStatus);
        item.put("ruleUrl", match.optString("ruleUrl"));
        item.put("startDate", date(match.optLong("beginTime"), "yyyy-MM-dd"));
        item.put("endDate", date(match.optLong("endTime"), "yyyy-MM-dd"));
        return item;
    }

    /** Cards of the class matches for the sync-test lists: the running ones or the ended ones. */
    static List<JSONObject> cards(State state, JSONObject user, boolean ended) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject match : matches(state, user)) {
            if ((status(match) == ENDED) != ended) {
                continue;
            }
            JSONObject entry = entry(user, match, false);
            out.add(card(match, Integer.parseInt(user.optString("studentID")), CLASS_MATCH,
                    entry != null && entry.optInt("battles") > 0, rewardStatus(state, user, match)));
        }
        for (JSONObject item : ChamTestRoutes.cards(state, user, ChamTestRoutes.WORD_TEST, ChamTestRoutes.VLS)) {
            if ((item.optInt("status") == ENDED) == ended) {
                out.add(item);
            }
        }
        return out;
    }
}
