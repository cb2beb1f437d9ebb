// Stand-in for the app's backend: the gym's word packages (list, detail, unlock with diamonds, battle slots,
// training rounds and mending damaged words).
// A student's "gym.wordPackages" maps a package id to its unlocked word ids and their learn status;
// "gym.warWordPackages" holds the package ids in the four battle slots; "gym.brokenWords" the damaged word ids
// (the seed's "brokenWordPackage"); "gym.trainRound" the round that get-train-question-list opened.
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

final class WordPackageRoutes {

    private WordPackageRoutes() {
    }

    static void register(StubServer server, final State state) {
        server.route("gym/word-package/get-list351", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject gym = gym(call.user);
                JSONArray all = new JSONArray();
                JSONArray locked = new JSONArray();
                JSONArray unlocked = new JSONArray();
                JSONArray war = new JSONArray();
                int unlockedWords = 0;
                JSONArray packages = state.arraySection("wordPackages");
                for (int i = 0; i < packages.length(); i++) {
                    JSONObject item = item(state, call.user, packages.getJSONObject(i));
                    all.put(item);
                    (item.optInt("obtainStatus") == 1 ? unlocked : locked).put(item);
                    unlockedWords += item.optInt("learnedNum");
                }
                JSONArray slots = gym.optJSONArray("warWordPackages");
                for (int i = 0; slots != null && i < slots.length(); i++) {
                    JSONObject wp = find(state, slots.optString(i));
                    if (wp != null) {
                        war.put(item(state, call.user, wp));
                    }
                }
                JSONObject personal = ClassRoutes.personal(call.user);
                JSONObject data = new JSONObject();
                data.put("allWordPackages", all);
                data.put("lockedWordPackages", locked);
                data.put("unlockedWordPackages", unlocked);
                data.put("warWordPackages", war);
                data.put("products", state.arraySection("trainProducts"));
                data.put("remainTrainCount", gym.optInt("remainTrainCount"));
                data.put("unlockedWpCount", unlocked.length());
                data.put("controlledWordCount", personal.optInt("controledWordCount"));
                data.put("notControlledWordCount", Math.max(0, unlockedWords - personal.optInt("controledWordCount")));
                data.put("hasTrainingWord", unlockedWords > 0 ? 1 : 0);
                JSONObject broken = state.seed.optJSONObject("brokenWordPackage");
                if (broken != null) {
                    JSONArray words = gym.optJSONArray("brokenWords");
                    data.put("errorWordPackage", new JSONObject(broken.toString()).put("wordCount", words == null ? 0 : words.length()));
                }
                return Reply.ok(data);
            }
        });
        server.route("gym/word-package/get-detail351", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                if (isBroken(state, call.param("wp_id"))) {
                    return Reply.ok(brokenDetail(state, call.user));
                }
                JSONObject wp = find(state, call.param("wp_id"));
                if (wp == null) {
                    return Reply.fail(40171, "词包不存在");
                }
                JSONObject mine = mine(call.user, wp, false);
                JSONObject data = new JSONObject();
                data.put("wpId", wp.optString("wordPackageID"));
                data.put("wpName", wp.optString("wordPackageName"));
                data.put("imgUrl", wp.optString("unlockedImgUrl"));
                JSONArray words = wp.optJSONArray("words");
                data.put("totalCount", words == null ? 0 : words.length());
                int level = mine == null ? 1 : mine.optInt("level", 1);
                data.put("level", level);
                data.put("levelName", levelName(state, level));
                data.put("nextLevel", level + 1);
                data.put("nextLevelName", levelName(state, level + 1));
                JSONArray list = new JSONArray();
                JSONObject status = mine == null ? null : mine.optJSONObject("words");
                int learn = 0;
                int controlled = 0;
                for (int i = 0; words != null && i < words.length(); i++) {
                    JSONObject word = words.getJSONObject(i);
                    if (status != null && status.has(word.optString("wordID"))) {
                        JSONObject w = new JSONObject(word.toString());
                        w.put("learnStatus", status.optInt(word.optString("wordID")));
                        w.put("maxLearnStatus", state.seed.optInt("maxLearnStatus", 5));
                        learn += w.optInt("learnStatus");
                        controlled += w.optInt("learnStatus") == w.optInt("maxLearnStatus") ? 1 : 0;
                        list.put(w);
                    }
                }
                int total = (words == null ? 0 : words.length()) * state.seed.optInt("maxLearnStatus", 5);
                data.put("unlockedWordList", list);
                data.put("learnStatus", learn);
                data.put("totalLearnStatus", total);
                // The strengthening still missing to fill the level's bar, and the words trained to the top.
                data.put("upgradeLearnStatus", total - learn);
                data.put("controlledWordCount", controlled);
                data.put("maxLearnStatus", state.seed.optInt("maxLearnStatus", 5));
                return Reply.ok(data);
            }
        });
        server.route("gym/word-package/unlock-by-diamond", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject wp = find(state, call.body.optString("wp_id"));
                if (wp == null) {
                    return Reply.fail(40171, "词包不存在");
                }
                JSONObject personal = ClassRoutes.personal(call.user);
                if (personal.optInt("cup") < wp.optInt("minCup")) {
                    return Reply.fail(40181, "你不能解锁更高场阶的单词哦");
                }
                JSONObject mine = mine(call.user, wp, true);
                JSONObject status = mine.getJSONObject("words");
                JSONArray words = wp.optJSONArray("words");
                JSONArray opened = new JSONArray();
                for (int i = 0; words != null && i < words.length(); i++) {
                    if (!status.has(words.getJSONObject(i).optString("wordID"))) {
                        opened.put(words.getJSONObject(i));
                    }
                }
                if (opened.length() == 0) {
                    return Reply.fail(40173, "词包已全部解锁");
                }
                // Priced as the app shows it: gymConfig.wordPackage.diamond2wordRate diamonds a word.
                int cost = opened.length() * state.seed.getJSONObject("gymConfig").getJSONObject("wordPackage")
                        .optInt("diamond2wordRate");
                if (personal.optInt("diamondCount") < cost) {
                    return Reply.fail(40201, "钻石不足，赶紧去购买吧");
                }
                personal.put("diamondCount", personal.optInt("diamondCount") - cost);
                JSONArray wordList = new JSONArray();
                for (int i = 0; i < opened.length(); i++) {
                    JSONObject word = opened.getJSONObject(i);
                    status.put(word.optString("wordID"), 0);
                    wordList.put(new JSONObject().put("wordID", word.optInt("wordID"))
                            .put("wordContent", word.optString("wordContent")).put("learnStatus", 0));
                }
                personal.put("unlockedWordCount", personal.optInt("unlockedWordCount") + opened.length());
                JSONObject data = new JSONObject();
                data.put("unlockedCount", status.length());
                data.put("gifts", new JSONArray());
                data.put("wordList", wordList);
                return Reply.ok(data);
            }
        });
        server.route("gym/word-package/incre-train-time-by-diamond", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject product = null;
                JSONArray products = state.arraySection("trainProducts");
                for (int i = 0; i < products.length(); i++) {
                    if (products.getJSONObject(i).optString("productID").equals(call.body.optString("product_id"))) {
                        product = products.getJSONObject(i);
                    }
                }
                if (product == null) {
                    return Reply.fail(40175, "商品已下架");
                }
                JSONObject personal = ClassRoutes.personal(call.user);
                if (personal.optInt("diamondCount") < product.optInt("diamond")) {
                    return Reply.fail(40201, "钻石不足，赶紧去购买吧");
                }
                personal.put("diamondCount", personal.optInt("diamondCount") - product.optInt("diamond"));
                JSONObject gym = gym(call.user);
                gym.put("remainTrainCount", gym.optInt("remainTrainCount") + product.optInt("count"));
                JSONObject data = new JSONObject();
                data.put("daily", product.optInt("count"));
                data.put("total", gym.optInt("remainTrainCount"));
                return Reply.ok(data);
            }
        });
        server.route("gym/word-package/modify-pkwdpkg", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject data = call.body.optJSONObject("data");
                JSONArray ids = data == null ? null : data.optJSONArray("wdpkgIDs");
                if (ids == null || ids.length() > state.seed.optInt("warSlots", 4)) {
                    return Reply.fail(30001, "参数校验失败");
                }
                JSONArray slots = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject wp = find(state, ids.optString(i));
                    if (wp == null || mine(call.user, wp, false) == null) {
                        return Reply.fail(40171, "词包不存在");
                    }
                    slots.put(ids.optString(i));
                }
                gym(call.user).put("warWordPackages", slots);
                return Reply.ok(new JSONObject());
            }
        });
        server.route("gym/word-package/get-train-question-list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject gym = gym(call.user);
                boolean restore = isBroken(state, call.param("wp_id"));
                if (!restore && gym.optInt("remainTrainCount") <= 0) {
                    return Reply.fail(40174, "训练次数不足");
                }
                JSONArray list = new JSONArray();
                JSONArray pool = state.arraySection("pkQuestions");
                for (int i = 0; i < pool.length(); i++) {
                    JSONObject q = pool.getJSONObject(i);
                    if (restore ? has(gym.optJSONArray("brokenWords"), q.optString("wordID"))
                            : trainable(state, call.user, q.optString("wordID"))) {
                        list.put(GymPk.choice(q));
                    }
                }
                if (list.length() == 0) {
                    return Reply.fail(restore ? 40182 : 40176, restore ? "损坏的单词卡牌不足" : "可训练的单词不足，快去解锁新的单词吧");
                }
                if (!restore) {
                    gym.put("remainTrainCount", gym.optInt("remainTrainCount") - 1);
                }
                gym.put("trainRound", new JSONObject().put("fixed", new JSONArray()));
                return Reply.ok(new JSONObject().put("questionList", list).put("totalCount", list.length()));
            }
        });
        server.route("gym/word-package/submit-train-result", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject gym = gym(call.user);
                if (gym.remove("trainRound") == null) {
                    return Reply.fail(40177, "训练记录错误");
                }
                // A right answer raises its word's learn status by one (up to the top), a wrong one leaves it.
                int max = state.seed.optInt("maxLearnStatus", 5);
                JSONArray answers = call.body.optJSONArray("answers");
                JSONArray right = new JSONArray();
                JSONArray wrong = new JSONArray();
                int raised = 0;
                for (int i = 0; answers != null && i < answers.length(); i++) {
                    JSONObject q = pkQuestion(state, answers.getJSONObject(i).optString("questionID"));
                    if (q == null) {
                        return Reply.fail(40178, "题目记录错误");
                    }
                    JSONObject status = wordStatus(call.user, q.optString("wordID"));
                    int old = status == null ? 0 : status.optInt(q.optString("wordID"));
                    int now = old;
                    boolean isRight = GymPk.rightAnswer(q).equals(answers.getJSONObject(i).optString("userAnswer"));
                    if (isRight && status != null && old < max) {
                        now = old + 1;
                        status.put(q.optString("wordID"), now);
                        raised++;
                        if (now == max) {
                            JSONObject personal = ClassRoutes.personal(call.user);
                            personal.put("controledWordCount", personal.optInt("controledWordCount") + 1);
                        }
                    }
                    (isRight ? right : wrong).put(new JSONObject().put("wordID", q.optInt("wordID"))
                            .put("wordContent", q.optString("wordContent")).put("translation", q.optString("translation"))
                            .put("oldLearnStatus", old).put("learnStatus", now).put("maxLearnStatus", max)
                            .put("unlocked", status == null ? 0 : 1));
                }
                JSONObject data = new JSONObject();
                data.put("rightNum", right.length());
                data.put("wrongNum", wrong.length());
                data.put("learnStatusIncrWordCount", raised);
                data.put("consuming", call.body.optString("consuming"));
                data.put("rightWords", right);
                data.put("wrongWords", wrong);
                data.put("upgradeWordPackage", new JSONArray());
                return Reply.ok(data);
            }
        });
        // Right answers mend damaged words: one at a time, or all of the round's at its end (closing it).
        for (final String area : new String[]{"submit-wrong-word-answer", "fix-wrong-word"}) {
            server.route("gym/word-package/" + area, new StubServer.Route() {
                @Override
                public Reply handle(Call call) throws Exception {
                    if (call.user == null) {
                        return Reply.noUser();
                    }
                    JSONObject round = gym(call.user).optJSONObject("trainRound");
                    if (round == null) {
                        return Reply.fail(40177, "训练记录错误");
                    }
                    boolean end = area.equals("fix-wrong-word");
                    JSONArray answers = end ? call.body.optJSONArray("answers")
                            : new JSONArray().put(call.body.optJSONObject("answer_detail"));
                    for (int i = 0; answers != null && i < answers.length(); i++) {
                        if (!fix(state, call.user, round, answers.optJSONObject(i))) {
                            return Reply.fail(40178, "题目记录错误");
                        }
                    }
                    if (!end) {
                        return Reply.ok(new JSONObject());
                    }
                    gym(call.user).remove("trainRound");
                    return Reply.ok(new JSONObject().put("fixWordNum", round.getJSONArray("fixed").length()));
                }
            });
        }
    }

    /** Mends the broken word of a right answer once in this round; false for an unknown question. */
    private static boolean fix(State state, JSONObject user, JSONObject round, JSONObject answer) throws JSONException {
        JSONObject q = answer == null ? null : pkQuestion(state, answer.optString("questionID"));
        if (q == null) {
            return false;
        }
        JSONArray broken = gym(user).optJSONArray("brokenWords");
        String word = q.optString("wordID");
        if (GymPk.rightAnswer(q).equals(answer.optString("userAnswer")) && has(broken, word)) {
            for (int i = broken.length() - 1; i >= 0; i--) {
                if (broken.optString(i).equals(word)) {
                    broken.remove(i);
                }
            }
            round.getJSONArray("fixed").put(word);
        }
        return true;
    }

    /** The damaged-word package: the student's broken words with their learn status. */
    private static JSONObject brokenDetail(State state, JSONObject user) throws JSONException {
        JSONObject broken = state.seed.getJSONObject("brokenWordPackage");
        JSONArray ids = gym(user).optJSONArray("brokenWords");
        JSONArray list = new JSONArray();
        JSONArray packages = state.arraySection("wordPackages");
        for (int p = 0; p < packages.length(); p++) {
            JSONArray words = packages.getJSONObject(p).optJSONArray("words");
            for (int i = 0; words != null && i < words.length(); i++) {
                String id = words.getJSONObject(i).optString("wordID");
                JSONObject status = wordStatus(user, id);
                if (has(ids, id) && status != null) {
                    list.put(new JSONObject(words.getJSONObject(i).toString()).put("learnStatus", status.optInt(id))
                            .put("maxLearnStatus", state.seed.optInt("maxLearnStatus", 5)));
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("wpId", broken.optString("wordPackageID"));
        data.put("wpName", broken.optString("wordPackageName"));
        data.put("totalCount", list.length());
        data.put("unlockedWordList", list);
        return data;
    }

    private static boolean has(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    static boolean isBroken(State state, String id) {
        JSONObject broken = state.seed.optJSONObject("brokenWordPackage");
        return broken != null && !id.isEmpty() && broken.optString("wordPackageID").equals(id);
    }

    /** The learn status map of the student's unlocked package holding this word, or null. */
    private static JSONObject wordStatus(JSONObject user, String wordID) throws JSONException {
        JSONObject all = gym(user).optJSONObject("wordPackages");
        JSONArray ids = all == null ? null : all.names();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject words = all.getJSONObject(ids.getString(i)).optJSONObject("words");
            if (words != null && words.has(wordID)) {
                return words;
            }
        }
        return null;
    }

    /** An unlocked word not yet at the top learn status. */
    private static boolean trainable(State state, JSONObject user, String wordID) throws JSONException {
        JSONObject status = wordStatus(user, wordID);
        return status != null && status.optInt(wordID) < state.seed.optInt("maxLearnStatus", 5);
    }

    private static JSONObject pkQuestion(State state, String id) throws JSONException {
        JSONArray pool = state.arraySection("pkQuestions");
        for (int i = 0; i < pool.length(); i++) {
            if (pool.getJSONObject(i).optString("questionID").equals(id)) {
                return pool.getJSONObject(i);
            }
        }
        return null;
    }


    private static JSONObject gym(JSONObject user) throws JSONException {
        ClassRoutes.personal(user);
        return user.getJSONObject("gym");
    }

    static JSONObject find(State state, String id) {
        JSONArray packages = state.seed.optJSONArray("wordPackages");
        for (int i = 0; packages != null && i < packages.length(); i++) {
            if (packages.optJSONObject(i).optString("wordPackageID").equals(id)) {
                return packages.optJSONObject(i);
            }
        }
        return null;
    }

    /** The student's state of this package ({level, words{wordID: learnStatus}}), made on demand. */
    private static JSONObject mine(JSONObject user, JSONObject wp, boolean create) throws JSONException {
        JSONObject gym = gym(user);
        JSONObject all = gym.optJSONObject("wordPackages");
        if (all == null) {
            if (!create) {
                return null;
            }
            all = new JSONObject();
            gym.put("wordPackages", all);
        }
        String id = wp.optString("wordPackageID");
        if (!all.has(id) && create) {
            all.put(id, new JSONObject().put("level", 1).put("words", new JSONObject()));
        }
        return all.optJSONObject(id);
    }

    private static String levelName(State state, int level) {
        JSONObject config = state.seed.optJSONObject("gymConfig");
        JSONObject wordPackage = config == null ? null : config.optJSONObject("wordPackage");
        JSONArray levels = wordPackage == null ? null : wordPackage.optJSONArray("packageLevel");
        for (int i = 0; levels != null && i < levels.length(); i++) {
            if (levels.optJSONObject(i).optInt("level") == level) {
                return levels.optJSONObject(i).optString("name");
            }
        }
        return "";
    }

    private static JSONObject item(State state, JSONObject user, JSONObject wp) throws JSONException {
        JSONObject mine = mine(user, wp, false);
        JSONObject words = mine == null ? null : mine.optJSONObject("words");
        JSONArray all = wp.optJSONArray("words");
        int unlocked = words == null ? 0 : words.length();
        int total = all == null ? 0 : all.length();
        JSONObject item = new JSONObject();
        item.put("wordPackageID", wp.optInt("wordPackageID"));
        item.put("wordPackageName", wp.optString("wordPackageName"));
        item.put("unlockedImgUrl", wp.optString("unlockedImgUrl"));
        item.put("lockedImgUrl", wp.optString("lockedImgUrl"));
        item.put("description", wp.optString("description"));
        item.put("level", mine == null ? 1 : mine.optInt("level", 1));
        item.put("learnedNum", unlocked);
        item.put("totalNum", total);
        item.put("wordCount", total);
        item.put("canUnlock", unlocked < total && ClassRoutes.personal(user).optInt("cup") >= wp.optInt("minCup") ? 1 : 0);
        item.put("obtainStatus", unlocked > 0 ? 1 : 0);
        return item;
    }
}
