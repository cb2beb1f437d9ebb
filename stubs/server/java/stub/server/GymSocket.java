// Stand-in for the app's backend: the gym websocket (ws://ws.cow.cyvorio.cn:6262), one listener per connection.
// Frames are {"type":..., "params":{...}}; answers login, ping and getState, and hands PK messages to GymPk.
package stub.server;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

class GymSocket extends WebSocketListener {

    private final State state;
    private final GymPk pk;
    private final BossFight boss;
    private WebSocket socket;
    /** The logged-in student of this connection, or null before login. */
    private JSONObject student;
    private GymPk.Player player;

    /** Set while this connection's student fights the class monster. */
    private BossFight.Fighter fighter;

    GymSocket(State state, GymPk pk, BossFight boss) {
        this.state = state;
        this.pk = pk;
        this.boss = boss;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        socket = webSocket;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        socket = webSocket;
        try {
            JSONObject message = new JSONObject(text);
            String type = message.optString("type");
            JSONObject params = message.optJSONObject("params");
            if (params == null) {
                params = new JSONObject();
            }
            synchronized (state) {
                handle(type, params);
            }
        } catch (JSONException e) {
            send("error", new JSONObject());
        }
    }

    private void handle(String type, JSONObject params) throws JSONException {
        if ("ping".equals(type)) {
            send("pong", null);
        } else if ("pong".equals(type)) {
            return;
        } else if ("login".equals(type)) {
            student = state.userByToken(params.optString("token"));
            if (student != null) {
                player = new GymPk.Player(this, student);
                send("loginSucc", new JSONObject().put("studentID", student.optString("studentID")));
            } else {
                send("loginFail", new JSONObject().put("desc", "用户权限错误，请重新登录"));
            }
        } else if (student == null) {
            send(type + "Fail", new JSONObject().put("desc", "用户权限错误，请重新登录"));
        } else if (fighter != null && !fighter.monster.fighters.contains(fighter)) {
            // The fight ended (monster beaten or knocked out): later messages go to the gym PK.
            fighter = null;
            handle(type, params);
        } else if (fighter != null && ("submitQuestion".equals(type) || "timeUp".equals(type) || "pkEnd".equals(type))) {
            if ("submitQuestion".equals(type)) {
                boss.submit(fighter, params);
            } else {
                boss.leave(fighter, BossFight.LEFT_QUIT);
                fighter = null;
            }
        } else if ("getMonsterEntrance".equals(type)) {
            boss.entrance(this, student);
        } else if ("getMonsterBattleDetail".equals(type)) {
            boss.detail(this, student, params);
        } else if ("joinMonsterBattle".equals(type)) {
            fighter = boss.join(this, student, params);
        } else if ("getState".equals(type)) {
            pk.poll(player);
        } else if ("findComponent".equals(type)) {
            pk.find(player, params);
        } else if ("abandonFindOpponent".equals(type)) {
            pk.abandon(player);
        } else if ("submitQuestion".equals(type)) {
            pk.submit(player, params);
        } else if ("sendSkill2Oppo".equals(type)) {
            pk.skill(player, params);
        } else if ("sendMsg2Oppo".equals(type)) {
            pk.message(player, params);
        } else if ("sendPkwdQst2Oppo".equals(type)) {
            pk.bomb(player, params);
        } else if ("timeUp".equals(type)) {
            pk.timeUp(player);
        } else if ("pkEnd".equals(type)) {
            pk.leave(player, false);
        } else {
            send(type + "Fail", new JSONObject().put("desc", "系统出了点小问题"));
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
        lost();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        lost();
    }

    private void lost() {
        if (fighter != null) {
            try {
                synchronized (state) {
                    boss.leave(fighter, BossFight.LEFT_DROPPED);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (player != null) {
            try {
                synchronized (state) {
                    pk.leave(player, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    void send(String type, JSONObject params) {
        try {
            JSONObject message = new JSONObject().put("type", type);
            if (params != null) {
                message.put("params", params);
            }
            socket.send(message.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
