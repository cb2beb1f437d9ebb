// Stand-in for the app's backend: class and tribe endpoints (class info, recommend list, class code check,
// join, leave, create, rename/notice/image, disband, member roles, kick, class share).
package stub.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

final class ClassRoutes {

    /** Class type of a tribe that a student made (a teacher's class has type 1). */
    static final int TYPE_TRIBE = 2;
    /** Roles as ClassDetailFragment and TribeMemberListAdapter read them; 0 is no member. */
    static final int ROLE_NONE = 0;
    static final int ROLE_LEADER = 1;
    static final int ROLE_ELDER = 2;
    static final int ROLE_MEMBER = 3;

    private ClassRoutes() {
    }

    static void register(StubServer server, final State state) {
        server.route("user/class/get-class-info", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject clazz = find(state, call.param("class_code"));
                if (clazz == null) {
                    return Reply.fail(170106, "班级信息不存在");
                }
                return Reply.ok(classInfo(state, clazz, call.user));
            }
        });
        server.route("user/class/recommend-list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONArray list = new JSONArray();
                for (JSONObject clazz : state.classes.values()) {
                    if (clazz.optInt("type") == TYPE_TRIBE
                            && !clazz.optString("classID").equals(call.user.optString("classID"))
                            && members(state, clazz).size() < maxMembers(state)) {
                        list.put(classInfo(state, clazz, call.user));
                    }
                }
                return Reply.ok(new JSONObject().put("recommendList", list));
            }
        });
        server.route("user/class/check-class-code", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject clazz = find(state, call.param("class_code"));
                if (clazz == null) {
                    return Reply.fail(170106, "班级信息不存在");
                }
                return Reply.ok(classInfo(state, clazz, call.user));
            }
        });
        server.route("user/class/student-join-class", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject clazz = find(state, call.body.optString("class_code"));
                if (clazz == null) {
                    return Reply.fail(170106, "班级信息不存在");
                }
                if (!call.user.optString("classID").isEmpty()) {
                    return Reply.fail(170115, "你只可以加入一个班级哦");
                }
                if (members(state, clazz).size() >= maxMembers(state)) {
                    return Reply.fail(170108, "班级人数已满");
                }
                call.user.put("classID", clazz.optString("classID"));
                call.user.put("role", String.valueOf(ROLE_MEMBER));
                JSONObject data = new JSONObject();
                data.put("classID", clazz.optString("classID"));
                data.put("className", clazz.optString("className"));
                data.put("classCode", clazz.optString("classCode"));
                data.put("classList", new JSONArray().put(classInfo(state, clazz, call.user)));
                return Reply.ok(data);
            }
        });
        server.route("user/class/student-out-class", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject clazz = find(state, call.param("class_id"));
                if (clazz == null || !clazz.optString("classID").equals(call.user.optString("classID"))) {
                    return Reply.fail(170113, "未加入该班级");
                }
                if (role(call.user) == ROLE_LEADER && clazz.optInt("type") == TYPE_TRIBE
                        && members(state, clazz).size() > 1) {
                    return Reply.fail(170114, "退出班级失败");
                }
                call.user.put("classID", "");
                call.user.put("role", String.valueOf(ROLE_NONE));
                if (clazz.optInt("type") == TYPE_TRIBE && members(state, clazz).isEmpty()) {
                    state.classes.remove(clazz.optString("classID"));
                }
                return Reply.ok(new JSONObject());
            }
        });
        server.route("user/class/create-tribe", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                if (!call.user.optString("classID").isEmpty()) {
                    return Reply.fail(40100, "已经创建过班级啦");
                }
                String name = call.body.optString("class_name").trim();
                if (name.isEmpty()) {
                    return Reply.fail(30001, "参数校验失败");
                }
                JSONObject personal = personal(call.user);
                int cost = state.seed.optInt("createTribeDiamonds");
                if (personal.optInt("diamondCount") < cost) {
                    return Reply.fail(40201, "钻石不足，赶紧去购买吧");
                }
                personal.put("diamondCount", personal.optInt("diamondCount") - cost);
                JSONObject clazz = new JSONObject();
                String id = state.newId();
                clazz.put("classID", id);
                clazz.put("className", name);
                clazz.put("classCode", newClassCode(state));
                clazz.put("groupID", "g" + id);
                clazz.put("type", TYPE_TRIBE);
                clazz.put("userID", call.user.optString("userID"));
                clazz.put("image", call.body.optString("image"));
                clazz.put("bulletin", "");
                JSONObject school = state.schools.get(call.user.optString("schoolID"));
                clazz.put("schoolName", school == null ? "" : school.optString("schoolName"));
                clazz.put("grade", call.user.optInt("gradePart"));
                state.classes.put(id, clazz);
                call.user.put("classID", id);
                call.user.put("role", String.valueOf(ROLE_LEADER));
                return Reply.ok(state.publicUser(call.user));
            }
        });
        server.route("user/class/update-tribe-info", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject clazz = find(state, call.body.optString("class_id"));
                if (clazz == null) {
                    return Reply.fail(170106, "班级信息不存在");
                }
                if (!member(call.user, clazz) || role(call.user) == ROLE_MEMBER) {
                    return Reply.fail(170103, "您没有权限查看该班级");
                }
                for (String key : new String[]{"class_name", "bulletin", "image"}) {
                    if (call.body.has(key)) {
                        clazz.put(key.equals("class_name") ? "className" : key, call.body.optString(key));
                    }
                }
                return Reply.ok(new JSONObject());
            }
        });
        server.route("user/class/delete-tribe", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject clazz = find(state, call.param("class_id"));
                if (clazz == null) {
                    return Reply.fail(170110, "班级已解散");
                }
                if (!member(call.user, clazz) || role(call.user) != ROLE_LEADER
                        || clazz.optInt("type") != TYPE_TRIBE) {
                    return Reply.fail(170118, "不允许解散该班级");
                }
                for (JSONObject student : members(state, clazz)) {
                    student.put("classID", "");
                    student.put("role", String.valueOf(ROLE_NONE));
                }
                state.classes.remove(clazz.optString("classID"));
                return Reply.ok(new JSONObject());
            }
        });
        server.route("user/class-authority/update-role", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject clazz = find(state, call.param("class_id"));
                JSONObject target = state.students.get(call.param("student_id"));
                if (clazz == null || target == null || !member(target, clazz)) {
                    return Reply.fail(170119, "您的学生不在该班级");
                }
                if (!member(call.user, clazz) || role(call.user) != ROLE_LEADER || target == call.user) {
                    return Reply.fail(170104, "您没有权限查看该学生");
                }
                int action = call.intParam("role");
                if (action == 1) {
                    target.put("role", String.valueOf(ROLE_LEADER));
                    call.user.put("role", String.valueOf(ROLE_ELDER));
                    clazz.put("userID", target.optString("userID"));
                } else if (action == 2) {
                    target.put("role", String.valueOf(ROLE_ELDER));
                } else if (action == 3) {
                    target.put("role", String.valueOf(ROLE_MEMBER));
                } else {
                    return Reply.fail(30001, "参数校验失败");
                }
                return Reply.ok(new JSONObject());
            }
        });
        server.route("user/class-authority/kick", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject clazz = find(state, call.param("class_id"));
                JSONObject target = state.students.get(call.param("student_id"));
                if (clazz == null || target == null || !member(target, clazz)) {
                    return Reply.fail(170119, "您的学生不在该班级");
                }
                int actor = role(call.user);
                boolean outranks = actor == ROLE_LEADER
                        || (actor == ROLE_ELDER && role(target) == ROLE_MEMBER);
                if (!member(call.user, clazz) || !outranks || target == call.user) {
                    return Reply.fail(170104, "您没有权限查看该学生");
                }
                target.put("classID", "");
                target.put("role", String.valueOf(ROLE_NONE));
                return Reply.ok(new JSONObject());
            }
        });
        server.route("user/class/share", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject clazz = state.classOf(call.user);
                if (clazz == null) {
                    return Reply.fail(180003, "你还没有加入班级");
                }
                return Reply.ok(ShareRoutes.share(state, "class", clazz));
            }
        });
    }

    /** A class by code or by id. */
    static JSONObject find(State state, String codeOrId) {
        if (codeOrId == null || codeOrId.isEmpty()) {
            return null;
        }
        for (JSONObject clazz : state.classes.values()) {
            if (clazz.optString("classCode").equals(codeOrId) || clazz.optString("classID").equals(codeOrId)) {
                return clazz;
            }
        }
        return null;
    }

    static List<JSONObject> members(State state, JSONObject clazz) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject student : state.students.values()) {
            if (member(student, clazz)) {
                out.add(student);
            }
        }
        return out;
    }

    private static boolean member(JSONObject student, JSONObject clazz) {
        return !student.optString("classID").isEmpty()
                && student.optString("classID").equals(clazz.optString("classID"));
    }

    static int role(JSONObject student) {
        return student.optInt("role");
    }

    private static int maxMembers(State state) {
        return state.seed.optInt("maxClassMembers", 50);
    }

    static JSONObject personal(JSONObject student) throws JSONException {
        if (!student.has("gym")) {
            student.put("gym", new JSONObject());
        }
        JSONObject gym = student.getJSONObject("gym");
        if (!gym.has("personalInfo")) {
            gym.put("personalInfo", new JSONObject());
        }
        return gym.getJSONObject("personalInfo");
    }

    private static String newClassCode(State state) {
        String code;
        do {
            code = String.valueOf(100000 + (Long.parseLong(state.newId()) * 7919) % 900000);
        } while (find(state, code) != null);
        return code;
    }

    /** The class as ClassInfo, ClassInfo2 and RecommendListResponse read it; role is the viewer's. */
    static JSONObject classInfo(State state, JSONObject clazz, JSONObject viewer) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : new String[]{"classID", "className", "classCode", "teacherName", "schoolName",
                "image", "userID", "groupID", "bulletin"}) {
            out.put(key, clazz.optString(key));
        }
        out.put("grade", clazz.optInt("grade"));
        out.put("subject", clazz.optInt("subject"));
        out.put("type", clazz.optInt("type", 1));
        JSONObject owner = null;
        for (JSONObject student : state.students.values()) {
            if (student.optString("userID").equals(clazz.optString("userID"))) {
                owner = student;
            }
        }
        out.put("headPhoto", owner == null ? "" : owner.optString("headPhoto"));
        out.put("role", member(viewer, clazz) ? role(viewer) : ROLE_NONE);
        List<JSONObject> members = members(state, clazz);
        out.put("studentCount", String.valueOf(members.size()));
        out.put("maxStudentCount", String.valueOf(maxMembers(state)));
        JSONArray list = new JSONArray();
        for (JSONObject student : members) {
            JSONObject item = new JSONObject();
            item.put("studentID", student.optString("studentID"));
            item.put("userName", student.optString("userName"));
            item.put("userID", student.optString("userID"));
            item.put("headPhoto", student.optString("headPhoto"));
            item.put("sex", student.optString("sex"));
            item.put("role", role(student));
            list.put(item);
        }
        out.put("studentList", list);
        return out;
    }
}
