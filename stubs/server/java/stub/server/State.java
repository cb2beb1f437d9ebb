// Stand-in for the app's backend: its in-memory state, seeded from one plain data file (stubs/server/seed.json).
package stub.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class State {

    /** Keys of a student that never leave the server. */
    private static final String[] PRIVATE_KEYS = {"password", "gym", "readInfoIDs", "pkHistory",
            "claimedTasks", "bag", "victoryRuns", "ugcMessages", "invitedBy", "inviteCoins",
            "classMatchScores", "chamTests"};

    final JSONObject seed;
    final Map<String, JSONObject> students = new LinkedHashMap<>();
    final Map<String, JSONObject> classes = new LinkedHashMap<>();
    final Map<String, JSONObject> schools = new LinkedHashMap<>();
    final Map<String, JSONObject> questions = new LinkedHashMap<>();
    final Map<String, String> tokens = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new LinkedHashMap<>();
    final Map<String, String> resetTokens = new LinkedHashMap<>();
    final Map<String, Record> records = new LinkedHashMap<>();
    /** Question error reports sent from the app (word/question/submit-error). */
    final List<JSONObject> errorReports = new ArrayList<>();
    /** Payment bills by order id (zy/pay/create-bill); a bill is paid only through markPaid. */
    final Map<String, JSONObject> bills = new LinkedHashMap<>();
    /** Upload tokens (common/app/get-bucket-token) and the uploaded files by key. */
    final Map<String, JSONObject> uploadTokens = new LinkedHashMap<>();
    final Map<String, UploadRoutes.Upload> uploads = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId;

    State(JSONObject seed) throws JSONException {
        this.seed = seed;
        nextId = seed.optLong("firstNewId", 100000);
        index(seed.optJSONArray("students"), "studentID", students);
        index(seed.optJSONArray("classes"), "classID", classes);
        index(seed.optJSONArray("schools"), "schoolID", schools);
        index(seed.optJSONArray("questions"), "questionID", questions);
        for (JSONObject student : students.values()) {
            String token = student.optString("token");
            if (!token.isEmpty()) {
                tokens.put(token, student.getString("studentID"));
            }
        }
    }

    public static State load(File file) throws IOException {
        try {
            return new State(new JSONObject(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("bad seed file " + file + ": " + e.getMessage(), e);
        }
    }

    private static void index(JSONArray array, String key, Map<String, JSONObject> into) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                into.put(item.optString(key), item);
            }
        }
    }

    /**
     * The wall clock in milliseconds. Read through Instant, so code run inside a Robolectric sandbox
     * (which redirects System.currentTimeMillis to its own clock) still sees the real time.
     */
    static long now() {
        return Instant.now().toEpochMilli();
    }

    public synchronized String getSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized JSONObject studentByMobile(String mobile) {
        for (JSONObject student : students.values()) {
            if (student.optString("mobile").equals(mobile)) {
                return student;
            }
        }
        return null;
    }

    /** The student with this id (the live state object), or null. */
    public synchronized JSONObject getStudent(String studentID) {
        return students.get(studentID);
    }

    /** The class (or tribe) with this id (the live state object), or null. */
    public synchronized JSONObject getClassById(String classID) {
        return classes.get(classID);
    }

    /** The question error reports the app sent, oldest first. */
    public synchronized List<JSONObject> getErrorReports() {
        return new ArrayList<>(errorReports);
    }

    /**
     * Tells the server that the bill was paid (the payment provider's notice): the bill turns paid and its
     * diamonds go to the buyer, once. False when there is no such unpaid bill.
     */
    public synchronized boolean markPaid(String orderID) {
        try {
            return PaymentRoutes.markPaid(this, orderID);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The order id of the student's newest bill, or null. */
    public synchronized String lastOrderId(String studentID) {
        String last = null;
        for (JSONObject bill : bills.values()) {
            if (bill.optString("studentID").equals(studentID)) {
                last = bill.optString("orderID");
            }
        }
        return last;
    }

    /** A copy of the bill with this order id ({orderID, studentID, productID, diamondNum, amount, paid, ...}), or null. */
    public synchronized JSONObject getBill(String orderID) {
        JSONObject bill = bills.get(orderID);
        try {
            return bill == null ? null : new JSONObject(bill.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes uploaded under this key (the file URL minus the upload domain), or null. */
    public synchronized byte[] getUpload(String key) {
        UploadRoutes.Upload upload = uploads.get(key);
        return upload == null ? null : upload.bytes.clone();
    }

    /** The live seed list of this name (e.g. "wordPackages"), so a test can add entries; null if none. */
    public synchronized JSONArray getSection(String name) {
        return seed.optJSONArray(name);
    }

    JSONObject userByToken(String token) {
        String id = tokens.get(token);
        return id == null ? null : students.get(id);
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    /** A fresh 4-digit SMS code kept for the mobile. */
    String newSmsCode(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(mobile, code);
        return code;
    }

    String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    /** Gives the student a new session token and returns it. */
    String login(JSONObject student) throws JSONException {
        String old = student.optString("token");
        if (!old.isEmpty()) {
            tokens.remove(old);
        }
        String token = newToken();
        student.put("token", token);
        tokens.put(token, student.getString("studentID"));
        return token;
    }

    void logout(JSONObject student) {
        tokens.remove(student.optString("token"));
        student.remove("token");
    }

    JSONObject classOf(JSONObject student) {
        return classes.get(student.optString("classID"));
    }

    /** The student as the app's user parsers read it (LoginResult, UserStats). */
    JSONObject publicUser(JSONObject student) throws JSONException {
        JSONObject out = new JSONObject(student.toString());
        for (String key : PRIVATE_KEYS) {
            out.remove(key);
        }
        JSONObject clazz = classOf(student);
        if (clazz != null) {
            out.put("className", clazz.optString("className"));
            out.put("classCode", clazz.optString("classCode"));
            out.put("groupID", clazz.optString("groupID"));
        }
        JSONObject school = schools.get(student.optString("schoolID"));
        if (school != null) {
            out.put("school", school.optString("schoolName"));
        }
        return out;
    }

    /** A deep copy of a seed section, so a reply never hands out the state itself. */
    JSONObject section(String name) throws JSONException {
        JSONObject object = seed.optJSONObject(name);
        return object == null ? new JSONObject() : new JSONObject(object.toString());
    }

    JSONArray arraySection(String name) throws JSONException {
        JSONArray array = seed.optJSONArray(name);
        return array == null ? new JSONArray() : new JSONArray(array.toString());
    }

    List<JSONObject> questionsOf(String unitID, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject question : questions.values()) {
            if (question.optString("unitID").equals(unitID) && question.optString("type").equals(type)) {
                out.add(question);
            }
        }
        return out;
    }

    static void putAll(JSONObject into, JSONObject from) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    /** One unit practice (exercise) of one student: its questions and the answers given so far. */
    static class Record {
        String recordID;
        String studentID;
        String unitID = "";
        /** Set for a teacher's exam (a stage test); "" for a unit practice. */
        String examID = "";
        String type;
        List<String> questionIDs = new ArrayList<>();
        /** questionID to {answer, isRight, rightRate, timeUsed}. */
        Map<String, JSONObject> answers = new LinkedHashMap<>();
        /** questionID to how often its audio was played. */
        Map<String, Integer> listens = new LinkedHashMap<>();
        boolean finished;
        long createTime;
        long finishTime;

        double rightRate() {
            if (questionIDs.isEmpty()) {
                return 0;
            }
            double sum = 0;
            for (JSONObject answer : answers.values()) {
                sum += answer.optDouble("rightRate", 0);
            }
            return sum / questionIDs.size();
        }

        long timeUsed() {
            long sum = 0;
            for (JSONObject answer : answers.values()) {
                sum += answer.optLong("timeUsed");
            }
            return sum;
        }
    }
}
