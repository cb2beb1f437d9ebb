// Stand-in for the app's backend: the nation "victory" championship (main list, sub matches, joining,
// run detail, reward). A run is the student's entry in one sub match; its wins and losses come from
// the PK battles fought with that match id over the gym socket (see GymPk), up to the sub match's
// maxWins / maxLoses; the reward is the sub match's reward for the wins reached. A training round on a sub
// match's words (match/train) is submitted and scored as a word-package round (WordPackageRoutes).
package stub.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

final class ChampionRoutes {

    /** PK matchType of a victory match. */
    static final int VICTORY = 2;
    static final int RUN_PLAYING = 4;
    static final int RUN_FINISHED = 5;

    private ChampionRoutes() {
    }

    static void register(StubServer server, final State state) {
        StubServer.Route mainList = new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                return Reply.ok(mainList(state, call.user));
            }
        };
        server.route("match/nation-match/main-list", mainList);
        server.route("exam/list/gold-rush-list", mainList);
        server.route("exam/list/gold-rush-history", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                List<JSONObject> items = runs(state, call.user);
                for (JSONObject test : ChamTestRoutes.cards(state, call.user, ChamTestRoutes.WORD_TEST,
                        ChamTestRoutes.VLS, ChamTestRoutes.NATION_TEST)) {
                    if (test.optInt("joinStatus") == 1) {
                        items.add(test);
                    }
                }
                return Reply.ok(new JSONObject().put("matchList",
                        ExamRoutes.page(items, call.intParam("page"), call.intParam("size"))));
            }
        });
        server.route("exam/list/nation-history", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                List<JSONObject> items = ExamRoutes.doneEvaluations(state, call.user);
                items.addAll(runs(state, call.user));
                return Reply.ok(new JSONObject().put("nationMatchList",
                        ExamRoutes.page(items, call.intParam("page"), call.intParam("size"))));
            }
        });
        server.route("exam/list/class-match-history", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                return Reply.ok(new JSONObject().put("classMatchList", ExamRoutes.page(
                        ClassMatchRoutes.cards(state, call.user, true), call.intParam("page"), call.intParam("size"))));
            }
        });
        StubServer.Route share = new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject sub = subMatch(state, call.intParam("match_id"));
                if (sub == null) {
                    return Reply.fail(180001, "比赛不存在");
                }
                JSONObject template = template(state, sub);
                JSONObject values = new JSONObject();
                values.put("userName", call.user.optString("userName"));
                values.put("matchName", (template == null ? "" : template.optString("name")) + " " + sub.optString("name"));
                int wins = 0;
                JSONArray runs = call.user.optJSONArray("victoryRuns");
                for (int i = 0; runs != null && i < runs.length(); i++) {
                    if (runs.getJSONObject(i).optInt("matchId") == sub.optInt("matchId")) {
                        wins = Math.max(wins, runs.getJSONObject(i).optInt("win"));
                    }
                }
                values.put("winTimes", wins);
                return Reply.ok(ShareRoutes.share(state, "match", values));
            }
        };
        server.route("match/student-match/share", share);
        server.route("match/nation-match/share", share);
        server.route("match/class-word/list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                // A victory sub match's words, or a class match's.
                JSONObject sub = subMatch(state, call.intParam("matchId"));
                if (sub == null) {
                    sub = ClassMatchRoutes.match(state, call.user, call.intParam("matchId"));
                }
                if (sub == null) {
                    return Reply.fail(180001, "比赛不存在");
                }
                List<JSONObject> words = words(state, call.user, sub);
                JSONObject data = new JSONObject();
                data.put("totalCount", String.valueOf(words.size()));
                data.put("learnedCount", String.valueOf(learned(words)));
                data.put("wordList", ExamRoutes.page(words, call.intParam("page"), call.intParam("size")));
                return Reply.ok(data);
            }
        });
        server.route("match/train/get-question-list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject sub = subMatch(state, call.intParam("match_id"));
                if (sub == null) {
                    return Reply.fail(180001, "比赛不存在");
                }
                // The seed's questions on the match's words; the round is scored by submit-train-result.
                List<String> ids = new ArrayList<>();
                for (JSONObject word : words(state, call.user, sub)) {
                    ids.add(word.optString("wordID"));
                }
                JSONArray list = new JSONArray();
                JSONArray pool = state.arraySection("pkQuestions");
                for (int i = 0; i < pool.length(); i++) {
                    JSONObject q = pool.getJSONObject(i);
                    if (ids.contains(q.optString("wordID"))) {
                        list.put(GymPk.choice(q));
                    }
                }
                if (list.length() == 0) {
                    return Reply.fail(40176, "可训练的单词不足");
                }
                ClassRoutes.personal(call.user);
                call.user.getJSONObject("gym").put("trainRound", new JSONObject().put("fixed", new JSONArray()));
                return Reply.ok(new JSONObject().put("questionList", list).put("totalCount", list.length()));
            }
        });
        server.route("match/nation-match/sub-list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject template = template(state, call.intParam("match_tpl_id"));
                if (template == null) {
                    return Reply.fail(180001, "比赛不存在");
                }
                JSONArray list = new JSONArray();
                JSONArray subs = template.optJSONArray("subMatches");
                for (int i = 0; subs != null && i < subs.length(); i++) {
                    JSONObject sub = subs.getJSONObject(i);
                    JSONObject item = new JSONObject();
                    item.put("matchId", sub.optInt("matchId"));
                    item.put("name", sub.optString("name"));
                    item.put("level", sub.optInt("level"));
                    item.put("joinNeed", sub.optJSONObject("joinNeed"));
                    item.put("rewardInfo", reward(sub, sub.optInt("maxWins")));
                    list.put(item);
                }
                return Reply.ok(new JSONObject().put("subMatchList", list));
            }
        });
        server.route("match/nation-match/victory-detail", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject sub = subMatch(state, call.intParam("match_id"));
                if (sub == null) {
                    return Reply.fail(180001, "比赛不存在");
                }
                JSONObject run = run(call.user, call.intParam("match_student_id"));
                if (run == null) {
                    run = openRun(call.user, template(state, sub));
                    if (run != null && run.optInt("matchId") != sub.optInt("matchId")) {
                        return Reply.fail(180007, "您已经参加了一场比赛");
                    }
                }
                if (run == null) {
                    // Joining: pay the sub match's entry (diamonds or coins) and open a run.
                    JSONObject need = sub.optJSONObject("joinNeed");
                    JSONObject personal = ClassRoutes.personal(call.user);
                    String key = need != null && need.optInt("type") == GymRoutes.AWARD_COIN ? "coinCount" : "diamondCount";
                    int cost = need == null ? 0 : need.optInt("count");
                    if (personal.optInt(key) < cost) {
                        return Reply.fail(180101, "钻石不足，赶紧去购买吧");
                    }
                    personal.put(key, personal.optInt(key) - cost);
                    run = new JSONObject();
                    run.put("matchStudentId", Integer.parseInt(state.newId()));
                    run.put("matchId", sub.optInt("matchId"));
                    run.put("win", 0);
                    run.put("lose", 0);
                    run.put("rewardStatus", 0);
                    if (!call.user.has("victoryRuns")) {
                        call.user.put("victoryRuns", new JSONArray());
                    }
                    call.user.getJSONArray("victoryRuns").put(run);
                }
                return Reply.ok(new JSONObject().put("matchDetail", detail(state, call.user, sub, run)));
            }
        });
        server.route("match/nation-match/reward", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject run = run(call.user, call.intParam("match_student_id"));
                if (run == null) {
                    return Reply.fail(40502, "没有找到记录");
                }
                JSONObject sub = subMatch(state, run.optInt("matchId"));
                if (run.optInt("rewardStatus") == 2) {
                    return Reply.fail(40086, "已经领取过奖励啦");
                }
                if (status(sub, run) != RUN_FINISHED) {
                    return Reply.fail(40085, "比赛还没有结束");
                }
                JSONObject reward = reward(sub, run.optInt("win"));
                GymRoutes.give(call.user, reward.optInt("type"), reward.optInt("count"));
                run.put("rewardStatus", 2);
                JSONObject data = new JSONObject();
                boolean coin = reward.optInt("type") == GymRoutes.AWARD_COIN;
                data.put("coinNum", coin ? reward.optInt("count") : 0);
                data.put("diamondNum", reward.optInt("type") == GymRoutes.AWARD_DIAMOND ? reward.optInt("count") : 0);
                data.put("rewardCoin", String.valueOf(coin ? reward.optInt("count") : 0));
                data.put("image", reward.optString("image"));
                data.put("count", reward.optInt("count"));
                data.put("text", reward.optString("text"));
                data.put("type", reward.optInt("type"));
                return Reply.ok(data);
            }
        });
    }

    /** ChampionIndex: the victory match templates, each with the student's open run if any. */
    static JSONObject mainList(State state, JSONObject user) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("victoryMatchRule", state.seed.optString("victoryMatchRule"));
        data.put("rankMatchRule", state.seed.optString("rankMatchRule"));
        JSONArray list = new JSONArray();
        JSONArray templates = state.arraySection("victoryMatches");
        for (int i = 0; i < templates.length(); i++) {
            JSONObject template = templates.getJSONObject(i);
            JSONObject item = new JSONObject();
            item.put("matchTplId", template.optInt("matchTplId"));
            item.put("name", template.optString("name"));
            item.put("startDate", template.optString("startDate"));
            item.put("endDate", template.optString("endDate"));
            item.put("type", VICTORY);
            JSONObject run = openRun(user, template);
            if (run == null) {
                item.put("matchId", 0);
                item.put("matchStudentId", 0);
                item.put("status", 1);
                item.put("canReward", 0);
            } else {
                JSONObject sub = subMatch(state, run.optInt("matchId"));
                item.put("matchId", run.optInt("matchId"));
                item.put("matchStudentId", run.optInt("matchStudentId"));
                item.put("status", status(sub, run));
                item.put("canReward", status(sub, run) == RUN_FINISHED ? 1 : 0);
                JSONObject detail = new JSONObject();
                detail.put("winTimes", run.optInt("win"));
                detail.put("loseTimes", run.optInt("lose"));
                detail.put("totalTimes", sub.optInt("maxWins"));
                detail.put("currentReward", reward(sub, run.optInt("win")));
                item.put("detail", detail);
            }
            list.put(item);
        }
        data.put("victoryMatchList", list);
        data.put("rankMatchList", new JSONArray());
        data.put("testMatchList", new JSONArray(ChamTestRoutes.cards(state, user, ChamTestRoutes.NATION_TEST)));
        return data;
    }

    /** The student's runs, newest first, as the history lists (MatchListInfo, SyncTestData) read them. */
    static List<JSONObject> runs(State state, JSONObject user) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray runs = user.optJSONArray("victoryRuns");
        for (int i = runs == null ? -1 : runs.length() - 1; i >= 0; i--) {
            JSONObject run = runs.getJSONObject(i);
            JSONObject sub = subMatch(state, run.optInt("matchId"));
            JSONObject template = template(state, sub);
            JSONObject item = new JSONObject();
            item.put("matchId", run.optInt("matchId"));
            item.put("matchStudentId", run.optInt("matchStudentId"));
            item.put("type", VICTORY);
            item.put("name", (template == null ? "" : template.optString("name") + " - ") + sub.optString("name"));
            item.put("status", status(sub, run));
            item.put("rewardStatus", run.optInt("rewardStatus"));
            item.put("canReward", run.optInt("rewardStatus") == 1 ? 1 : 0);
            item.put("startDate", template == null ? "" : template.optString("startDate"));
            item.put("endDate", template == null ? "" : template.optString("endDate"));
            item.put("rewardInfo", reward(sub, run.optInt("win")));
            JSONObject detail = new JSONObject();
            detail.put("winTimes", run.optInt("win"));
            detail.put("loseTimes", run.optInt("lose"));
            detail.put("totalTimes", sub.optInt("maxWins"));
            detail.put("currentReward", reward(sub, run.optInt("win")));
            item.put("detail", detail);
            out.add(item);
        }
        return out;
    }

    /**
     * Called when a PK battle of a victory match ends: counts the win or loss on the student's run and gives the
     * run's reward as the battle result carries it ({currentReward, nextReward}), or null without a playing run.
     */
    static JSONObject recordBattle(State state, JSONObject student, int matchId, int cmp) throws JSONException {
        JSONObject sub = subMatch(state, matchId);
        JSONArray runs = student.optJSONArray("victoryRuns");
        JSONObject reward = null;
        for (int i = 0; sub != null && runs != null && i < runs.length(); i++) {
            JSONObject run = runs.getJSONObject(i);
            if (run.optInt("matchId") == matchId && status(sub, run) == RUN_PLAYING) {
                if (cmp > 0) {
                    run.put("win", run.optInt("win") + 1);
                } else if (cmp < 0) {
                    run.put("lose", run.optInt("lose") + 1);
                }
                if (status(sub, run) == RUN_FINISHED) {
                    run.put("rewardStatus", 1);
                }
                reward = new JSONObject().put("currentReward", reward(sub, run.optInt("win")));
                if (status(sub, run) == RUN_PLAYING) {
                    reward.put("nextReward", reward(sub, run.optInt("win") + 1));
                }
            }
        }
        return reward;
    }

    private static int status(JSONObject sub, JSONObject run) {
        return run.optInt("win") >= sub.optInt("maxWins") || run.optInt("lose") >= sub.optInt("maxLoses")
                ? RUN_FINISHED : RUN_PLAYING;
    }

    /** The words of the sub match's word packages, with the student's learn status. */
    private static List<JSONObject> words(State state, JSONObject user, JSONObject sub) throws JSONException {
        List<JSONObject> words = new ArrayList<>();
        JSONArray packages = sub.optJSONArray("wordPackageIDs");
        JSONObject gym = user.optJSONObject("gym");
        JSONObject mine = gym == null ? null : gym.optJSONObject("wordPackages");
        for (int i = 0; packages != null && i < packages.length(); i++) {
            JSONObject wp = WordPackageRoutes.find(state, packages.optString(i));
            JSONArray list = wp == null ? null : wp.optJSONArray("words");
            JSONObject own = mine == null ? null : mine.optJSONObject(packages.optString(i));
            JSONObject status = own == null ? null : own.optJSONObject("words");
            for (int j = 0; list != null && j < list.length(); j++) {
                JSONObject word = new JSONObject(list.getJSONObject(j).toString());
                word.put("learnStatus", status == null ? 0 : status.optInt(word.optString("wordID")));
                word.put("maxLearnStatus", state.seed.optInt("maxLearnStatus", 5));
                words.add(word);
            }
        }
        return words;
    }

    /** A detail's word bar: the match's word count and how many of them the student has learned. */
    static void putWordCounts(JSONObject d, State state, JSONObject user, JSONObject match) throws JSONException {
        List<JSONObject> words = words(state, user, match);
        d.put("totalWord", String.valueOf(words.size()));
        d.put("learnedWord", String.valueOf(learned(words)));
    }

    /** How many of the words the student has learned (learn status above 0). */
    private static int learned(List<JSONObject> words) {
        int learned = 0;
        for (JSONObject word : words) {
            learned += word.optInt("learnStatus") > 0 ? 1 : 0;
        }
        return learned;
    }

    private static JSONObject detail(State state, JSONObject user, JSONObject sub, JSONObject run) throws JSONException {
        JSONObject template = template(state, sub);
        JSONObject d = new JSONObject();
        d.put("matchId", sub.optInt("matchId"));
        d.put("matchStudentId", run.optInt("matchStudentId"));
        d.put("name", template == null ? "" : template.optString("name"));
        d.put("title", sub.optString("name"));
        d.put("type", VICTORY);
        d.put("level", sub.optInt("level"));
        d.put("status", status(sub, run));
        d.put("winTimes", run.optInt("win"));
        d.put("loseTimes", run.optInt("lose"));
        d.put("totalTimes", sub.optInt("maxWins"));
        d.put("rewardStatus", run.optInt("rewardStatus"));
        d.put("isAttending", status(sub, run) == RUN_PLAYING ? 1 : 0);
        d.put("ruleUrl", template == null ? "" : template.optString("ruleUrl"));
        d.put("currentReward", reward(sub, run.optInt("win")));
        putWordCounts(d, state, user, sub);
        // A finished run has no next reward: null, which the app reads as an empty one.
        d.put("nextReward", status(sub, run) == RUN_PLAYING ? reward(sub, run.optInt("win") + 1) : JSONObject.NULL);
        return d;
    }

    /** The sub match's reward for this many wins (its "rewards" list is indexed by wins). */
    private static JSONObject reward(JSONObject sub, int wins) throws JSONException {
        JSONArray rewards = sub.optJSONArray("rewards");
        if (rewards == null || rewards.length() == 0) {
            return new JSONObject();
        }
        return new JSONObject(rewards.getJSONObject(Math.min(wins, rewards.length() - 1)).toString());
    }

    private static JSONObject template(State state, int matchTplId) {
        JSONArray templates = state.seed.optJSONArray("victoryMatches");
        for (int i = 0; templates != null && i < templates.length(); i++) {
            if (templates.optJSONObject(i).optInt("matchTplId") == matchTplId) {
                return templates.optJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject template(State state, JSONObject sub) {
        JSONArray templates = state.seed.optJSONArray("victoryMatches");
        for (int i = 0; templates != null && i < templates.length(); i++) {
            JSONArray subs = templates.optJSONObject(i).optJSONArray("subMatches");
            for (int j = 0; subs != null && j < subs.length(); j++) {
                if (subs.optJSONObject(j).optInt("matchId") == sub.optInt("matchId")) {
                    return templates.optJSONObject(i);
                }
            }
        }
        return null;
    }

    static JSONObject subMatch(State state, int matchId) {
        JSONArray templates = state.seed.optJSONArray("victoryMatches");
        for (int i = 0; templates != null && i < templates.length(); i++) {
            JSONArray subs = templates.optJSONObject(i).optJSONArray("subMatches");
            for (int j = 0; subs != null && j < subs.length(); j++) {
                if (subs.optJSONObject(j).optInt("matchId") == matchId) {
                    return subs.optJSONObject(j);
                }
            }
        }
        return null;
    }

    private static JSONObject run(JSONObject student, int matchStudentId) {
        JSONArray runs = student.optJSONArray("victoryRuns");
        for (int i = 0; runs != null && i < runs.length(); i++) {
            if (runs.optJSONObject(i).optInt("matchStudentId") == matchStudentId) {
                return runs.optJSONObject(i);
            }
        }
        return null;
    }

    /** The student's run in this template's sub matches whose reward is not yet taken. */
    private static JSONObject openRun(JSONObject student, JSONObject template) {
        JSONArray runs = student.optJSONArray("victoryRuns");
        JSONArray subs = template == null ? null : template.optJSONArray("subMatches");
        for (int i = 0; runs != null && i < runs.length(); i++) {
            JSONObject run = runs.optJSONObject(i);
            for (int j = 0; subs != null && j < subs.length(); j++) {
                if (subs.optJSONObject(j).optInt("matchId") == run.optInt("matchId") && run.optInt("rewardStatus") != 2) {
                    return run;
                }
            }
        }
        return null;
    }
}
