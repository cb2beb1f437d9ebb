// Stand-in for the app's backend: the championship tests of the seed's "chamTests": class word tests
// (type 4) and listen-and-speak matches (type 6) of one class, and nation word tests (type 7). A word
// test serves its questions (from "pkQuestions") one set at a time, scores each submitted answer
// against the seeded right answer, and when all are answered gives a score (right share x 100) and a
// rank among the finished players (best score, then least time); the rank's "rankRewards" coins wait
// in the box. Wrong answers may be revised afterwards. A listen-and-speak match serves its
// "vlsQuestions" per record (one run); each answer carries the speech engine's level (1-3).
package stub.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

final class ChamTestRoutes {

    static final int WORD_TEST = 4;
    static final int VLS = 6;
    static final int NATION_TEST = 7;

    private ChamTestRoutes() {
    }

    static void register(StubServer server, final State state) {
        for (final String area : new String[]{"class-test", "nation-test", "class-vls"}) {
            server.route("match/" + area + "/detail", new StubServer.Route() {
                @Override
                public Reply handle(Call call) throws Exception {
                    if (call.user == null) {
                        return Reply.noUser();
                    }
                    JSONObject test = test(state, call.user, call.intParam("match_id"));
                    if (test == null) {
                        return Reply.fail(180001, "比赛不存在");
                    }
                    String key = test.optInt("type") == VLS ? "vlsDetail" : "testDetail";
                    return Reply.ok(new JSONObject().put(key, detail(state, call.user, test)));
                }
            });
        }
        for (final String area : new String[]{"class-test", "nation-test"}) {
            server.route("match/" + area + "/get-test-questions", new StubServer.Route() {
                @Override
                public Reply handle(Call call) throws Exception {
                    if (call.user == null) {
                        return Reply.noUser();
                    }
                    JSONObject test = test(state, call.user, call.intParam("match_id"));
                    if (test == null) {
                        return Reply.fail(180001, "比赛不存在");
                    }
                    int status = ClassMatchRoutes.status(test);
                    boolean supply = status == ClassMatchRoutes.ENDED && call.intParam("is_supply") == 1;
                    JSONObject entry = entry(state, call.user, test, status == ClassMatchRoutes.RUNNING || supply);
                    if (entry == null) {
                        return Reply.fail(180001, "测验不在进行中");
                    }
                    if (entry.optInt("finished") == 1) {
                        return Reply.fail(180001, "测验已经完成");
                    }
                    if (supply) {
                        entry.put("isSupply", 1);
                    }
                    return Reply.ok(questionsLeft(state, test, entry.getJSONObject("answers")));
                }
            });
            server.route("match/" + area + "/submit-test", new StubServer.Route() {
                @Override
                public Reply handle(Call call) throws Exception {
                    if (call.user == null) {
                        return Reply.noUser();
                    }
                    JSONObject test = test(state, call.user, call.body.optInt("match_id"));
                    JSONObject entry = test == null ? null : entry(state, call.user, test, false);
                    JSONObject detail = call.body.optJSONObject("answer_detail");
                    JSONObject q = test == null || detail == null ? null : find(state, test, detail.optString("questionID"));
                    if (entry == null || q == null || entry.optInt("finished") == 1
                            || (ClassMatchRoutes.status(test) != ClassMatchRoutes.RUNNING && entry.optInt("isSupply") == 0)) {
                        return Reply.fail(180001, "测验不在进行中");
                    }
                    JSONObject answers = entry.getJSONObject("answers");
                    if (!answers.has(q.optString("questionID"))) {
                        JSONObject answer = new JSONObject();
                        answer.put("answer", detail.optString("userAnswer"));
                        answer.put("isRight", right(q, detail.optString("userAnswer")) ? 1 : 0);
                        answer.put("timeUsed", Math.max(0, detail.optLong("timeUsed")));
                        answers.put(q.optString("questionID"), answer);
                    }
                    int total = questions(state, test).size();
                    if (answers.length() >= total) {
                        int right = 0;
                        long time = 0;
                        for (Iterator<String> it = answers.keys(); it.hasNext(); ) {
                            JSONObject answer = answers.getJSONObject(it.next());
                            right += answer.optInt("isRight");
                            time += answer.optLong("timeUsed");
                        }
                        entry.put("finished", 1);
                        entry.put("score", total == 0 ? 0 : right * 100 / total);
                        entry.put("timeUsed", (int) (time / 1000));
                    }
                    return Reply.ok(new JSONObject().put("isEnd", entry.optInt("finished")));
                }
            });
            server.route("match/" + area + "/result", new StubServer.Route() {
                @Override
                public Reply handle(Call call) throws Exception {
                    if (call.user == null) {
                        return Reply.noUser();
                    }
                    JSONObject test = null;
                    JSONObject entry = null;
                    for (JSONObject t : tests(state, call.user)) {
                        JSONObject e = entry(state, call.user, t, false);
                        if (e != null && e.optInt("matchStudentId") == call.intParam("match_student_id")) {
                            test = t;
                            entry = e;
                        }
                    }
                    if (entry == null || entry.optInt("finished") != 1) {
                        return Reply.fail(40502, "没有找到记录");
                    }
                    JSONObject answers = entry.getJSONObject("answers");
                    JSONObject revised = entry.getJSONObject("revised");
                    JSONArray list = new JSONArray();
                    JSONArray revise = new JSONArray();
                    for (JSONObject q : questions(state, test)) {
                        JSONObject answer = answers.optJSONObject(q.optString("questionID"));
                        boolean right = answer != null && answer.optInt("isRight") == 1;
                        boolean done = revised.has(q.optString("questionID"));
                        JSONObject item = new JSONObject();
                        item.put("wordContent", q.optString("wordContent"));
                        item.put("workId", q.optInt("wordID"));
                        item.put("isRight", right ? 1 : 0);
                        item.put("knowledgeDim", q.optInt("questionDim"));
                        item.put("isRevise", done ? 1 : 0);
                        list.put(item);
                        if (!right && !done) {
                            revise.put(question(q, answer == null ? "" : answer.optString("answer")));
                        }
                    }
                    JSONObject data = new JSONObject();
                    data.put("title", test.optString("title"));
                    data.put("score", entry.optInt("score"));
                    data.put("timeUsed", entry.optInt("timeUsed"));
                    data.put("reviseCount", revise.length());
                    data.put("answerList", list);
                    data.put("reviseQuestions", revise);
                    return Reply.ok(data);
                }
            });
            server.route("match/" + area + "/submit-revise", new StubServer.Route() {
                @Override
                public Reply handle(Call call) throws Exception {
                    if (call.user == null) {
                        return Reply.noUser();
                    }
                    JSONObject test = test(state, call.user, call.body.optInt("match_id"));
                    JSONObject entry = test == null ? null : entry(state, call.user, test, false);
                    if (entry == null || entry.optInt("finished") != 1) {
                        return Reply.fail(40502, "没有找到记录");
                    }
                    JSONArray given = call.body.optJSONArray("answers");
                    int right = 0;
                    int total = 0;
                    for (int i = 0; given != null && i < given.length(); i++) {
                        JSONObject answer = given.getJSONObject(i);
                        JSONObject q = find(state, test, answer.optString("questionID"));
                        if (q == null) {
                            continue;
                        }
                        total++;
                        if (right(q, answer.optString("userAnswer"))) {
                            right++;
                            entry.getJSONObject("revised").put(q.optString("questionID"), 1);
                        }
                    }
                    return Reply.ok(new JSONObject().put("rightNum", right).put("totalNum", total));
                }
            });
        }
        server.route("match/class-vls/questions", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject test = test(state, call.user, call.intParam("match_id"));
                if (test == null || test.optInt("type") != VLS) {
                    return Reply.fail(180001, "比赛不存在");
                }
                JSONObject entry = entry(state, call.user, test, ClassMatchRoutes.status(test) == ClassMatchRoutes.RUNNING);
                if (entry == null) {
                    return Reply.fail(180001, "比赛不在进行中");
                }
                JSONObject record = record(entry, String.valueOf(call.intParam("vls_record_id")));
                if (record == null) {
                    record = openRecord(state, entry);
                }
                JSONObject data = questionsLeft(state, test, record.getJSONObject("answers"));
                data.put("vlsRecordId", Integer.parseInt(record.getString("vlsRecordID")));
                return Reply.ok(data);
            }
        });
        server.route("match/class-vls/submit-questions", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject test = test(state, call.user, call.body.optInt("match_id"));
                JSONObject entry = test == null ? null : entry(state, call.user, test, false);
                JSONObject record = entry == null ? null : record(entry, call.body.optString("vls_record_id"));
                JSONObject detail = call.body.optJSONObject("answer_detail");
                JSONObject q = record == null || detail == null ? null : find(state, test, detail.optString("questionID"));
                if (q == null || record.optInt("finished") == 1 || ClassMatchRoutes.status(test) != ClassMatchRoutes.RUNNING) {
                    return Reply.fail(180001, "比赛不在进行中");
                }
                JSONObject answers = record.getJSONObject("answers");
                if (!answers.has(q.optString("questionID"))) {
                    JSONObject answer = new JSONObject();
                    answer.put("level", Math.max(1, Math.min(3, detail.optInt("level"))));
                    answer.put("answerTimes", detail.optInt("answerTimes"));
                    answer.put("timeUsed", Math.max(0, detail.optLong("timeUsed")));
                    answers.put(q.optString("questionID"), answer);
                }
                int total = questions(state, test).size();
                JSONObject data = new JSONObject();
                data.put("totalNum", total);
                if (answers.length() >= total) {
                    int[] levels = new int[4];
                    long time = 0;
                    for (Iterator<String> it = answers.keys(); it.hasNext(); ) {
                        JSONObject answer = answers.getJSONObject(it.next());
                        levels[answer.optInt("level")]++;
                        time += answer.optLong("timeUsed");
                    }
                    record.put("finished", 1);
                    // A perfect reading earns full marks, a good one half, a failed one none.
                    record.put("score", total == 0 ? 0 : (levels[3] * 2 + levels[2]) * 50 / total);
                    record.put("answerScore", record.optInt("score"));
                    record.put("timeUseScore", 0);
                    record.put("failedNum", levels[1]);
                    record.put("goodNum", levels[2]);
                    record.put("perfectNum", levels[3]);
                    record.put("timeUsed", (int) (time / 1000));
                    data.put("isEnd", 1);
                    data.put("thisRecord", record);
                    data.put("bestRecord", best(entry));
                } else {
                    data.put("isEnd", 0);
                }
                return Reply.ok(data);
            }
        });
    }

    /** The seed's tests the student may see: the class ones of the student's class and the nation ones. */
    static List<JSONObject> tests(State state, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = state.seed.optJSONArray("chamTests");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject test = all.optJSONObject(i);
            if (test.optInt("type") == NATION_TEST
                    || (!user.optString("classID").isEmpty() && test.optString("classID").equals(user.optString("classID")))) {
                out.add(test);
            }
        }
        return out;
    }

    static JSONObject test(State state, JSONObject user, int matchId) {
        for (JSONObject test : tests(state, user)) {
            if (test.optInt("matchId") == matchId) {
                return test;
            }
        }
        return null;
    }

    /** The student's entry in the test, made on joining: {matchStudentId, answers, revised, ...}. */
    private static JSONObject entry(State state, JSONObject student, JSONObject test, boolean create) throws JSONException {
        JSONObject all = student.optJSONObject("chamTests");
        JSONObject entry = all == null ? null : all.optJSONObject(test.optString("matchId"));
        if (entry == null && create) {
            if (all == null) {
                all = new JSONObject();
                student.put("chamTests", all);
            }
            entry = new JSONObject();
            entry.put("matchStudentId", Integer.parseInt(state.newId()));
            entry.put("answers", new JSONObject());
            entry.put("revised", new JSONObject());
            entry.put("records", new JSONObject());
            all.put(test.optString("matchId"), entry);
        }
        return entry;
    }

    private static JSONObject record(JSONObject entry, String id) {
        return entry.optJSONObject("records").optJSONObject(id);
    }

    /** The open (unfinished) record of a listen-and-speak match, else a new one. */
    private static JSONObject openRecord(State state, JSONObject entry) throws JSONException {
        JSONObject records = entry.getJSONObject("records");
        for (Iterator<String> it = records.keys(); it.hasNext(); ) {
            JSONObject record = records.getJSONObject(it.next());
            if (record.optInt("finished") == 0) {
                return record;
            }
        }
        JSONObject record = new JSONObject();
        record.put("vlsRecordID", state.newId());
        record.put("answers", new JSONObject());
        records.put(record.getString("vlsRecordID"), record);
        return record;
    }

    /** The best finished record (highest score, then least time), or null. */
    private static JSONObject best(JSONObject entry) throws JSONException {
        JSONObject best = null;
        JSONObject records = entry == null ? null : entry.optJSONObject("records");
        for (Iterator<String> it = records == null ? null : records.keys(); it != null && it.hasNext(); ) {
            JSONObject record = records.getJSONObject(it.next());
            if (record.optInt("finished") == 1 && (best == null || record.optInt("score") > best.optInt("score")
                    || (record.optInt("score") == best.optInt("score") && record.optInt("timeUsed") < best.optInt("timeUsed")))) {
                best = record;
            }
        }
        return best;
    }

    /** A player's result: {score, timeUsed, isSupply} of a finished test or the best speaking record; null if none. */
    private static JSONObject result(JSONObject student, JSONObject test) throws JSONException {
        JSONObject all = student.optJSONObject("chamTests");
        JSONObject entry = all == null ? null : all.optJSONObject(test.optString("matchId"));
        if (test.optInt("type") == VLS) {
            return best(entry);
        }
        return entry != null && entry.optInt("finished") == 1 ? entry : null;
    }

    /** The players with a result, best score first, then least time; supply runs are not ranked. */
    private static List<JSONObject> ranking(State state, JSONObject test) throws JSONException {
        final List<JSONObject> players = new ArrayList<>();
        final List<JSONObject> results = new ArrayList<>();
        for (JSONObject student : state.students.values()) {
            JSONObject result = result(student, test);
            if (result != null && result.optInt("isSupply") == 0 && (test.optInt("type") == NATION_TEST
                    || student.optString("classID").equals(test.optString("classID")))) {
                players.add(student);
                results.add(result);
            }
        }
        List<JSONObject> sorted = new ArrayList<>(players);
        sorted.sort((a, b) -> {
            JSONObject ra = results.get(players.indexOf(a));
            JSONObject rb = results.get(players.indexOf(b));
            int cmp = Integer.compare(rb.optInt("score"), ra.optInt("score"));
            return cmp != 0 ? cmp : Integer.compare(ra.optInt("timeUsed"), rb.optInt("timeUsed"));
        });
        return sorted;
    }

    private static int coin(State state, JSONObject student, JSONObject test) throws JSONException {
        int rank = ranking(state, test).indexOf(student);
        JSONArray rewards = test.optJSONArray("rankRewards");
        return rank < 0 || rewards == null || rank >= rewards.length() ? 0 : rewards.optInt(rank);
    }

    /**
     * 0: no result yet (a speaking match: not ended); 1: the rank's coins wait in the box; 2: taken,
     * or nothing to take.
     */
    static int rewardStatus(State state, JSONObject student, JSONObject test) throws JSONException {
        JSONObject entry = entry(state, student, test, false);
        if (result(student, test) == null
                || (test.optInt("type") == VLS && ClassMatchRoutes.status(test) != ClassMatchRoutes.ENDED)) {
            return 0;
        }
        return entry.optInt("rewarded") == 0 && coin(state, student, test) > 0 ? 1 : 2;
    }

    /** The box of a test (match/class-match/reward): the rank's coins, once. */
    static Reply reward(State state, JSONObject user, JSONObject test) throws JSONException {
        if (rewardStatus(state, user, test) != 1) {
            return Reply.fail(40085, "没有可领取的奖励");
        }
        return ClassMatchRoutes.reward(user, entry(state, user, test, false), coin(state, user, test));
    }

    private static JSONObject player(State state, JSONObject student, JSONObject test, int rank) throws JSONException {
        JSONObject result = result(student, test);
        JSONObject p = new JSONObject();
        p.put("rank", rank);
        p.put("name", student.optString("userName"));
        p.put("level", String.valueOf(ClassRoutes.personal(student).optInt("level", 1)));
        p.put("score", String.valueOf(result == null ? 0 : result.optInt("score")));
        p.put("coin", String.valueOf(rank > 0 ? coin(state, student, test) : 0));
        p.put("head", student.optString("headPhoto"));
        p.put("isJoin", result == null ? "0" : "1");
        p.put("isSupply", result == null ? 0 : result.optInt("isSupply"));
        p.put("timeUsed", result == null ? 0 : result.optInt("timeUsed"));
        return p;
    }

    private static JSONObject detail(State state, JSONObject user, JSONObject test) throws JSONException {
        int status = ClassMatchRoutes.status(test);
        JSONObject entry = entry(state, user, test, status == ClassMatchRoutes.RUNNING);
        List<JSONObject> ranking = ranking(state, test);
        JSONObject d = ClassMatchRoutes.head(test, entry == null ? 0 : entry.optInt("matchStudentId"),
                test.optString("title"), test.optInt("type"));
        JSONObject result = result(user, test);
        d.put("score", result == null ? 0 : result.optInt("score"));
        int revise = 0;
        if (entry != null && test.optInt("type") != VLS && result != null) {
            for (Iterator<String> it = entry.getJSONObject("answers").keys(); it.hasNext(); ) {
                String id = it.next();
                revise += entry.getJSONObject("answers").getJSONObject(id).optInt("isRight") == 0
                        && !entry.getJSONObject("revised").has(id) ? 1 : 0;
            }
        }
        d.put("reviseCount", revise);
        boolean attending = entry != null && (test.optInt("type") == VLS
                ? entry.getJSONObject("records").length() > 0 : entry.getJSONObject("answers").length() > 0);
        d.put("isAttending", attending ? 1 : 0);
        d.put("rewardStatus", rewardStatus(state, user, test));
        d.put("rewardCoin", String.valueOf(coin(state, user, test)));
        JSONArray users = new JSONArray();
        for (int i = 0; i < ranking.size(); i++) {
            users.put(player(state, ranking.get(i), test, i + 1));
        }
        d.put("userList", users);
        JSONObject self = player(state, user, test, ranking.indexOf(user) + 1);
        self.put("studentId", user.optString("studentID"));
        d.put("selfInfo", self);
        return d;
    }

    /** Cards of the tests for the lists (class match list, sync-test cards, nation lobby, history). */
    static List<JSONObject> cards(State state, JSONObject user, int... types) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject test : tests(state, user)) {
            boolean wanted = false;
            for (int type : types) {
                wanted |= test.optInt("type") == type;
            }
            if (!wanted) {
                continue;
            }
            JSONObject entry = entry(state, user, test, false);
            JSONObject item = ClassMatchRoutes.card(test, entry == null ? 0 : entry.optInt("matchStudentId"),
                    test.optInt("type"), entry != null, rewardStatus(state, user, test));
            item.put("leftTime", ClassMatchRoutes.leftTime(test));
            item.put("tipDot", rewardStatus(state, user, test) == 1 ? 1 : 0);
            item.put("startTime", ClassMatchRoutes.date(test.optLong("beginTime"), "HH:mm:ss"));
            item.put("endTime", ClassMatchRoutes.date(test.optLong("endTime"), "HH:mm:ss"));
            out.add(item);
        }
        return out;
    }

    private static List<JSONObject> questions(State state, JSONObject test) throws JSONException {
        JSONArray pool = state.seed.optJSONArray(test.optInt("type") == VLS ? "vlsQuestions" : "pkQuestions");
        JSONArray ids = test.optJSONArray("questionIDs");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            for (int j = 0; pool != null && j < pool.length(); j++) {
                if (pool.getJSONObject(j).optString("questionID").equals(ids.optString(i))) {
                    out.add(pool.getJSONObject(j));
                }
            }
        }
        return out;
    }

    /** The questions not answered yet, with the count of all, of the answered and the right ones, and the time used. */
    private static JSONObject questionsLeft(State state, JSONObject test, JSONObject answers) throws JSONException {
        JSONArray list = new JSONArray();
        int right = 0;
        long time = 0;
        for (JSONObject q : questions(state, test)) {
            JSONObject answer = answers.optJSONObject(q.optString("questionID"));
            if (answer == null) {
                list.put(question(q, null));
            } else {
                right += answer.optInt("isRight");
                time += answer.optLong("timeUsed");
            }
        }
        JSONObject data = new JSONObject();
        data.put("questionList", list);
        data.put("totalNum", questions(state, test).size());
        data.put("answeredNum", answers.length());
        data.put("answeredRightNum", right);
        data.put("timeUsed", time);
        return data;
    }

    private static JSONObject find(State state, JSONObject test, String questionID) throws JSONException {
        for (JSONObject q : questions(state, test)) {
            if (q.optString("questionID").equals(questionID)) {
                return q;
            }
        }
        return null;
    }

    private static boolean right(JSONObject q, String given) {
        String code = GymPk.rightAnswer(q).trim();
        return !code.isEmpty() && code.equalsIgnoreCase(given.trim());
    }

    /** A question as QuestionInfo reads it: the word as content, options as items coded A, B, ... */
    private static JSONObject question(JSONObject q, String answer) throws JSONException {
        JSONObject out = GymPk.choice(q);
        if (answer != null) {
            out.put("answer", answer);
        }
        return out;
    }
}
