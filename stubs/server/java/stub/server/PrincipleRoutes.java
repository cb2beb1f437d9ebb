// Stand-in for the app's backend: the UGC word playground (word detail, explanation/example lists, likes,
// submissions, share brief) and the student's UGC messages (a like on one's UGC sends its author a message).
package stub.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

final class PrincipleRoutes {

    /** UGC type: an explanation (content {cn}) or an example sentence (content {en, cn}). */
    static final int FANTASTIC = 0;
    static final int EXAMPLE = 1;
    static final int AUDITING = 0;
    static final int APPROVED = 1;

    private PrincipleRoutes() {
    }

    static void register(StubServer server, final State state) {
        server.route("ugc/word/get-detail", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject word = word(state, call.param("word_id"));
                if (word == null) {
                    return Reply.fail(40502, "没有找到记录");
                }
                JSONObject data = new JSONObject(word.toString());
                int shown = state.seed.optInt("ugcDetailSize", 3);
                List<JSONObject> fantastic = visible(state, call.user, word.optString("wordID"), FANTASTIC);
                data.put("fantasticList", items(state, call.user, fantastic.subList(0, Math.min(shown, fantastic.size()))));
                data.put("fantasticMore", fantastic.size() > shown ? 1 : 0);
                List<JSONObject> examples = visible(state, call.user, word.optString("wordID"), EXAMPLE);
                data.put("exampleList", items(state, call.user, examples.subList(0, Math.min(shown, examples.size()))));
                boolean ownFantastic = owns(state, call.user, word.optString("wordID"), FANTASTIC);
                boolean ownExample = owns(state, call.user, word.optString("wordID"), EXAMPLE);
                data.put("submitStatus", ownFantastic && ownExample ? 1 : ownFantastic ? 2 : ownExample ? 3 : 0);
                data.put("likeID", "0");
                return Reply.ok(data);
            }
        });
        server.route("ugc/word/get-list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                // The playground: the words a page at a time, each with its most liked visible UGC.
                JSONArray words = state.seed.optJSONArray("ugcWords");
                int count = words == null ? 0 : words.length();
                int size = call.intParam("page_size") > 0 ? call.intParam("page_size") : 9;
                int page = call.intParam("page");
                JSONArray list = new JSONArray();
                for (int i = page * size; i < Math.min((page + 1) * size, count); i++) {
                    JSONObject word = words.optJSONObject(i);
                    List<JSONObject> ugcs = visible(state, call.user, word.optString("wordID"), FANTASTIC);
                    ugcs.addAll(visible(state, call.user, word.optString("wordID"), EXAMPLE));
                    ugcs.sort((a, b) -> Integer.compare(likes(b), likes(a)));
                    JSONObject item = new JSONObject();
                    item.put("wordID", word.optString("wordID"));
                    item.put("wordContent", word.optString("wordContent"));
                    item.put("ugc", items(state, call.user, ugcs.subList(0, Math.min(1, ugcs.size()))));
                    list.put(item);
                }
                JSONObject data = new JSONObject();
                data.put("page", String.valueOf(page + 1));
                data.put("pageFlag", "");
                data.put("wordList", list);
                return Reply.ok(data);
            }
        });
        server.route("ugc/ugc/get-list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                List<JSONObject> all = visible(state, call.user, call.param("word_id"), call.intParam("type"));
                int size = call.intParam("page_size") > 0 ? call.intParam("page_size") : 10;
                int page = call.intParam("page");
                List<JSONObject> slice = all.subList(Math.min(page * size, all.size()), Math.min((page + 1) * size, all.size()));
                JSONObject data = new JSONObject();
                data.put("page", String.valueOf(page + 1));
                data.put("pageFlag", "");
                data.put("ugcList", items(state, call.user, slice));
                return Reply.ok(data);
            }
        });
        server.route("ugc/ugc/do-like", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject ugc = ugc(state, call.body.optString("ugc_id"));
                if (ugc == null) {
                    return Reply.fail(40502, "没有找到记录");
                }
                if (!ugc.has("likes")) {
                    ugc.put("likes", new JSONArray());
                }
                JSONArray likes = ugc.getJSONArray("likes");
                String me = call.user.optString("studentID");
                for (int i = 0; i < likes.length(); i++) {
                    if (likes.getJSONObject(i).optString("studentID").equals(me)) {
                        likes.remove(i);
                        return Reply.ok(new JSONObject().put("likeID", 0));
                    }
                }
                int likeID = Integer.parseInt(state.newId());
                likes.put(new JSONObject().put("likeID", likeID).put("studentID", me));
                JSONObject author = state.students.get(ugc.optString("studentID"));
                if (author != null && author != call.user) {
                    JSONObject word = word(state, ugc.optString("wordID"));
                    JSONObject content = new JSONObject();
                    content.put("title", "点赞");
                    content.put("detail", call.user.optString("userName") + " 赞了你的"
                            + (ugc.optInt("type") == FANTASTIC ? "释义" : "例句"));
                    content.put("wordID", ugc.optString("wordID"));
                    content.put("button", word == null ? "" : word.optString("wordContent"));
                    JSONObject message = new JSONObject();
                    message.put("messageID", state.newId());
                    message.put("type", 1);
                    message.put("readStatus", "0");
                    message.put("gainTime", State.now() / 1000);
                    message.put("content", content);
                    if (!author.has("ugcMessages")) {
                        author.put("ugcMessages", new JSONArray());
                    }
                    author.getJSONArray("ugcMessages").put(message);
                }
                return Reply.ok(new JSONObject().put("likeID", likeID));
            }
        });
        server.route("ugc/ugc/submit", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject word = word(state, call.body.optString("word_id"));
                int type = call.body.optInt("type", -1);
                JSONObject content = call.body.optJSONObject("content");
                if (word == null || (type != FANTASTIC && type != EXAMPLE) || content == null
                        || content.optString("cn").trim().isEmpty()
                        || (type == EXAMPLE && content.optString("en").trim().isEmpty())) {
                    return Reply.fail(30001, "参数校验失败");
                }
                if (owns(state, call.user, word.optString("wordID"), type)) {
                    return Reply.fail(40031, "内容错误");
                }
                JSONObject ugc = new JSONObject();
                ugc.put("ugcID", state.newId());
                ugc.put("wordID", word.optString("wordID"));
                ugc.put("type", type);
                ugc.put("content", content);
                ugc.put("studentID", call.user.optString("studentID"));
                ugc.put("auditStatus", AUDITING);
                ugc.put("likes", new JSONArray());
                state.seed.getJSONArray("ugcs").put(ugc);
                return Reply.ok(new JSONObject());
            }
        });
        server.route("ugc/word/get-share-brief", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONObject word = word(state, call.param("word_id"));
                if (word == null) {
                    return Reply.fail(40502, "没有找到记录");
                }
                return Reply.ok(ShareRoutes.share(state, "ugcWord", word));
            }
        });
        server.route("message/ugc/get-list", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONArray own = call.user.optJSONArray("ugcMessages");
                List<JSONObject> all = new ArrayList<>();
                for (int i = own == null ? -1 : own.length() - 1; i >= 0; i--) {
                    all.add(own.getJSONObject(i));
                }
                int size = call.intParam("page_size") > 0 ? call.intParam("page_size") : 10;
                int page = call.intParam("page");
                JSONArray list = new JSONArray();
                for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) {
                    list.put(all.get(i));
                }
                return Reply.ok(new JSONObject().put("messageList", list));
            }
        });
        server.route("message/ugc/get-detail", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONArray own = call.user.optJSONArray("ugcMessages");
                for (int i = 0; own != null && i < own.length(); i++) {
                    JSONObject message = own.getJSONObject(i);
                    if (message.optString("messageID").equals(call.param("message_id"))) {
                        message.put("readStatus", "1");
                        return Reply.ok(new JSONObject(message.toString()));
                    }
                }
                return Reply.fail(40502, "没有找到记录");
            }
        });
    }

    private static JSONObject word(State state, String wordID) {
        JSONArray words = state.seed.optJSONArray("ugcWords");
        for (int i = 0; words != null && i < words.length(); i++) {
            if (words.optJSONObject(i).optString("wordID").equals(wordID)) {
                return words.optJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject ugc(State state, String ugcID) {
        JSONArray ugcs = state.seed.optJSONArray("ugcs");
        for (int i = 0; ugcs != null && i < ugcs.length(); i++) {
            if (ugcs.optJSONObject(i).optString("ugcID").equals(ugcID)) {
                return ugcs.optJSONObject(i);
            }
        }
        return null;
    }

    private static boolean owns(State state, JSONObject user, String wordID, int type) {
        JSONArray ugcs = state.seed.optJSONArray("ugcs");
        for (int i = 0; ugcs != null && i < ugcs.length(); i++) {
            JSONObject ugc = ugcs.optJSONObject(i);
            if (ugc.optString("wordID").equals(wordID) && ugc.optInt("type") == type
                    && ugc.optString("studentID").equals(user.optString("studentID"))) {
                return true;
            }
        }
        return false;
    }

    /** Approved UGC of the word and type, and the caller's own under audit; most liked first. */
    private static List<JSONObject> visible(State state, JSONObject user, String wordID, int type) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ugcs = state.seed.optJSONArray("ugcs");
        for (int i = 0; ugcs != null && i < ugcs.length(); i++) {
            JSONObject ugc = ugcs.optJSONObject(i);
            if (ugc.optString("wordID").equals(wordID) && ugc.optInt("type") == type
                    && (ugc.optInt("auditStatus") == APPROVED
                        || ugc.optString("studentID").equals(user.optString("studentID")))) {
                out.add(ugc);
            }
        }
        out.sort((a, b) -> Integer.compare(likes(b), likes(a)));
        return out;
    }

    private static int likes(JSONObject ugc) {
        JSONArray likes = ugc.optJSONArray("likes");
        return likes == null ? 0 : likes.length();
    }

    private static JSONArray items(State state, JSONObject user, List<JSONObject> ugcs) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject ugc : ugcs) {
            JSONObject author = state.students.get(ugc.optString("studentID"));
            JSONObject item = new JSONObject();
            item.put("ugcID", ugc.optString("ugcID"));
            item.put("type", ugc.optInt("type"));
            item.put("content", ugc.opt("content"));
            item.put("likeCount", likes(ugc));
            int likeID = 0;
            JSONArray likes = ugc.optJSONArray("likes");
            for (int i = 0; likes != null && i < likes.length(); i++) {
                if (likes.getJSONObject(i).optString("studentID").equals(user.optString("studentID"))) {
                    likeID = likes.getJSONObject(i).optInt("likeID");
                }
            }
            item.put("likeID", likeID);
            item.put("userID", author == null ? "" : author.optString("userID"));
            item.put("userName", author == null ? "" : author.optString("userName"));
            item.put("sex", author == null ? "" : author.optString("sex"));
            item.put("headPhoto", author == null ? "" : author.optString("headPhoto"));
            item.put("isKing", isKing(state, ugc) ? 1 : 0);
            item.put("auditStatus", ugc.optInt("auditStatus"));
            out.put(item);
        }
        return out;
    }

    /** The approved UGC with the most likes (at least one) among its word's UGC of the same type. */
    private static boolean isKing(State state, JSONObject ugc) {
        JSONArray ugcs = state.seed.optJSONArray("ugcs");
        for (int i = 0; ugcs != null && i < ugcs.length(); i++) {
            JSONObject other = ugcs.optJSONObject(i);
            if (other != ugc && other.optString("wordID").equals(ugc.optString("wordID"))
                    && other.optInt("type") == ugc.optInt("type") && other.optInt("auditStatus") == APPROVED
                    && likes(other) >= likes(ugc)) {
                return false;
            }
        }
        return likes(ugc) > 0 && ugc.optInt("auditStatus") == APPROVED;
    }
}
