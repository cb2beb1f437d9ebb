// Stand-in for the app's backend: the tribe boss (class monster) over the gym websocket. Each class in the
// seed's "classMonsters" has a monster; its members join the fight (a number of times a day), a right
// answer hits the monster for its "monsterBasicDamage", a wrong one lets the monster hit the student for
// its "monsterMaxDamage". The monster is beaten at 0 health; every student who hit it may take the rewards.
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BossFight {

    static final int RESTING = 0;
    static final int OPEN = 1;
    static final int BEATEN = 2;
    static final int FIGHTING = 3;
    /** studentLeftMonsterBattle types. */
    static final int LEFT_DROPPED = 0;
    static final int LEFT_KO = 1;
    static final int LEFT_QUIT = 2;

    private final State state;
    private final Map<String, Monster> monsters = new LinkedHashMap<>();

    BossFight(State state) {
        this.state = state;
    }

    /** A student in the fight. */
    static class Fighter {
        final GymSocket socket;
        final JSONObject student;
        Monster monster;
        int originHp;
        int hp;

        Fighter(GymSocket socket, JSONObject student) {
            this.socket = socket;
            this.student = student;
        }

        String id() {
            return student.optString("studentID");
        }
    }

    /** A class monster's running state. */
    static class Monster {
        JSONObject seed;
        int leftHp;
        Map<String, Integer> damage = new LinkedHashMap<>();
        /** Joins and bought chances per "studentID@day". */
        Map<String, Integer> joins = new LinkedHashMap<>();
        Map<String, Integer> bought = new LinkedHashMap<>();
        List<String> rewarded = new ArrayList<>();
        List<Fighter> fighters = new ArrayList<>();
        String lastHit = "";

        String id() {
            return seed.optString("classMonsterID");
        }
    }

    /** The class monster of the student's class, or null. */
    Monster monsterOf(JSONObject student) throws JSONException {
        JSONArray all = state.seed.optJSONArray("classMonsters");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject seed = all.getJSONObject(i);
            if (!student.optString("classID").isEmpty() && seed.optString("classID").equals(student.optString("classID"))) {
                Monster monster = monsters.get(seed.optString("classMonsterID"));
                if (monster == null) {
                    monster = new Monster();
                    monster.seed = seed;
                    monster.leftHp = seed.optInt("monsterOriginHp");
                    monsters.put(monster.id(), monster);
                }
                return monster;
            }
        }
        return null;
    }

    Monster monster(String classMonsterID) {
        return monsters.get(classMonsterID);
    }

    int status(Monster monster) {
        if (monster.leftHp <= 0) {
            return BEATEN;
        }
        if (State.now() / 1000 < monster.seed.optLong("openTime")) {
            return RESTING;
        }
        return monster.fighters.isEmpty() ? OPEN : FIGHTING;
    }

    /** 0: no reward; 1: a reward waits; 2: taken. */
    int rewardStatus(Monster monster, JSONObject student) {
        if (monster.rewarded.contains(student.optString("studentID"))) {
            return 2;
        }
        return status(monster) == BEATEN && monster.damage.containsKey(student.optString("studentID")) ? 1 : 0;
    }

    static String today(JSONObject student) {
        return student.optString("studentID") + "@" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(State.now()));
    }

    private static int count(Map<String, Integer> counts, String key) {
        Integer n = counts.get(key);
        return n == null ? 0 : n;
    }

    int chancesLeft(Monster monster, JSONObject student) {
        String key = today(student);
        return Math.max(0, monster.seed.optInt("attendBattleChances") + count(monster.bought, key) - count(monster.joins, key));
    }

    /** One more chance today for the seed's "battleChanceDiamonds"; false if the diamonds are short. */
    boolean buyChance(Monster monster, JSONObject student) throws JSONException {
        JSONObject personal = ClassRoutes.personal(student);
        int cost = monster.seed.optInt("battleChanceDiamonds");
        if (personal.optInt("diamondCount") < cost) {
            return false;
        }
        personal.put("diamondCount", personal.optInt("diamondCount") - cost);
        monster.bought.put(today(student), count(monster.bought, today(student)) + 1);
        return true;
    }

    void entrance(GymSocket socket, JSONObject student) throws JSONException {
        Monster monster = monsterOf(student);
        if (monster == null) {
            socket.send("getMonsterEntranceFail", new JSONObject().put("desc", "你还没有加入班级"));
            return;
        }
        JSONObject m = new JSONObject();
        m.put("classMonsterID", monster.id());
        m.put("monsterName", monster.seed.optString("monsterName"));
        m.put("monsterHeadPhoto", monster.seed.optString("monsterHeadPhoto"));
        m.put("monsterStatus", status(monster));
        int origin = monster.seed.optInt("monsterOriginHp");
        m.put("monsterLostHpPencent", origin == 0 ? 0 : (origin - Math.max(0, monster.leftHp)) * 100L / origin);
        m.put("openTimeDesc", monster.seed.optString("openTimeDesc"));
        m.put("battleDesc", monster.fighters.isEmpty() ? "" : monster.fighters.size() + "人正在攻击怪兽");
        m.put("rewardStatus", String.valueOf(rewardStatus(monster, student)));
        socket.send("getMonsterEntranceAck", new JSONObject().put("allPassed", "0").put("monster", m));
    }

    void detail(GymSocket socket, JSONObject student, JSONObject params) throws JSONException {
        Monster monster = monsterOf(student);
        if (monster == null || !monster.id().equals(params.optString("classMonsterID"))) {
            socket.send("getMonsterBattleDetailFail", new JSONObject().put("desc", "怪兽不存在"));
            return;
        }
        JSONObject d = new JSONObject();
        String[] copied = {"monsterName", "monsterHeadPhoto", "monsterOriginHp", "monsterBasicDamage",
                "monsterMaxDamage", "monsterDesc", "monsterSaying", "prizeID", "flushSpan", "buyAttendChanceAlert",
                "openTime", "rewards"};
        for (String key : copied) {
            if (monster.seed.has(key)) {
                d.put(key, monster.seed.get(key));
            }
        }
        d.put("classMonsterID", Integer.parseInt(monster.id()));
        d.put("monsterStatus", status(monster));
        d.put("monsterLeftHp", Math.max(0, monster.leftHp));
        d.put("inBattleNum", monster.fighters.size());
        d.put("attendBattleChanges", chancesLeft(monster, student));
        d.put("rewardStatus", rewardStatus(monster, student));
        d.put("damageRank", rank(monster, student));
        socket.send("getMonsterBattleDetailAck", d);
    }

    private JSONObject rank(Monster monster, JSONObject viewer) throws JSONException {
        List<Map.Entry<String, Integer>> hits = new ArrayList<>(monster.damage.entrySet());
        hits.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
        JSONObject rank = new JSONObject();
        JSONArray attended = new JSONArray();
        JSONObject self = null;
        for (int i = 0; i < hits.size(); i++) {
            JSONObject student = state.students.get(hits.get(i).getKey());
            JSONObject member = member(student, i + 1, hits.get(i).getValue());
            attended.put(member);
            if (student == viewer) {
                self = member;
            }
        }
        JSONArray unattended = new JSONArray();
        for (JSONObject student : ClassRoutes.members(state, state.classes.get(monster.seed.optString("classID")))) {
            if (!monster.damage.containsKey(student.optString("studentID"))) {
                unattended.put(member(student, 0, 0));
            }
        }
        rank.put("self", self != null ? self : member(viewer, 0, 0));
        rank.put("attendedBattleMembers", attended);
        rank.put("unAttendedMembers", unattended);
        return rank;
    }

    private static JSONObject member(JSONObject student, int rank, int damage) throws JSONException {
        return new JSONObject().put("rank", rank).put("level", ClassRoutes.personal(student).optInt("level", 1))
                .put("userName", student.optString("userName")).put("userPhoto", student.optString("headPhoto"))
                .put("damage", damage);
    }

    Fighter join(GymSocket socket, JSONObject student, JSONObject params) throws JSONException {
        Monster monster = monsterOf(student);
        if (monster == null || !monster.id().equals(params.optString("classMonsterID"))) {
            socket.send("joinMonsterBattleFail", new JSONObject().put("desc", "怪兽不存在"));
            return null;
        }
        int status = status(monster);
        if (status == RESTING || status == BEATEN) {
            socket.send("joinMonsterBattleFail", new JSONObject().put("desc", status == RESTING ? "怪兽正在休息" : "怪兽已被打败"));
            return null;
        }
        if (chancesLeft(monster, student) == 0) {
            socket.send("joinMonsterBattleFail", new JSONObject().put("desc", "今天的攻击次数已用完"));
            return null;
        }
        monster.joins.put(today(student), count(monster.joins, today(student)) + 1);
        Fighter fighter = new Fighter(socket, student);
        fighter.monster = monster;
        JSONObject entry = GymPk.levelEntry(state, ClassRoutes.personal(student).optInt("level", 1));
        fighter.originHp = entry == null ? 100 : entry.optInt("hp");
        fighter.hp = fighter.originHp;
        JSONObject joined = fighterJson(fighter);
        for (Fighter other : monster.fighters) {
            other.socket.send("studentJoinMonsterBattle", joined);
        }
        monster.fighters.add(fighter);
        JSONObject info = new JSONObject();
        info.put("inBattleNum", monster.fighters.size());
        JSONArray questions = new JSONArray();
        JSONArray pool = state.seed.optJSONArray("pkQuestions");
        for (int i = 0; pool != null && i < pool.length(); i++) {
            // A choice question's options go out as QuestionInfo reads them: items coded A, B, ...
            questions.put(GymPk.choice(pool.getJSONObject(i)));
        }
        info.put("questionList", questions);
        info.put("self", joined);
        info.put("monster", monsterJson(monster));
        JSONArray list = new JSONArray();
        for (Fighter other : monster.fighters) {
            list.put(fighterJson(other));
        }
        info.put("inBattleList", list);
        socket.send("joinMonsterBattleSucc", info);
        return fighter;
    }

    private JSONObject fighterJson(Fighter fighter) throws JSONException {
        JSONObject f = new JSONObject();
        f.put("studentID", Integer.parseInt(fighter.id()));
        f.put("name", fighter.student.optString("userName"));
        JSONObject clazz = state.classOf(fighter.student);
        f.put("className", clazz == null ? "" : clazz.optString("className"));
        f.put("headPhoto", fighter.student.optString("headPhoto"));
        f.put("originHp", fighter.originHp);
        f.put("leftHp", fighter.hp);
        return f;
    }

    private JSONObject monsterJson(Monster monster) throws JSONException {
        JSONObject m = new JSONObject();
        m.put("studentID", Integer.parseInt(monster.id()));
        m.put("name", monster.seed.optString("monsterName"));
        m.put("headPhoto", monster.seed.optString("monsterHeadPhoto"));
        m.put("originHp", monster.seed.optInt("monsterOriginHp"));
        m.put("leftHp", Math.max(0, monster.leftHp));
        m.put("monsterStatus", status(monster));
        return m;
    }

    void submit(Fighter fighter, JSONObject params) throws JSONException {
        Monster monster = fighter.monster;
        if (status(monster) == BEATEN || !monster.fighters.contains(fighter)) {
            fighter.socket.send("submitQuestionFail", new JSONObject().put("desc", "怪兽已被打败"));
            return;
        }
        JSONObject question = null;
        JSONArray pool = state.seed.optJSONArray("pkQuestions");
        for (int i = 0; pool != null && i < pool.length(); i++) {
            if (pool.getJSONObject(i).optString("questionID").equals(params.optString("questionID"))) {
                question = pool.getJSONObject(i);
            }
        }
        if (question == null) {
            fighter.socket.send("submitQuestionFail", new JSONObject().put("desc", "题目记录错误"));
            return;
        }
        boolean right = GymPk.rightAnswer(question).trim().equalsIgnoreCase(params.optString("answer").trim());
        if (right) {
            int hit = Math.min(monster.seed.optInt("monsterBasicDamage"), monster.leftHp);
            monster.leftHp -= hit;
            Integer before = monster.damage.get(fighter.id());
            monster.damage.put(fighter.id(), (before == null ? 0 : before) + hit);
            monster.lastHit = fighter.id();
            JSONObject result = new JSONObject();
            result.put("studentId", fighter.id());
            result.put("isRight", 1);
            result.put("damagePoint2Monster", hit);
            result.put("monsterLeftHealthPoint", Math.max(0, monster.leftHp));
            result.put("selfHealthPoint", fighter.hp);
            fighter.socket.send("submitQuestionAck", result);
            for (Fighter other : monster.fighters) {
                if (other != fighter) {
                    other.socket.send("studentAttackedMonster", result);
                }
            }
            if (monster.leftHp <= 0) {
                for (Fighter other : new ArrayList<>(monster.fighters)) {
                    end(other);
                }
            }
        } else {
            int hit = Math.min(monster.seed.optInt("monsterMaxDamage"), fighter.hp);
            fighter.hp -= hit;
            JSONObject ack = new JSONObject();
            ack.put("studentId", fighter.id());
            ack.put("isRight", 0);
            ack.put("damagePoint2Monster", 0);
            ack.put("monsterLeftHealthPoint", Math.max(0, monster.leftHp));
            ack.put("selfHealthPoint", fighter.hp);
            fighter.socket.send("submitQuestionAck", ack);
            JSONObject attack = new JSONObject();
            attack.put("monsterStatus", status(monster));
            attack.put("monsterHeadPhoto", monster.seed.optString("monsterHeadPhoto"));
            attack.put("attackedStudents", new JSONArray().put(new JSONObject().put("studentID", Integer.parseInt(fighter.id()))
                    .put("studentDecHealthPoint", hit).put("studentHealthPoint", fighter.hp)));
            for (Fighter other : monster.fighters) {
                other.socket.send("monsterAttackedStudents", attack);
            }
            if (fighter.hp <= 0) {
                leave(fighter, LEFT_KO);
            }
        }
    }

    /** The fighter's time is up, it was knocked out or it left: it gets its result and leaves. */
    void leave(Fighter fighter, int type) throws JSONException {
        Monster monster = fighter.monster;
        if (!monster.fighters.contains(fighter)) {
            return;
        }
        JSONObject left = new JSONObject().put("studentID", Integer.parseInt(fighter.id())).put("type", type);
        for (Fighter other : monster.fighters) {
            if (other != fighter) {
                other.socket.send("studentLeftMonsterBattle", left);
            }
        }
        end(fighter);
    }

    private void end(Fighter fighter) throws JSONException {
        Monster monster = fighter.monster;
        monster.fighters.remove(fighter);
        Integer damage = monster.damage.get(fighter.id());
        JSONObject result = new JSONObject();
        result.put("damage2Monster", damage == null ? 0 : damage);
        result.put("monsterLeftHealthPoint", Math.max(0, monster.leftHp));
        result.put("lastHitStudentID", monster.leftHp <= 0 ? monster.lastHit : "");
        result.put("monsterHeadPhoto", monster.seed.optString("monsterHeadPhoto"));
        result.put("monsterOriginHp", monster.seed.optInt("monsterOriginHp"));
        result.put("studentLeftHealthPoint", fighter.hp);
        fighter.socket.send("pkResult", result);
    }

    /** Gives the monster's rewards to a student who hit the beaten monster; null if none is due. */
    JSONArray takeRewards(JSONObject student, String prizeID) throws JSONException {
        Monster monster = monsterOf(student);
        if (monster == null || !monster.seed.optString("prizeID").equals(prizeID)
                || rewardStatus(monster, student) != 1) {
            return null;
        }
        monster.rewarded.add(student.optString("studentID"));
        JSONArray rewards = monster.seed.optJSONArray("rewards");
        JSONArray out = new JSONArray();
        for (int i = 0; rewards != null && i < rewards.length(); i++) {
            JSONObject reward = rewards.getJSONObject(i);
            GymRoutes.give(student, reward.optInt("type"), reward.optInt("count"));
            out.put(new JSONObject(reward.toString()));
        }
        return out;
    }
}
