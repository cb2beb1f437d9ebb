// Stand-in for the app's backend: gym PK matchmaking and battles over the gym websocket. Two players who
// look for an opponent at the same time are paired; otherwise, after the seed's "pkRules.robotAfterPolls"
// getState polls (or at once when matchRobot is 1), a seeded robot who answers by its seeded pattern.
// Answers are checked against the seeded right answers; health, cups and experience follow "pkRules".
package stub.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GymPk {

    private final State state;
    private final List<Player> waiting = new ArrayList<>();
    private int robotTurn;

    GymPk(State state) {
        this.state = state;
    }

    /** One side of a battle: a connected student or a seeded robot (socket null). */
    static class Player {
        final GymSocket socket;
        final JSONObject student;
        int matchType;
        String matchID = "";
        int polls;
        Battle battle;
        Player opponent;
        int hp;
        int rightNum;
        int answered;
        boolean timeUp;
        int robotAnswered;
        List<String> rightWords = new ArrayList<>();
        List<String> wrongWords = new ArrayList<>();

        Player(GymSocket socket, JSONObject student) {
            this.socket = socket;
            this.student = student;
        }

        boolean robot() {
            return socket == null;
        }

        String id() {
            return student.optString("studentID");
        }

        void send(String type, JSONObject params) {
            if (socket != null) {
                socket.send(type, params);
            }
        }
    }

    static class Battle {
        String matchID;
        int gymID;
        /** The players' matchType, sent as "gymType" (0 gym PK: a box is the award; else the championship's). */
        int matchType;
        List<JSONObject> questions = new ArrayList<>();
        boolean over;
    }

    synchronized void find(Player player, JSONObject params) throws JSONException {
        leave(player, false);
        player.matchType = params.optInt("matchType");
        player.matchID = params.optString("matchID");
        player.polls = 0;
        JSONObject config = state.seed.optJSONObject("gymConfig");
        if (player.matchType == 0 && config != null && config.has("pkTimesPerDay")
                && GymRoutes.pkToday(player.student) >= config.optInt("pkTimesPerDay")) {
            player.send("findComponentFail", new JSONObject().put("desc", "今天的PK次数已用完"));
            return;
        }
        player.send("findComponentAck", new JSONObject());
        for (Player other : waiting) {
            if (other.matchType == player.matchType && other.matchID.equals(player.matchID)) {
                waiting.remove(other);
                begin(other, player);
                return;
            }
        }
        if (params.optInt("matchRobot") == 1 && robot() != null) {
            begin(player, robot());
            return;
        }
        waiting.add(player);
        player.send("findComponentIng", new JSONObject());
    }

    /** A getState poll: still looking (and, after enough polls, a robot), or nothing to report. */
    synchronized void poll(Player player) throws JSONException {
        if (!waiting.contains(player)) {
            return;
        }
        player.polls++;
        if (player.polls >= rules().optInt("robotAfterPolls", 3) && robot() != null) {
            waiting.remove(player);
            begin(player, robot());
        } else {
            player.send("findComponentIng", new JSONObject());
        }
    }

    synchronized void abandon(Player player) throws JSONException {
        player.send("abandonFindOpponentAck", new JSONObject());
        if (waiting.remove(player)) {
            player.send("abandonFindOpponentSucc", new JSONObject());
        } else {
            player.send("abandonFindOpponentFail", new JSONObject().put("desc", "匹配成功"));
        }
    }

    private Player robot() throws JSONException {
        JSONArray robots = state.seed.optJSONArray("pkRobots");
        if (robots == null || robots.length() == 0) {
            return null;
        }
        JSONObject robot = new JSONObject(robots.getJSONObject(robotTurn++ % robots.length()).toString());
        return new Player(null, robot);
    }

    private JSONObject rules() {
        JSONObject rules = state.seed.optJSONObject("pkRules");
        return rules == null ? new JSONObject() : rules;
    }

    private void begin(Player a, Player b) throws JSONException {
        Battle battle = new Battle();
        battle.matchID = state.newId();
        JSONObject gym = gymFor(cup(a.student));
        battle.gymID = gym == null ? 0 : gym.optInt("gymID");
        battle.matchType = a.matchType;
        JSONArray questions = state.seed.optJSONArray("pkQuestions");
        int count = gym == null ? 10 : gym.optInt("questionNum", 10);
        for (int i = 0; questions != null && i < questions.length() && i < count; i++) {
            battle.questions.add(questions.getJSONObject(i));
        }
        for (Player p : new Player[]{a, b}) {
            p.battle = battle;
            p.hp = maxHp(p.student);
            p.rightNum = 0;
            p.answered = 0;
            p.timeUp = false;
            p.robotAnswered = 0;
            p.rightWords.clear();
            p.wrongWords.clear();
        }
        a.opponent = b;
        b.opponent = a;
        a.send("findComponentSucc", detail(a));
        b.send("findComponentSucc", detail(b));
    }

    private JSONObject detail(Player p) throws JSONException {
        JSONObject d = new JSONObject();
        d.put("gymType", p.battle.matchType);
        d.put("matchID", Integer.parseInt(p.battle.matchID));
        d.put("questionSetID", Integer.parseInt(p.battle.matchID));
        d.put("gym", new JSONObject().put("gymID", p.battle.gymID));
        JSONArray list = new JSONArray();
        for (JSONObject q : p.battle.questions) {
            list.put(choice(q));
        }
        d.put("questionList", list);
        d.put("self", side(p));
        d.put("opponent", side(p.opponent));
        return d;
    }

    private JSONObject side(Player p) throws JSONException {
        JSONObject s = new JSONObject();
        s.put("studentID", p.id());
        s.put("userName", p.student.optString("userName"));
        s.put("headPhoto", p.student.optString("headPhoto"));
        JSONObject school = state.schools.get(p.student.optString("schoolID"));
        s.put("school", school != null ? school.optString("schoolName") : p.student.optString("school"));
        s.put("cup", String.valueOf(cup(p.student)));
        JSONObject gym = gymFor(cup(p.student));
        s.put("cupLevel", gym == null ? "" : gym.optString("name"));
        s.put("score", String.valueOf(personal(p.student).optInt("exprienceSorce")));
        s.put("healthPoint", p.hp);
        return s;
    }

    synchronized void submit(Player player, JSONObject params) throws JSONException {
        Battle battle = player.battle;
        if (battle == null || battle.over) {
            player.send("submitQuestionFail", new JSONObject().put("desc", "PK记录错误"));
            return;
        }
        JSONObject question = find(battle, params.optString("questionID"));
        if (question == null) {
            player.send("submitQuestionFail", new JSONObject().put("desc", "题目记录错误"));
            return;
        }
        boolean right = rightAnswer(question).trim()
                .equalsIgnoreCase(params.optString("answer").trim());
        answer(player, question, right, params.optInt("isWpQuestion"), params.optInt("status"));
        Player robot = player.opponent;
        if (robot.robot() && !battle.over && robot.robotAnswered < battle.questions.size()) {
            JSONObject robotQuestion = battle.questions.get(robot.robotAnswered);
            JSONArray pattern = robot.student.optJSONArray("answers");
            boolean robotRight = pattern != null && pattern.length() > 0
                    && pattern.optInt(robot.robotAnswered % pattern.length()) == 1;
            robot.robotAnswered++;
            answer(robot, robotQuestion, robotRight, 0, 0);
        }
    }

    private void answer(Player player, JSONObject question, boolean right, int wp, int speed)
            throws JSONException {
        Player oppo = player.opponent;
        JSONObject rules = rules();
        int toOppo = 0;
        int toSelf = 0;
        if (wp == 1) {
            if (right) {
                toOppo = rules.optInt("bombDamage", 20);
            } else {
                toSelf = rules.optInt("bombDamage", 20);
            }
        } else if (right) {
            toOppo = speed == 1 ? rules.optInt("critDamage", 15) : rules.optInt("damage", 10);
        }
        oppo.hp = Math.max(0, oppo.hp - toOppo);
        player.hp = Math.max(0, player.hp - toSelf);
        player.answered++;
        if (right) {
            player.rightNum++;
        }
        String word = question.optString("wordID");
        List<String> words = right ? player.rightWords : player.wrongWords;
        if (!word.isEmpty() && !words.contains(word)) {
            words.add(word);
        }
        player.send("submitQuestionAck", result(player, player, right, wp, speed, toOppo, toSelf));
        oppo.send("oppoSubmitQuestion", result(oppo, player, right, wp, speed, toSelf, toOppo));
        if (player.hp == 0 || oppo.hp == 0) {
            finish(player.battle, player, 0);
        }
    }

    /** AnswerResult as the receiver sees it: self is the receiver, oppo the other side. */
    private JSONObject result(Player receiver, Player answerer, boolean right, int wp, int speed,
                              int damage2Oppo, int damage2Self) throws JSONException {
        JSONObject r = new JSONObject();
        r.put("studentId", answerer.id());
        r.put("rightNum", answerer.rightNum);
        r.put("totalRightNum", answerer.rightNum);
        r.put("isWpQuestion", wp);
        r.put("isRight", right ? 1 : 0);
        r.put("speedStatus", speed);
        r.put("damagePoint2Oppo", damage2Oppo);
        r.put("damagePoint2Self", damage2Self);
        r.put("selfHealthPoint", receiver.hp);
        r.put("oppoHealthPoint", receiver.opponent.hp);
        r.put("oppoStatus", receiver.opponent.hp == 0 ? 1 : 0);
        return r;
    }

    synchronized void skill(Player player, JSONObject params) throws JSONException {
        if (player.battle == null || player.battle.over) {
            player.send("sendSkill2OppoFail", new JSONObject().put("desc", "PK记录错误"));
            return;
        }
        JSONObject ack = new JSONObject();
        ack.put("skillID", params.optInt("skillID"));
        ack.put("skillLevel", params.optInt("skillLevel"));
        ack.put("selfHealthPoint", player.hp);
        ack.put("oppoHealthPoint", player.opponent.hp);
        player.send("sendSkill2OppoAck", ack);
        JSONObject from = new JSONObject(ack.toString());
        from.put("selfHealthPoint", player.opponent.hp);
        from.put("oppoHealthPoint", player.hp);
        player.opponent.send("skillFromOppo", from);
    }

    synchronized void message(Player player, JSONObject params) throws JSONException {
        if (player.opponent == null) {
            return;
        }
        player.send("sendMsg2OppoAck", new JSONObject());
        player.opponent.send("msgFromOppo", new JSONObject().put("msg", params.optString("msg")));
    }

    synchronized void bomb(Player player, JSONObject params) throws JSONException {
        if (player.opponent == null) {
            return;
        }
        player.send("sendPkwdQst2OppoAck", new JSONObject());
        player.opponent.send("pkwpqstFromOppo", new JSONObject().put("index", params.optInt("index")));
    }

    synchronized void timeUp(Player player) throws JSONException {
        Battle battle = player.battle;
        if (battle == null) {
            player.send("timeUpFail", new JSONObject().put("desc", "PK记录错误"));
            return;
        }
        if (battle.over) {
            return;
        }
        player.timeUp = true;
        if (player.opponent.robot() || player.opponent.timeUp) {
            finish(battle, player, 0);
        }
    }

    /** pkEnd, or the connection closed: leaves the queue or the battle. */
    synchronized void leave(Player player, boolean lost) throws JSONException {
        waiting.remove(player);
        Battle battle = player.battle;
        if (battle != null && !battle.over && lost) {
            Player oppo = player.opponent;
            oppo.send("oppoLostConnection", new JSONObject());
            player.hp = 0;
            finish(battle, oppo, 1);
        }
        if (battle != null && battle.over) {
            player.battle = null;
            player.opponent = null;
        }
    }

    private void finish(Battle battle, Player a, int winType) throws JSONException {
        battle.over = true;
        Player b = a.opponent;
        int cmp = a.hp != b.hp ? Integer.compare(a.hp, b.hp) : Integer.compare(a.rightNum, b.rightNum);
        JSONObject resultA = settle(a, cmp, winType);
        JSONObject resultB = settle(b, -cmp, winType);
        a.send("pkResult", pkResult(battle, cmp, winType, resultA, resultB));
        b.send("pkResult", pkResult(battle, -cmp, winType, resultB, resultA));
    }

    private JSONObject pkResult(Battle battle, int cmp, int winType, JSONObject mine, JSONObject oppo)
            throws JSONException {
        JSONObject r = new JSONObject();
        r.put("pkRet", cmp > 0 ? 1 : cmp < 0 ? 2 : 0);
        r.put("gymType", battle.matchType);
        r.put("matchID", Integer.parseInt(battle.matchID));
        r.put("winType", winType);
        r.put("myInfo", mine);
        r.put("oppoInfo", oppo);
        return r;
    }

    /** Applies the outcome to the student (cups, experience, level) and describes it. */
    private JSONObject settle(Player p, int cmp, int winType) throws JSONException {
        JSONObject rules = rules();
        JSONObject personal = personal(p.student);
        int cupInc = cmp > 0 ? rules.optInt("cupWin", 10) : cmp < 0 ? -rules.optInt("cupLose", 5) : 0;
        cupInc = Math.max(cupInc, -personal.optInt("cup"));
        int expInc = p.rightNum * rules.optInt("expPerRight", 5);
        int originLevel = personal.optInt("level", 1);
        int exp = personal.optInt("exprienceSorce") + expInc;
        int level = levelFor(exp, originLevel);
        JSONObject r = new JSONObject();
        int scoreInc = expInc;
        if (!p.robot()) {
            personal.put("cup", personal.optInt("cup") + cupInc);
            personal.put("exprienceSorce", exp);
            personal.put("level", level);
            if (cmp > 0) {
                int before = GymRoutes.boxes(p.student).size();
                GymRoutes.winBox(state, p.student);
                List<JSONObject> boxes = GymRoutes.boxes(p.student);
                if (boxes.size() > before) {
                    r.put("box", GymRoutes.publicBox(boxes.get(boxes.size() - 1)));
                }
            }
            JSONObject entry = new JSONObject();
            entry.put("opponentId", Integer.parseInt(p.opponent.id()));
            entry.put("opponentRightNum", String.valueOf(p.opponent.rightNum));
            entry.put("selfRightNum", String.valueOf(p.rightNum));
            entry.put("level", personal(p.opponent.student).optInt("level", p.opponent.student.optInt("level")));
            entry.put("cupInc", String.valueOf(cupInc));
            entry.put("isWin", cmp > 0 ? 1 : cmp < 0 ? 2 : 0);
            entry.put("userName", p.opponent.student.optString("userName"));
            JSONObject school = state.schools.get(p.opponent.student.optString("schoolID"));
            entry.put("school", school != null ? school.optString("schoolName") : p.opponent.student.optString("school"));
            entry.put("headPhoto", p.opponent.student.optString("headPhoto"));
            entry.put("addTime", State.now() / 1000);
            entry.put("winType", winType);
            entry.put("matchType", p.matchType);
            entry.put("matchID", p.matchID);
            entry.put("answered", p.answered);
            entry.put("right", p.rightNum);
            if (p.matchType == ChampionRoutes.VICTORY && p.matchID.matches("\\d+")) {
                r.put("reward", ChampionRoutes.recordBattle(state, p.student, Integer.parseInt(p.matchID), cmp));
            }
            if (p.matchType == ClassMatchRoutes.CLASS_MATCH && p.matchID.matches("\\d+")) {
                // In a class match the score is what the battle added to the match.
                scoreInc = ClassMatchRoutes.recordBattle(state, p.student, Integer.parseInt(p.matchID), cmp);
            }
            if (!p.student.has("pkHistory")) {
                p.student.put("pkHistory", new JSONArray());
            }
            p.student.getJSONArray("pkHistory").put(entry);
        }
        r.put("studentID", Integer.parseInt(p.id()));
        r.put("cupInc", cupInc);
        r.put("leftHealthPoint", p.hp);
        r.put("scoreInc", scoreInc);
        r.put("rightNum", p.rightNum);
        r.put("incrEnExperience", expInc);
        r.put("curEnExperience", exp);
        r.put("originEnLevel", originLevel);
        r.put("newEnLevel", level);
        r.put("experienceTouchTop", 0);
        r.put("oppoStatus", p.opponent.hp == 0 ? 1 : 0);
        r.put("rightWords", words(p, p.rightWords));
        r.put("wrongWords", words(p, p.wrongWords));
        return r;
    }

    private JSONArray words(Player p, List<String> ids) throws JSONException {
        JSONArray out = new JSONArray();
        for (String id : ids) {
            for (JSONObject q : p.battle.questions) {
                if (q.optString("wordID").equals(id)) {
                    JSONObject w = new JSONObject();
                    w.put("wordID", Integer.parseInt(id));
                    w.put("wordContent", q.optString("wordContent"));
                    w.put("translation", q.optString("translation"));
                    out.put(w);
                    break;
                }
            }
        }
        return out;
    }

    /** The options of a choice question (a JSON array in "options"), else null. */
    static JSONArray options(JSONObject question) {
        try {
            return new JSONArray(question.optString("options"));
        } catch (JSONException e) {
            return null;
        }
    }

    /** A copy of the question with its word as content {text}; a choice question's options go out as the app reads them: items coded A, B, ... */
    static JSONObject choice(JSONObject question) throws JSONException {
        JSONObject out = new JSONObject(question.toString());
        // The question's word goes out as the app reads a battle question: content {text}.
        if (!(question.opt("content") instanceof JSONObject)) {
            out.put("content", new JSONObject().put("text", question.optString("content")));
        }
        JSONArray options = options(question);
        if (options != null) {
            JSONArray items = new JSONArray();
            for (int i = 0; i < options.length(); i++) {
                items.put(new JSONObject().put("itemCode", String.valueOf((char) ('A' + i)))
                        .put("questionItem", options.getString(i)));
            }
            out.put("itemList", items);
            out.put("rightAnswer", rightAnswer(question));
        }
        return out;
    }

    /** The answer the app sends for the right choice: the right option's code, else the seeded answer. */
    static String rightAnswer(JSONObject question) {
        JSONArray options = options(question);
        for (int i = 0; options != null && i < options.length(); i++) {
            if (options.optString(i).equals(question.optString("rightAnswer"))) {
                return String.valueOf((char) ('A' + i));
            }
        }
        return question.optString("rightAnswer");
    }

    private static JSONObject find(Battle battle, String questionID) {
        for (JSONObject q : battle.questions) {
            if (q.optString("questionID").equals(questionID)) {
                return q;
            }
        }
        return null;
    }

    private static JSONObject personal(JSONObject student) throws JSONException {
        JSONObject gym = student.optJSONObject("gym");
        if (gym == null) {
            gym = new JSONObject();
            student.put("gym", gym);
        }
        JSONObject personal = gym.optJSONObject("personalInfo");
        if (personal == null) {
            personal = new JSONObject();
            gym.put("personalInfo", personal);
        }
        return personal;
    }

    private static int cup(JSONObject student) throws JSONException {
        JSONObject gym = student.optJSONObject("gym");
        JSONObject personal = gym == null ? null : gym.optJSONObject("personalInfo");
        return personal != null ? personal.optInt("cup") : student.optInt("cup");
    }

    /** The highest gym whose minCup the cups reach. */
    private JSONObject gymFor(int cup) {
        JSONObject config = state.seed.optJSONObject("gymConfig");
        JSONArray gyms = config == null ? null : config.optJSONArray("gym");
        JSONObject found = null;
        for (int i = 0; gyms != null && i < gyms.length(); i++) {
            JSONObject gym = gyms.optJSONObject(i);
            if (gym.optInt("minCup") <= cup && (found == null || gym.optInt("minCup") >= found.optInt("minCup"))) {
                found = gym;
            }
        }
        return found;
    }

    /** The seed's gymConfig.levelExperienceMap entry of the level, or null. */
    static JSONObject levelEntry(State state, int level) {
        JSONObject config = state.seed.optJSONObject("gymConfig");
        JSONArray map = config == null ? null : config.optJSONArray("levelExperienceMap");
        for (int i = 0; map != null && i < map.length(); i++) {
            if (map.optJSONObject(i).optInt("level") == level) {
                return map.optJSONObject(i);
            }
        }
        return null;
    }

    private int maxHp(JSONObject student) throws JSONException {
        JSONObject entry = levelEntry(state, student.has("gym") ? personal(student).optInt("level", 1)
                : student.optInt("level", 1));
        return entry == null ? rules().optInt("defaultHp", 100) : entry.optInt("hp");
    }

    private int levelFor(int exp, int current) {
        JSONObject config = state.seed.optJSONObject("gymConfig");
        JSONArray map = config == null ? null : config.optJSONArray("levelExperienceMap");
        int level = current;
        for (int i = 0; map != null && i < map.length(); i++) {
            JSONObject entry = map.optJSONObject(i);
            if (exp >= entry.optInt("minExp") && entry.optInt("level") > level) {
                level = entry.optInt("level");
            }
        }
        return level;
    }
}
