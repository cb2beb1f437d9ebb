// Stand-in for the app's backend: the tribe boss's HTTP endpoints (rewards, buying a battle chance, share).
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

final class BossRoutes {

    private BossRoutes() {
    }

    static void register(StubServer server, final State state, final BossFight boss) {
        server.route("battle/monster-battle/reward", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                JSONArray rewards = boss.takeRewards(call.user, call.param("prizeId"));
                if (rewards == null) {
                    return Reply.fail(40502, "没有可领取的奖励");
                }
                return Reply.ok(new JSONObject().put("rewards", rewards));
            }
        });
        server.route("battle/monster-battle/incre-battle-time-by-diamond", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                BossFight.Monster monster = boss.monsterOf(call.user);
                if (monster == null) {
                    return Reply.fail(180003, "你还没有加入班级");
                }
                if (!boss.buyChance(monster, call.user)) {
                    return Reply.fail(40201, "钻石不足，赶紧去购买吧");
                }
                return Reply.ok(new JSONObject().put("attendBattleChanges", boss.chancesLeft(monster, call.user)));
            }
        });
        server.route("battle/monster-battle/student-share-content", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                if (call.user == null) {
                    return Reply.noUser();
                }
                BossFight.Monster monster = boss.monsterOf(call.user);
                if (monster == null || !monster.id().equals(call.param("class_monster_id"))) {
                    return Reply.fail(40502, "没有找到记录");
                }
                JSONObject values = new JSONObject(monster.seed.toString());
                values.put("userName", call.user.optString("userName"));
                Integer damage = monster.damage.get(call.user.optString("studentID"));
                values.put("damage", damage == null ? 0 : damage);
                return Reply.ok(ShareRoutes.share(state, "monster", values));
            }
        });
    }
}
