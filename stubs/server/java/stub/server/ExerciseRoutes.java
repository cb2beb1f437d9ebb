// Stand-in for the app's backend: unit practice endpoints (unit list, exercise record, questions, answer
// submission scored against the seeded right answers, turn-in, result, class rank).
package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.server.State.Record;
import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

final class ExerciseRoutes {

    /** Error code of an answer or turn-in for an exercise already handed in. */
    static final int ALREADY_TURNED_IN = 270015;

    private ExerciseRoutes() {
    }

    static void register(StubServer server, final State state) {
        server.route("exam/student/unit-list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                return Reply.ok(unitList(state, call.user));
            }
        });
        server.route("exam/exercise/buffer", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                String unitID = call.param("unitId");
                String type = call.param("type");
                if (state.questionsOf(unitID, type).isEmpty()) {
                    return Reply.fail(30001, "参数校验失败");
                }
                Record record = openRecord(state, call.user.getString("studentID"), unitID, type);
                return Reply.ok(recordJson(state, record));
            }
        });
        server.route("exam/exercise/start", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                Record record = ownRecord(state, call, call.param("record_id"));
                if (record == null) {
                    return call.user == null ? Reply.noUser() : Reply.fail(40502, "没有找到记录");
                }
                JSONObject data = new JSONObject();
                data.put("currentIndex", record.answers.size() < record.questionIDs.size()
                        ? record.answers.size() : 0);
                data.put("timeUsed", record.timeUsed());
                data.put("examStatus", record.finished ? "1" : "0");
                data.put("joinStatus", record.answers.isEmpty() ? "0" : "1");
                JSONObject type = exerciseType(state, record.type);
                if (type != null && type.has("dim2Display")) {
                    data.put("dim2Display", new JSONObject(type.getJSONObject("dim2Display").toString()));
                }
                JSONArray list = new JSONArray();
                int answerTime = 0;
                for (String id : record.questionIDs) {
                    list.put(questionJson(state, record, id));
                    JSONObject allTime = state.questions.get(id).optJSONObject("allTime");
                    answerTime += allTime == null ? 0 : allTime.optInt("AnswerTime");
                }
                data.put("questionList", list);
                // The answer sheet's time to check the answers: the questions' answer times again.
                data.put("remainTime", answerTime);
                return Reply.ok(data);
            }
        });
        server.route("exam/exercise/commit-answer", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                Record record = ownRecord(state, call, call.body.optString("recordId"));
                if (record == null) {
                    return call.user == null ? Reply.noUser() : Reply.fail(40502, "没有找到记录");
                }
                if (record.finished) {
                    return Reply.fail(ALREADY_TURNED_IN, "已经交卷");
                }
                JSONObject answer = keepAnswer(state, record, call.body.optJSONObject("answerDetail"));
                if (answer == null) {
                    return Reply.fail(40178, "题目记录错误");
                }
                String questionID = answer.getString("questionID");
                double rate = answer.getDouble("rightRate");
                JSONObject data = new JSONObject();
                data.put("questionID", questionID);
                data.put("isRight", answer.getInt("isRight"));
                data.put("rightRate", rate);
                data.put("currentIndex", record.answers.size());
                return Reply.ok(data);
            }
        });
        server.route("exam/exercise/finish", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                Record record = ownRecord(state, call, call.param("recordId"));
                if (record == null) {
                    return call.user == null ? Reply.noUser() : Reply.fail(40502, "没有找到记录");
                }
                if (record.finished) {
                    return Reply.fail(ALREADY_TURNED_IN, "已经交卷");
                }
                record.finished = true;
                record.finishTime = State.now();
                JSONObject data = new JSONObject();
                data.put("recordID", record.recordID);
                data.put("rightRate", record.rightRate());
                data.put("star", star(record.rightRate()));
                return Reply.ok(data);
            }
        });
        server.route("exam/exercise/result", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                Record record = ownRecord(state, call, call.param("recordId"));
                if (record == null) {
                    return call.user == null ? Reply.noUser() : Reply.fail(40502, "没有找到记录");
                }
                JSONObject data = recordJson(state, record);
                data.put("isAccount", record.finished ? 1 : 0);
                return Reply.ok(data);
            }
        });
        server.route("exam/student/exercise-list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                return Reply.ok(rank(state, call.user, call.param("unit_id"), call.param("type")));
            }
        });
    }

    static JSONObject unitList(State state, JSONObject user) throws JSONException {
        JSONObject data = new JSONObject();
        JSONObject clazz = state.classOf(user);
        JSONObject book = clazz == null ? null : findBook(state, clazz.optString("bookID"));
        if (book == null) {
            data.put("isInTeacherClass", 0);
            return data;
        }
        data.put("isInTeacherClass", 1);
        data.put("classID", clazz.optString("classID"));
        data.put("bookID", book.optString("bookID"));
        data.put("bookName", book.optString("bookName"));
        data.put("editionID", book.optString("editionID"));
        data.put("editionName", book.optString("editionName"));
        JSONArray types = state.arraySection("exerciseTypes");
        JSONArray units = book.optJSONArray("units");
        JSONArray unitList = new JSONArray();
        String cursor = null;
        for (int i = 0; units != null && i < units.length(); i++) {
            JSONObject unit = units.getJSONObject(i);
            String unitID = unit.optString("unitID");
            JSONObject item = new JSONObject();
            item.put("unitID", unitID);
            item.put("name", unit.optString("name"));
            item.put("title", unit.optString("title"));
            JSONArray tests = new JSONArray();
            boolean done = true;
            for (int t = 0; t < types.length(); t++) {
                JSONObject type = types.getJSONObject(t);
                String typeID = type.optString("type");
                List<JSONObject> questions = state.questionsOf(unitID, typeID);
                Record best = best(state, user.getString("studentID"), unitID, typeID);
                Record last = last(state, user.getString("studentID"), unitID, typeID);
                JSONObject test = new JSONObject();
                test.put("name", type.optString("name"));
                test.put("type", type.optInt("type"));
                test.put("status", questions.isEmpty() ? 0 : 1);
                test.put("exerciseRightRate", best == null ? 0.0 : best.rightRate());
                test.put("star", best == null ? 0 : star(best.rightRate()));
                test.put("enableButton", questions.isEmpty() ? 0 : 1);
                test.put("totalWord", wordCount(questions));
                test.put("issueWord", best == null ? 0 : wrongWordCount(state, best));
                test.put("lastRightRate", last == null ? 0 : (int) Math.round(last.rightRate() * 100));
                tests.put(test);
                if (!questions.isEmpty() && best == null) {
                    done = false;
                }
            }
            item.put("testList", tests);
            unitList.put(item);
            if (cursor == null && !done) {
                cursor = unitID;
            }
        }
        data.put("unitList", unitList);
        data.put("unitIDCursor", cursor != null ? cursor
                : units != null && units.length() > 0 ? units.getJSONObject(0).optString("unitID") : "0");
        return data;
    }

    private static JSONObject findBook(State state, String bookID) {
        JSONArray books = state.seed.optJSONArray("books");
        for (int i = 0; books != null && i < books.length(); i++) {
            JSONObject book = books.optJSONObject(i);
            if (book != null && book.optString("bookID").equals(bookID)) {
                return book;
            }
        }
        return null;
    }

    /** The student's unfinished record for the unit and type, or a new one over the unit's questions. */
    static Record openRecord(State state, String studentID, String unitID, String type) {
        for (Record record : state.records.values()) {
            if (!record.finished && record.studentID.equals(studentID)
                    && record.unitID.equals(unitID) && record.type.equals(type)) {
                return record;
            }
        }
        Record record = new Record();
        record.recordID = state.newId();
        record.studentID = studentID;
        record.unitID = unitID;
        record.type = type;
        record.createTime = State.now();
        for (JSONObject question : state.questionsOf(unitID, type)) {
            record.questionIDs.add(question.optString("questionID"));
        }
        state.records.put(record.recordID, record);
        return record;
    }

    private static Record ownRecord(State state, Call call, String recordID) {
        Record record = state.records.get(recordID);
        if (call.user == null || record == null || !record.examID.isEmpty()
                || !record.studentID.equals(call.user.optString("studentID"))) {
            return null;
        }
        return record;
    }

    private static Record best(State state, String studentID, String unitID, String type) {
        Record best = null;
        for (Record record : state.records.values()) {
            if (record.finished && record.studentID.equals(studentID) && record.unitID.equals(unitID)
                    && record.type.equals(type) && (best == null || record.rightRate() > best.rightRate())) {
                best = record;
            }
        }
        return best;
    }

    private static Record last(State state, String studentID, String unitID, String type) {
        Record last = null;
        for (Record record : state.records.values()) {
            if (record.finished && record.studentID.equals(studentID) && record.unitID.equals(unitID)
                    && record.type.equals(type) && (last == null || record.finishTime >= last.finishTime)) {
                last = record;
            }
        }
        return last;
    }

    /** Stars on the app's 0 to 10 half-star scale. */
    static int star(double rightRate) {
        return (int) Math.round(rightRate * 10);
    }

    private static int wordCount(List<JSONObject> questions) {
        List<String> words = new ArrayList<>();
        for (JSONObject question : questions) {
            String word = question.optString("wordID");
            if (!words.contains(word)) {
                words.add(word);
            }
        }
        return words.size();
    }

    private static int wrongWordCount(State state, Record record) {
        List<String> words = new ArrayList<>();
        for (Map.Entry<String, JSONObject> entry : record.answers.entrySet()) {
            String word = state.questions.get(entry.getKey()).optString("wordID");
            if (entry.getValue().optInt("isRight") == 0 && !words.contains(word)) {
                words.add(word);
            }
        }
        return words.size();
    }

    /**
     * The share of the answer that is right: a choice or spelling must equal the seeded right
     * answer (case and outer spaces aside); a gap fill counts its right blanks; a spoken answer
     * keeps the rate the speech engine gave it, as the seed has no text to compare.
     */
    static double score(JSONObject question, Object given, double engineRate) throws JSONException {
        int dim = question.optInt("questionDim");
        if (dim >= 30 && dim <= 35) {
            return Math.max(0, Math.min(1, engineRate));
        }
        String right = question.optString("rightAnswer");
        if (given instanceof JSONObject) {
            JSONObject blanks = new JSONObject(right);
            if (blanks.length() == 0) {
                return 0;
            }
            int hits = 0;
            for (Iterator<String> it = blanks.keys(); it.hasNext(); ) {
                String blank = it.next();
                if (same(blanks.optString(blank), ((JSONObject) given).optString(blank))) {
                    hits++;
                }
            }
            return (double) hits / blanks.length();
        }
        return same(right, given == null ? "" : given.toString()) ? 1 : 0;
    }

    /** Scores an ExamAnswer's answerDetail and keeps it on the record; null if the question is not in it. */
    static JSONObject keepAnswer(State state, Record record, JSONObject detail) throws JSONException {
        String questionID = detail == null ? "" : detail.optString("questionID");
        if (!record.questionIDs.contains(questionID)) {
            return null;
        }
        JSONObject userAnswer = detail.optJSONObject("userAnswer");
        JSONObject answer = new JSONObject();
        Object given = userAnswer == null ? "" : userAnswer.opt("answer");
        answer.put("questionID", questionID);
        answer.put("answer", given == null ? "" : given);
        double rate = score(state.questions.get(questionID), given,
                userAnswer == null ? 0 : userAnswer.optDouble("rightRate", 0));
        answer.put("rightRate", rate);
        answer.put("isRight", rate >= 0.6 ? 1 : 0);
        answer.put("timeUsed", detail.optLong("timeUsed"));
        record.answers.put(questionID, answer);
        return answer;
    }

    private static boolean same(String right, String given) {
        return !right.trim().isEmpty() && right.trim().equalsIgnoreCase(given.trim());
    }

    /** One question as ExamQuestion.parse reads it, with the record's answer if one was given. */
    static JSONObject questionJson(State state, Record record, String questionID) throws JSONException {
        JSONObject seed = state.questions.get(questionID);
        JSONObject out = new JSONObject();
        out.put("questionID", questionID);
        out.put("questionDim", seed.optInt("questionDim"));
        out.put("dimName", seed.optString("dimName"));
        out.put("wordID", seed.optString("wordID"));
        out.put("answerTime", seed.optString("answerTime"));
        out.put("rightAnswer", seed.optString("rightAnswer"));
        out.put("showType", seed.optInt("showType"));
        if (seed.has("answerExplain")) {
            out.put("answerExplain", seed.getJSONObject("answerExplain").toString());
        }
        if (seed.has("allTime")) {
            out.put("allTime", seed.getJSONObject("allTime").toString());
        }
        if (seed.has("content")) {
            out.put("content", new JSONObject(seed.getJSONObject("content").toString()));
        }
        if (seed.has("itemList")) {
            out.put("itemList", new JSONArray(seed.getJSONArray("itemList").toString()));
        }
        JSONObject answer = record.answers.get(questionID);
        out.put("isAnswered", answer == null ? 0 : 1);
        Integer listened = record.listens.get(questionID);
        out.put("leftTimes", Math.max(0, seed.optInt("listenTimes", 1) - (listened == null ? 0 : listened)));
        if (answer != null) {
            out.put("rightRate", answer.optDouble("rightRate"));
            out.put("isRight", answer.optInt("isRight"));
            out.put("userAnswer", new JSONObject().put("answer", answer.get("answer")));
        }
        return out;
    }

    /** The record as ExerciseRecord / ExerciseDetail read it; questions grouped by word. */
    static JSONObject recordJson(State state, Record record) throws JSONException {
        JSONObject data = new JSONObject();
        boolean first = best(state, record.studentID, record.unitID, record.type) == null;
        data.put("recordID", record.recordID);
        data.put("exerciseID", record.unitID + record.type);
        data.put("exerciseName", exerciseName(state, record.type));
        data.put("type", Integer.parseInt(record.type));
        data.put("questionCount", record.questionIDs.size());
        List<JSONObject> questions = new ArrayList<>();
        for (String id : record.questionIDs) {
            questions.add(state.questions.get(id));
        }
        data.put("wordCount", wordCount(questions));
        data.put("timeUsed", record.timeUsed());
        data.put("rightRate", record.rightRate());
        data.put("star", star(record.rightRate()));
        data.put("enableButton", 1);
        data.put("currentIndex", record.answers.size());
        data.put("isFinish", record.finished ? 1 : 0);
        data.put("isFirst", first && !record.finished ? 1 : 0);
        data.put("questionList", sections(state, record));
        return data;
    }

    /** The record's questions grouped by word, as ExamResult.ExamSection reads them. */
    static JSONArray sections(State state, Record record) throws JSONException {
        Map<String, JSONArray> byWord = new LinkedHashMap<>();
        for (String id : record.questionIDs) {
            String word = state.questions.get(id).optString("wordContent");
            if (!byWord.containsKey(word)) {
                byWord.put(word, new JSONArray());
            }
            byWord.get(word).put(questionJson(state, record, id));
        }
        JSONArray sections = new JSONArray();
        for (Map.Entry<String, JSONArray> entry : byWord.entrySet()) {
            sections.put(new JSONObject().put("wordContent", entry.getKey()).put("questionList", entry.getValue()));
        }
        return sections;
    }

    private static String exerciseName(State state, String type) {
        JSONObject exerciseType = exerciseType(state, type);
        return exerciseType == null ? "" : exerciseType.optString("name");
    }

    /** The seed's exercise type entry (name, dim2Display: each dim's instruction), or null. */
    private static JSONObject exerciseType(State state, String type) {
        JSONArray types = state.seed.optJSONArray("exerciseTypes");
        for (int i = 0; types != null && i < types.length(); i++) {
            if (types.optJSONObject(i).optString("type").equals(type)) {
                return types.optJSONObject(i);
            }
        }
        return null;
    }

    /** Classmates' best finished records for the unit and type, best rate first, then less time. */
    static JSONObject rank(State state, JSONObject user, String unitID, String type) throws JSONException {
        List<Record> bests = new ArrayList<>();
        for (JSONObject student : state.students.values()) {
            boolean classmate = student == user || (!user.optString("classID").isEmpty()
                    && user.optString("classID").equals(student.optString("classID")));
            Record best = classmate ? best(state, student.optString("studentID"), unitID, type) : null;
            if (best != null) {
                bests.add(best);
            }
        }
        Collections.sort(bests, new Comparator<Record>() {
            @Override
            public int compare(Record a, Record b) {
                int byRate = Double.compare(b.rightRate(), a.rightRate());
                return byRate != 0 ? byRate : Long.compare(a.timeUsed(), b.timeUsed());
            }
        });
        JSONObject data = new JSONObject();
        JSONArray list = new JSONArray();
        int selfRank = 0;
        for (int i = 0; i < bests.size(); i++) {
            Record record = bests.get(i);
            JSONObject student = state.students.get(record.studentID);
            if (student == user) {
                selfRank = i + 1;
            }
            JSONObject item = new JSONObject();
            item.put("studentID", record.studentID);
            item.put("headPhoto", student.optString("headPhoto"));
            item.put("studentName", student.optString("userName"));
            item.put("rightRate", record.rightRate());
            item.put("rank", i + 1);
            item.put("star", star(record.rightRate()));
            list.put(item);
        }
        data.put("selfRank", selfRank);
        data.put("list", list);
        return data;
    }
}
