// Stand-in for the app's backend: account endpoints (login, register and its SMS code, mobile check,
// password reset, password change, logout, user info, log trigger, version check).
package stub.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

final class AccountRoutes {

    /** Seconds an SMS code stays valid (TokenInfo.lastTime). */
    private static final int SMS_CODE_LIFETIME = 600;

    private AccountRoutes() {
    }

    static void register(StubServer server, final State state) {
        server.route("common/app/log-triger", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                JSONObject log = new JSONObject();
                log.put("mobileBrand", call.param("mobileBrand"));
                log.put("mobileVersion", call.param("mobileVersion"));
                log.put("mobileModel", call.param("mobileModel"));
                log.put("mobileSDK", call.param("mobileSDK"));
                log.put("version", call.param("version"));
                log.put("channel", call.param("channel"));
                if (!state.seed.has("deviceLogs")) {
                    state.seed.put("deviceLogs", new JSONArray());
                }
                state.seed.getJSONArray("deviceLogs").put(log);
                return Reply.ok(new JSONObject());
            }
        });
        server.route("common/app/check-version", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                return Reply.ok(state.section("latestVersion"));
            }
        });
        server.route("user/student/login", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                JSONObject student = state.studentByMobile(call.body.optString("mobile"));
                if (student == null) {
                    return Reply.fail(20505, "手机号不存在");
                }
                if (!student.optString("password").equals(call.body.optString("password"))) {
                    return Reply.fail(170005, "密码错误，请重新输入");
                }
                state.login(student);
                return Reply.ok(state.publicUser(student));
            }
        });
        server.route("user/student/login-out", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                // a session the server no longer knows is already logged out
                if (call.user != null) {
                    state.logout(call.user);
                }
                return Reply.ok(new JSONObject());
            }
        });
        server.route("user/student/get-register-code", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                String mobile = call.param("mobile");
                if (!isMobile(mobile)) {
                    return Reply.fail(30001, "参数校验失败");
                }
                if (state.studentByMobile(mobile) != null) {
                    return Reply.fail(170002, "手机号已注册");
                }
                String code = state.newSmsCode(mobile);
                long now = State.now() / 1000;
                JSONObject data = new JSONObject();
                data.put("code", new JSONArray().put(md5WithSalt(state, code)));
                data.put("currentTime", now);
                data.put("lastTime", now + SMS_CODE_LIFETIME);
                return Reply.ok(data);
            }
        });
        server.route("user/student/verify-mobile", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                String mobile = call.body.optString("mobile", call.param("mobile"));
                JSONObject data = new JSONObject();
                data.put("existed", state.studentByMobile(mobile) == null ? 0 : 1);
                return Reply.ok(data);
            }
        });
        server.route("user/student/register", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                JSONObject body = call.body;
                String mobile = body.optString("mobile");
                if (state.studentByMobile(mobile) != null) {
                    return Reply.fail(170002, "手机号已注册");
                }
                String code = state.smsCodes.get(mobile);
                if (code == null || !code.equals(body.optString("code"))) {
                    return Reply.fail(170004, "验证码错误");
                }
                if (body.optString("password").length() < 6 || body.optString("user_name").isEmpty()) {
                    return Reply.fail(30001, "参数校验失败");
                }
                state.smsCodes.remove(mobile);
                JSONObject student = state.section("newStudent");
                student.put("studentID", state.newId());
                student.put("userID", state.newId());
                student.put("mobile", mobile);
                student.put("password", body.optString("password"));
                student.put("userName", body.optString("user_name"));
                student.put("sex", body.optString("sex"));
                state.students.put(student.getString("studentID"), student);
                state.login(student);
                return Reply.ok(state.publicUser(student));
            }
        });
        server.route("user/student/get-reset-passwd-code", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                String mobile = call.param("mobile");
                if (state.studentByMobile(mobile) == null) {
                    return Reply.fail(20505, "手机号不存在");
                }
                state.newSmsCode(mobile);
                return Reply.ok(new JSONObject());
            }
        });
        server.route("user/student/verify-reset-passwd-code", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                String mobile = call.param("mobile");
                if (state.studentByMobile(mobile) == null) {
                    return Reply.fail(20505, "手机号不存在");
                }
                String code = state.smsCodes.get(mobile);
                if (code == null || !code.equals(call.param("code"))) {
                    return Reply.fail(20506, "验证码错误");
                }
                state.smsCodes.remove(mobile);
                String token = state.newToken();
                state.resetTokens.put(mobile, token);
                JSONObject data = new JSONObject();
                data.put("token", token);
                return Reply.ok(data);
            }
        });
        server.route("user/student/modify-password", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                String password = call.body.optString("password");
                if (password.length() < 6) {
                    return Reply.fail(30001, "参数校验失败");
                }
                if (call.body.has("old_password")) {
                    // Change from the profile: the session token names the user.
                    if (call.user == null) {
                        return Reply.noUser();
                    }
                    if (!call.user.optString("password").equals(call.body.optString("old_password"))) {
                        return Reply.fail(170005, "密码错误，请重新输入");
                    }
                    call.user.put("password", password);
                    return Reply.ok(state.publicUser(call.user));
                }
                // Reset after a verified SMS code: the token from verify-reset-passwd-code names the mobile.
                String mobile = call.body.optString("mobile");
                String resetToken = state.resetTokens.get(mobile);
                JSONObject student = state.studentByMobile(mobile);
                if (student == null || resetToken == null || !call.params("token").contains(resetToken)) {
                    return Reply.fail(170004, "验证码错误");
                }
                state.resetTokens.remove(mobile);
                student.put("password", password);
                return Reply.ok(new JSONObject());
            }
        });
        server.route("user/student/get-info", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                return Reply.ok(state.publicUser(call.user));
            }
        });
        server.route("user/student/get-school", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONArray list = new JSONArray();
                for (JSONObject school : state.schools.values()) {
                    if (school.optString("cityID").equals(call.param("city_id"))) {
                        list.put(new JSONObject(school.toString()));
                    }
                }
                return Reply.ok(new JSONObject().put("schoolList", list));
            }
        });
        server.route("v1_coin/contribution/history", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                // The friends this student invited, with the coins each one brought in.
                JSONArray friends = new JSONArray();
                int total = 0;
                for (JSONObject student : state.students.values()) {
                    if (student.optString("invitedBy").equals(call.user.optString("studentID"))) {
                        JSONObject friend = new JSONObject();
                        friend.put("userName", student.optString("userName"));
                        friend.put("level", ClassRoutes.personal(student).optInt("level", 1));
                        friend.put("coinNum", student.optInt("inviteCoins"));
                        total += student.optInt("inviteCoins");
                        friends.put(friend);
                    }
                }
                return Reply.ok(new JSONObject().put("totalContribution", total).put("friends", friends));
            }
        });
        server.route("user/student/update-info", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject body = call.body;
                JSONObject user = call.user;
                if (body.has("user_name")) {
                    user.put("userName", body.optString("user_name"));
                }
                if (body.has("head_photo")) {
                    user.put("headPhoto", body.optString("head_photo"));
                }
                if (body.has("sex")) {
                    user.put("sex", body.optString("sex"));
                }
                if (body.has("birthday")) {
                    user.put("birthday", body.optString("birthday"));
                }
                if (body.has("school_id")) {
                    if (!state.schools.containsKey(body.optString("school_id"))) {
                        return Reply.fail(170201, "学校不存在");
                    }
                    user.put("schoolID", body.optString("school_id"));
                }
                if (body.has("grade_part")) {
                    user.put("gradePart", body.optInt("grade_part"));
                }
                return Reply.ok(state.publicUser(user));
            }
        });
    }

    static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    /**
     * The form in which get-register-code hands out the SMS code: lower-case hex MD5 of the code
     * followed by the seed's "smsCodeSalt". The app checks a typed code with AppUtils.md5WithSalt.
     */
    static String md5WithSalt(State state, String value) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((value + state.seed.optString("smsCodeSalt"))
                    .getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
