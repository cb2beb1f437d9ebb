// Stand-in for the app's backend: a teacher's stage tests (exams) of the student's class and the sync-test
// lists (main list, exam history); answers are scored against the seeded right answers.
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.server.State.Record;
import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

final class ExamRoutes {

    static final int NOT_STARTED = 1;
    static final int ONGOING = 2;
    static final int ENDED = 3;
    /** joinStatus: not joined, answering, handed in. */
    static final int JOIN_NONE = 0;
    static final int JOIN_ANSWERING = 1;
    static final int JOIN_DONE = 3;

    private ExamRoutes() {
    }

    static void register(StubServer server, final State state) {
        server.route("exam/list/main-list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONArray tests = new JSONArray();
                int current = 0;
                for (JSONObject exam : exams(state, call.user)) {
                    JSONObject item = item(state, call.user, exam);
                    if (item.optInt("examStatus") != ENDED && item.optInt("joinStatus") != JOIN_DONE) {
                        tests.put(item);
                        current += item.optInt("examStatus") == ONGOING ? 1 : 0;
                    }
                }
                JSONObject data = new JSONObject();
                data.put("currentNum", current);
                data.put("examTestList", tests);
                JSONArray nation = new JSONArray();
                for (JSONObject evaluation : evaluations(state)) {
                    JSONObject item = evaluationItem(state, call.user, evaluation);
                    if (item.optInt("examStatus") != ENDED && item.optInt("joinStatus") != JOIN_DONE) {
                        nation.put(item);
                    }
                }
                data.put("nationMatchList", nation);
                JSONArray classMatches = new JSONArray();
                for (JSONObject card : ClassMatchRoutes.cards(state, call.user, false)) {
                    classMatches.put(card);
                }
                data.put("classMatchList", classMatches);
                data.put("victoryMatchList", new JSONArray());
                return Reply.ok(data);
            }
        });
        server.route("exam/list/exam-history", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                List<JSONObject> done = new ArrayList<>();
                for (JSONObject exam : exams(state, call.user)) {
                    JSONObject item = item(state, call.user, exam);
                    if (item.optInt("examStatus") == ENDED || item.optInt("joinStatus") == JOIN_DONE) {
                        done.add(item);
                    }
                }
                JSONObject data = new JSONObject();
                data.put("examTestList", page(done, call.intParam("page"), call.intParam("size")));
                return Reply.ok(data);
            }
        });
        server.route("exam/student/test-list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                if (state.classOf(call.user) == null) {
                    return Reply.fail(170126, "你还没有加入班级");
                }
                List<JSONObject> all = new ArrayList<>();
                for (JSONObject exam : exams(state, call.user)) {
                    JSONObject item = item(state, call.user, exam);
                    item.put("beginTime", exam.optLong("beginTime"));
                    item.put("endTime", exam.optLong("endTime"));
                    item.put("createTime", exam.optLong("createTime"));
                    item.put("examStatus", String.valueOf(item.optInt("examStatus")));
                    item.put("joinStatus", String.valueOf(item.optInt("joinStatus")));
                    all.add(item);
                }
                return Reply.ok(new JSONObject().put("examList",
                        page(all, call.intParam("page"), call.intParam("size"))));
            }
        });
        server.route("exam/student/preview", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject exam = exam(state, call.user, call.param("exam_id"));
                if (exam == null) {
                    return Reply.fail(40502, "没有找到记录");
                }
                Record sheet = sheet(state, call.user, exam);
                JSONObject data = new JSONObject();
                data.put("examID", exam.optString("examID"));
                data.put("examName", exam.optString("examName"));
                data.put("type", exam.optInt("type"));
                data.put("beginTime", exam.optLong("beginTime"));
                data.put("endTime", exam.optLong("endTime"));
                data.put("createTime", exam.optLong("createTime"));
                data.put("examStatus", status(exam));
                data.put("joinStatus", join(sheet));
                data.put("questionCount", exam.getJSONArray("questionIDs").length());
                data.put("wordCount", wordCount(state, exam));
                data.put("currentIndex", sheet == null ? 0 : sheet.answers.size());
                data.put("consume", exam.optInt("duration"));
                return Reply.ok(data);
            }
        });
        server.route("exam/student/start-test", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject exam = exam(state, call.user, call.param("exam_id"));
                if (exam == null) {
                    return Reply.fail(40502, "没有找到记录");
                }
                if (status(exam) == NOT_STARTED) {
                    return Reply.fail(30001, "考试还未开始");
                }
                Record sheet = sheet(state, call.user, exam);
                if (sheet != null && sheet.finished) {
                    return Reply.fail(ExerciseRoutes.ALREADY_TURNED_IN, "已经交卷");
                }
                if (status(exam) == ENDED) {
                    return Reply.fail(30001, "考试已经结束");
                }
                if (sheet == null) {
                    sheet = newSheet(state, call.user, exam);
                }
                JSONObject data = examData(state, exam, sheet);
                return Reply.ok(data);
            }
        });
        server.route("exam/student/commit-answer", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                Record sheet = ownSheet(state, call, call.body.optString("examStudentId"));
                if (sheet == null) {
                    return call.user == null ? Reply.noUser() : Reply.fail(40502, "没有找到记录");
                }
                JSONObject exam = exam(state, call.user, sheet.examID);
                if (sheet.finished || exam == null || status(exam) == ENDED) {
                    return Reply.fail(ExerciseRoutes.ALREADY_TURNED_IN, "已经交卷");
                }
                return committed(state, call, sheet, exam);
            }
        });
        server.route("exam/student/finish-test", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                Record sheet = ownSheet(state, call, call.param("examStudentId"));
                if (sheet == null) {
                    return call.user == null ? Reply.noUser() : Reply.fail(40502, "没有找到记录");
                }
                return finish(sheet);
            }
        });
        server.route("exam/student/test-result", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                Record sheet = ownSheet(state, call, call.param("examStudentId"));
                if (sheet == null) {
                    return call.user == null ? Reply.noUser() : Reply.fail(40502, "没有找到记录");
                }
                JSONObject data = new JSONObject();
                putResult(state, data, sheet, exam(state, call.user, sheet.examID));
                return Reply.ok(data);
            }
        });
        server.route("match/student-evaluation/result", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                // The app sends the sheet id here, or, before a sheet exists, the evaluation's id.
                Record sheet = ownSheet(state, call, call.param("match_student_id"));
                JSONObject evaluation = sheet != null ? evaluation(state, sheet.examID)
                        : evaluation(state, EVALUATION + call.param("match_student_id"));
                if (evaluation == null) {
                    return Reply.fail(180001, "比赛不存在");
                }
                if (sheet == null) {
                    sheet = sheet(state, call.user, evaluation);
                }
                if (sheet == null) {
                    if (status(evaluation) != ONGOING) {
                        return Reply.fail(180001, status(evaluation) == NOT_STARTED ? "评测还未开始" : "评测已经结束");
                    }
                    sheet = newSheet(state, call.user, evaluation);
                }
                JSONObject data = new JSONObject();
                data.put("matchStudentID", sheet.recordID);
                data.put("name", evaluation.optString("examName"));
                data.put("timeUsed", (int) (((sheet.finished ? sheet.finishTime : State.now()) - sheet.createTime) / 1000));
                data.put("questionCount", sheet.questionIDs.size());
                data.put("endTime", evaluation.optLong("endTime"));
                data.put("currentIndex", sheet.answers.size());
                data.put("joinStatus", join(sheet));
                data.put("examStatus", status(evaluation));
                putResult(state, data, sheet, evaluation);
                return Reply.ok(data);
            }
        });
        server.route("match/student-evaluation/start", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                Record sheet = ownSheet(state, call, call.param("match_student_id"));
                if (sheet == null) {
                    return call.user == null ? Reply.noUser() : Reply.fail(40502, "没有找到记录");
                }
                JSONObject evaluation = evaluation(state, sheet.examID);
                if (sheet.finished) {
                    return Reply.fail(ExerciseRoutes.ALREADY_TURNED_IN, "已经交卷");
                }
                JSONObject data = examData(state, evaluation, sheet);
                data.put("matchID", evaluation.optString("examID").substring(EVALUATION.length()));
                data.put("matchStudentID", sheet.recordID);
                return Reply.ok(data);
            }
        });
        server.route("match/student-evaluation/commit-answer", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                // The app sends the evaluation's match id; the sheet is the user's one of it.
                JSONObject evaluation = evaluation(state, EVALUATION + call.body.optString("matchId"));
                Record sheet = call.user == null || evaluation == null ? null : sheet(state, call.user, evaluation);
                if (sheet == null) {
                    return call.user == null ? Reply.noUser() : Reply.fail(40502, "没有找到记录");
                }
                if (sheet.finished || status(evaluation) == ENDED) {
                    return Reply.fail(ExerciseRoutes.ALREADY_TURNED_IN, "已经交卷");
                }
                if (remain(evaluation, sheet) == 0) {
                    return Reply.fail(180401, "评测时间已到，请交卷");
                }
                return committed(state, call, sheet, evaluation);
            }
        });
        server.route("match/student-evaluation/finish", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                Record sheet = ownSheet(state, call, call.param("match_student_id"));
                if (sheet == null) {
                    return call.user == null ? Reply.noUser() : Reply.fail(40502, "没有找到记录");
                }
                return finish(sheet);
            }
        });
        server.route("exam/student/listen-time", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                Record sheet = ownSheet(state, call, call.param("examStudentId"));
                if (sheet == null) {
                    return call.user == null ? Reply.noUser() : Reply.fail(40502, "没有找到记录");
                }
                String questionID = call.param("questionId");
                if (!sheet.questionIDs.contains(questionID)) {
                    return Reply.fail(40178, "题目记录错误");
                }
                Integer times = sheet.listens.get(questionID);
                int now = (times == null ? 0 : times) + Math.max(1, call.intParam("times"));
                int allowed = state.questions.get(questionID).optInt("listenTimes", 1);
                if (now > allowed) {
                    return Reply.fail(30001, "播放次数已用完");
                }
                sheet.listens.put(questionID, now);
                return Reply.ok(new JSONObject().put("leftTimes", allowed - now));
            }
        });
    }

    /** Prefix of the exam id under which an evaluation's sheets are kept. */
    static final String EVALUATION = "evaluation:";

    private static Record newSheet(State state, JSONObject user, JSONObject exam) throws JSONException {
        Record sheet = new Record();
        sheet.recordID = state.newId();
        sheet.studentID = user.getString("studentID");
        sheet.examID = exam.optString("examID");
        sheet.type = exam.optString("type");
        sheet.createTime = State.now();
        JSONArray ids = exam.getJSONArray("questionIDs");
        for (int i = 0; i < ids.length(); i++) {
            sheet.questionIDs.add(ids.getString(i));
        }
        state.records.put(sheet.recordID, sheet);
        return sheet;
    }

    /** The sheet's questions and clock as ExamData reads them. */
    private static JSONObject examData(State state, JSONObject exam, Record sheet) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("examStudentID", sheet.recordID);
        data.put("currentIndex", sheet.answers.size() < sheet.questionIDs.size() ? sheet.answers.size() : 0);
        data.put("remainTime", remain(exam, sheet));
        data.put("timeUsed", (int) ((State.now() - sheet.createTime) / 1000));
        data.put("examStatus", String.valueOf(status(exam)));
        data.put("joinStatus", String.valueOf(join(sheet)));
        data.put("endTime", exam.optLong("endTime"));
        data.put("countDown", exam.optInt("duration") > 0 ? 1 : 0);
        if (exam.has("dim2Display")) {
            data.put("dim2Display", new JSONObject(exam.getJSONObject("dim2Display").toString()));
        }
        JSONArray list = new JSONArray();
        for (String id : sheet.questionIDs) {
            list.put(ExerciseRoutes.questionJson(state, sheet, id));
        }
        data.put("questionList", list);
        return data;
    }

    /** The handed-in sheet's score as ExamResult reads it; before the hand-in only isAccount 0. */
    private static void putResult(State state, JSONObject data, Record sheet, JSONObject exam) throws JSONException {
        data.put("isAccount", sheet.finished ? 1 : 0);
        data.put("waitingTime", 0);
        data.put("endTime", exam == null ? 0 : exam.optLong("endTime"));
        data.put("canSee", sheet.finished ? 1 : 0);
        if (sheet.finished) {
            JSONObject account = new JSONObject();
            account.put("type", Integer.parseInt(sheet.type));
            account.put("timeUsed", (int) ((sheet.finishTime - sheet.createTime) / 1000));
            account.put("rightRate", sheet.rightRate());
            account.put("questionList", ExerciseRoutes.sections(state, sheet));
            data.put("accountData", account);
        }
    }

    /** The seed's nation-wide evaluations, each under the exam id EVALUATION + matchId. */
    static List<JSONObject> evaluations(State state) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray evaluations = state.arraySection("evaluations");
        for (int i = 0; i < evaluations.length(); i++) {
            JSONObject evaluation = evaluations.getJSONObject(i);
            evaluation.put("examID", EVALUATION + evaluation.optString("matchId"));
            evaluation.put("examName", evaluation.optString("name"));
            out.add(evaluation);
        }
        return out;
    }

    private static JSONObject evaluation(State state, String examID) throws JSONException {
        for (JSONObject evaluation : evaluations(state)) {
            if (evaluation.optString("examID").equals(examID)) {
                return evaluation;
            }
        }
        return null;
    }

    /** The card of an evaluation in the sync-test nation list (type 8). */
    static JSONObject evaluationItem(State state, JSONObject user, JSONObject evaluation) throws JSONException {
        Record sheet = sheet(state, user, evaluation);
        JSONObject item = new JSONObject();
        item.put("matchId", evaluation.optInt("matchId"));
        item.put("matchStudentId", sheet == null ? 0 : Integer.parseInt(sheet.recordID));
        item.put("type", evaluation.optInt("type", 8));
        item.put("typeName", evaluation.optString("typeName"));
        item.put("name", evaluation.optString("name"));
        item.put("status", status(evaluation));
        item.put("examStatus", status(evaluation));
        item.put("joinStatus", join(sheet));
        item.put("rightRate", sheet != null && sheet.finished ? sheet.rightRate() : 0);
        item.put("ruleUrl", evaluation.optString("ruleUrl"));
        item.put("startDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(evaluation.optLong("beginTime") * 1000)));
        item.put("endDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(evaluation.optLong("endTime") * 1000)));
        return item;
    }

    /** Cards of the evaluations the student handed in or that have ended, for the nation history. */
    static List<JSONObject> doneEvaluations(State state, JSONObject user) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject evaluation : evaluations(state)) {
            JSONObject item = evaluationItem(state, user, evaluation);
            if (item.optInt("examStatus") == ENDED || item.optInt("joinStatus") == JOIN_DONE) {
                out.add(item);
            }
        }
        return out;
    }

    /** The seed's exams of the student's class. */
    static List<JSONObject> exams(State state, JSONObject user) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray exams = state.seed.optJSONArray("exams");
        for (int i = 0; exams != null && i < exams.length(); i++) {
            JSONObject exam = exams.getJSONObject(i);
            if (!user.optString("classID").isEmpty() && exam.optString("classID").equals(user.optString("classID"))) {
                out.add(exam);
            }
        }
        return out;
    }

    private static JSONObject exam(State state, JSONObject user, String examID) throws JSONException {
        for (JSONObject exam : exams(state, user)) {
            if (exam.optString("examID").equals(examID)) {
                return exam;
            }
        }
        return null;
    }

    private static Record sheet(State state, JSONObject user, JSONObject exam) {
        for (Record record : state.records.values()) {
            if (record.examID.equals(exam.optString("examID")) && record.studentID.equals(user.optString("studentID"))) {
                return record;
            }
        }
        return null;
    }

    private static Record ownSheet(State state, Call call, String id) {
        Record record = state.records.get(id);
        if (call.user == null || record == null || record.examID.isEmpty()
                || !record.studentID.equals(call.user.optString("studentID"))) {
            return null;
        }
        return record;
    }

    static int status(JSONObject exam) {
        long now = State.now() / 1000;
        return now < exam.optLong("beginTime") ? NOT_STARTED : now > exam.optLong("endTime") ? ENDED : ONGOING;
    }

    private static int join(Record sheet) {
        return sheet == null ? JOIN_NONE : sheet.finished ? JOIN_DONE : JOIN_ANSWERING;
    }

    /** Seconds left: the exam's duration from the first start, but never past its end time. */
    private static int remain(JSONObject exam, Record sheet) {
        long now = State.now();
        long end = exam.optLong("endTime") * 1000;
        if (exam.optInt("duration") > 0) {
            end = Math.min(end, sheet.createTime + exam.optInt("duration") * 1000L);
        }
        return (int) Math.max(0, (end - now) / 1000);
    }

    private static int wordCount(State state, JSONObject exam) throws JSONException {
        List<String> words = new ArrayList<>();
        JSONArray ids = exam.getJSONArray("questionIDs");
        for (int i = 0; i < ids.length(); i++) {
            String word = state.questions.get(ids.getString(i)).optString("wordID");
            if (!words.contains(word)) {
                words.add(word);
            }
        }
        return words.size();
    }

    /** The card of an exam in the sync-test lists and ExamList. */
    private static JSONObject item(State state, JSONObject user, JSONObject exam) throws JSONException {
        Record sheet = sheet(state, user, exam);
        JSONObject item = new JSONObject();
        item.put("examID", exam.optString("examID"));
        item.put("examStudentID", sheet == null ? "0" : sheet.recordID);
        item.put("examName", exam.optString("examName"));
        item.put("type", exam.optInt("type"));
        item.put("typeName", exam.optString("typeName"));
        item.put("examStatus", status(exam));
        item.put("joinStatus", join(sheet));
        item.put("rightRate", sheet != null && sheet.finished ? sheet.rightRate() : 0);
        item.put("timeUsed", sheet != null && sheet.finished ? String.valueOf((sheet.finishTime - sheet.createTime) / 1000) : "0");
        item.put("startDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(exam.optLong("beginTime") * 1000)));
        item.put("endDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(exam.optLong("endTime") * 1000)));
        return item;
    }

    /** One page of the list; pages count from 1, and a missing size means all. */
    static JSONArray page(List<JSONObject> all, int page, int size) {
        JSONArray out = new JSONArray();
        if (size <= 0) {
            size = Math.max(1, all.size());
        }
        int first = (Math.max(1, page) - 1) * size;
        for (int i = first; i < all.size() && i < first + size; i++) {
            out.put(all.get(i));
        }
        return out;
    }

    /** Keeps an answer of a sheet and answers with its score and the time left. */
    private static Reply committed(State state, Call call, Record sheet, JSONObject paper) throws JSONException {
        JSONObject answer = ExerciseRoutes.keepAnswer(state, sheet, call.body.optJSONObject("answerDetail"));
        if (answer == null) {
            return Reply.fail(40178, "题目记录错误");
        }
        JSONObject data = new JSONObject();
        data.put("questionID", answer.getString("questionID"));
        data.put("isRight", answer.getInt("isRight"));
        data.put("rightRate", answer.getDouble("rightRate"));
        data.put("currentIndex", sheet.answers.size());
        data.put("remainTime", remain(paper, sheet));
        data.put("countDown", remain(paper, sheet));
        return Reply.ok(data);
    }

    /** Hands a sheet in once. */
    private static Reply finish(Record sheet) throws JSONException {
        if (sheet.finished) {
            return Reply.fail(ExerciseRoutes.ALREADY_TURNED_IN, "已经交卷");
        }
        sheet.finished = true;
        sheet.finishTime = State.now();
        return Reply.ok(new JSONObject().put("rightRate", sheet.rightRate()));
    }
}
