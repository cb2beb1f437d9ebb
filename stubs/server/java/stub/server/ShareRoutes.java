// Stand-in for the app's backend: share contents (ShareInfo), filled from the seed's "shares" templates with
// the values of the shared thing ({key} stands for that key's value).
package stub.server;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

final class ShareRoutes {

    private ShareRoutes() {
    }

    static void register(StubServer server, final State state) {
        server.route("user/share/get-gym-share-content", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject values = state.publicUser(call.user);
                State.putAll(values, ClassRoutes.personal(call.user));
                return Reply.ok(share(state, "gym", values));
            }
        });
    }

    /** The seed's share template of this kind, each {key} replaced by the value's key. */
    static JSONObject share(State state, String kind, JSONObject values) throws JSONException {
        JSONObject shares = state.seed.optJSONObject("shares");
        JSONObject template = shares == null ? null : shares.optJSONObject(kind);
        JSONObject out = new JSONObject();
        if (template == null) {
            return out;
        }
        Iterator<String> keys = template.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = template.get(key);
            out.put(key, value instanceof String ? fill((String) value, values) : value);
        }
        return out;
    }

    private static String fill(String text, JSONObject values) {
        StringBuilder sb = new StringBuilder();
        int at = 0;
        while (at < text.length()) {
            int open = text.indexOf('{', at);
            int close = open < 0 ? -1 : text.indexOf('}', open);
            if (open < 0 || close < 0) {
                sb.append(text.substring(at));
                break;
            }
            sb.append(text, at, open);
            sb.append(values.optString(text.substring(open + 1, close)));
            at = close + 1;
        }
        return sb.toString();
    }
}
