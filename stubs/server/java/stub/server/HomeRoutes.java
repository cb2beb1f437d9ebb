// Stand-in for the app's backend: home screen endpoints (gym config, gym main entrance, global info and its callback).
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(StubServer server, final State state) {
        server.route("gym/system/get-config", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                return Reply.ok(state.section("gymConfig"));
            }
        });
        server.route("gym/gym/main-entrance", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject data = state.section("gymSystem");
                GymRoutes.refreshBoxes(state, call.user);
                JSONObject gym = call.user.optJSONObject("gym");
                if (gym != null) {
                    State.putAll(data, new JSONObject(gym.toString()));
                }
                JSONObject config = state.seed.optJSONObject("gymConfig");
                JSONObject personal = ClassRoutes.personal(call.user);
                if (config != null && config.has("pkTimesPerDay")) {
                    data.put("isUpToPkLimit", GymRoutes.pkToday(call.user) >= config.optInt("pkTimesPerDay") ? 1 : 0);
                }
                if (config != null && config.has("wrongWordLimit")) {
                    data.put("isUpToWrongWordLimit", personal.optInt("errorWordCount") >= config.optInt("wrongWordLimit") ? 1 : 0);
                }
                // Every skill of the catalogue, at the student's level (0 while locked): the PK board has a card for each.
                JSONArray skills = new JSONArray();
                JSONArray types = GymRoutes.skills(state, call.user).getJSONArray("skillList");
                for (int i = 0; i < types.length(); i++) {
                    JSONArray list = types.getJSONObject(i).optJSONArray("list");
                    for (int j = 0; list != null && j < list.length(); j++) {
                        skills.put(list.getJSONObject(j));
                    }
                }
                data.put("skills", skills);
                if (data.optJSONObject("freeBox") != null) {
                    data.put("freeBox", GymRoutes.publicBox(data.getJSONObject("freeBox")));
                }
                JSONArray boxes = data.optJSONArray("box");
                for (int i = 0; boxes != null && i < boxes.length(); i++) {
                    boxes.put(i, GymRoutes.publicBox(boxes.getJSONObject(i)));
                }
                return Reply.ok(data);
            }
        });
        server.route("common/activity/get-global-info", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject global = state.section("globalInfo");
                JSONArray read = call.user.optJSONArray("readInfoIDs");
                JSONArray all = global.optJSONArray("info");
                JSONArray unread = new JSONArray();
                for (int i = 0; all != null && i < all.length(); i++) {
                    JSONObject info = all.getJSONObject(i);
                    // An entry naming students (studentIDs) is only for them.
                    if (!contains(read, info.optString("infoID")) && (!info.has("studentIDs")
                            || contains(info.optJSONArray("studentIDs"), call.user.optString("studentID")))) {
                        unread.put(info);
                    }
                }
                global.put("info", unread);
                return Reply.ok(global);
            }
        });
        server.route("common/activity/callback-global-info", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                String infoID = call.param("info_id");
                if (!call.user.has("readInfoIDs")) {
                    call.user.put("readInfoIDs", new JSONArray());
                }
                JSONArray read = call.user.getJSONArray("readInfoIDs");
                if (!contains(read, infoID)) {
                    read.put(infoID);
                }
                return Reply.ok(new JSONObject());
            }
        });
    }

    static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }
}
