package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static apistub.Req.now;
import static apistub.Req.obj;

/**
 * Growth: user/level (wealth: diamonds spent) and user/charmLevel (gift value received) with their
 * rank lists (pageNum is the period: 0 day, 1 week, 2 month), user/privilege, user/vip, user/sign
 * (a cycle of the seed's signConfigs days, rewards into bag or dresses), user/task (progress from
 * State.taskEvent, rewards in coins) and user/giftwall.
 */
final class LevelModule implements Module {
    /** user id -> {days signed in the cycle, last sign day} */
    private final Map<Long, long[]> mSigns = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> mTaskLogs = new HashMap<>();

    @Override
    public void routes(Map<String, Handler> t) {
        t.put("/api/user/level/info", r -> {
            r.uid();
            State.User u = State.user(r.lng("userId"));
            return obj("level", State.level("levels", u.exp), "modifyTime", u.expTime, "exp", u.exp);
        });
        t.put("/api/user/level/configs", r -> obj("exps", State.seed("levels")));
        t.put("/api/user/level/rankList", r -> obj("list", rank(0, r.i("pageNum", 0), new ArrayList<>(State.users.keySet()), r.uid())));
        t.put("/api/user/level/friendRank", r -> {
            long uid = r.uid();
            List<Long> friends = new ArrayList<>(List.of(uid));
            State.focusesOf(uid).keySet().stream().filter(id -> State.isFocus(id, uid)).forEach(friends::add);
            return obj("list", rank(0, r.i("pageNum", 0), friends, uid));
        });
        t.put("/api/user/charmLevel/info", r -> {
            r.uid();
            State.User u = State.user(r.lng("userId"));
            return obj("level", State.level("charmLevels", u.charm), "modifyTime", u.charmTime, "exp", u.charm);
        });
        t.put("/api/user/charmLevel/configs", r -> obj("exps", State.seed("charmLevels")));
        t.put("/api/user/charmLevel/rankList", r -> obj("list", rank(1, r.i("pageNum", 0), new ArrayList<>(State.users.keySet()), r.uid())));
        t.put("/api/user/privilege/configs", r -> State.seed.get("privileges"));
        t.put("/api/user/vip/info", r -> {
            State.User u = State.user(r.lng("userId", r.uid()));
            return obj("vip", u.vipExpire > now() ? 1 : 0, "modifyTime", u.vipTime, "expireTime", u.vipExpire);
        });
        t.put("/api/user/giftwall/info", r -> {
            r.uid();
            Map<Long, Long> got = State.giftWall.getOrDefault(State.user(r.lng("userId")).userId, Map.of());
            List<Object> gifts = new ArrayList<>();
            for (JsonElement g : State.seed("gifts")) {
                long id = g.getAsJsonObject().get("giftId").getAsLong();
                gifts.add(obj("id", id, "num", got.getOrDefault(id, 0L)));
            }
            return obj("gifts", gifts);
        });

        t.put("/api/user/sign/info", r -> obj("signCount", signCount(r.uid()), "isTodaySigned", sign(r.uid())[1] == State.today(),
                "isFuncOpen", State.seed("signConfigs").size() > 0, "configs", State.seed("signConfigs")));
        t.put("/api/user/sign/signIn", r -> {
            long uid = r.uid();
            long[] s = sign(uid);
            if (s[1] == State.today()) {
                throw new Fail(1, "今天已经签到过了");
            }
            s[0] = signCount(uid) + 1;
            s[1] = State.today();
            for (JsonElement e : State.seed("signConfigs")) {
                if (e.getAsJsonObject().get("count").getAsLong() == s[0]) {
                    for (JsonElement reward : e.getAsJsonObject().getAsJsonArray("reward")) {
                        JsonObject item = reward.getAsJsonObject().deepCopy();
                        item.addProperty("kind", item.get("type").getAsInt() == 2 ? "dress" : "bag");
                        State.grant(uid, item, 1, "签到奖励");
                    }
                }
            }
            State.taskEvent(uid, "signIn", 1);
            return obj();
        });

        t.put("/api/user/task/list", r -> {
            long uid = r.uid();
            List<Object> out = new ArrayList<>();
            for (JsonElement e : State.seed("tasks")) {
                long[] s = State.task(uid, e.getAsJsonObject());
                out.add(obj("taskInfo", e, "completeValue", s[0], "rewardState", s[1]));
            }
            return obj("tasks", out);
        });
        t.put("/api/user/task/reward", r -> {
            long uid = r.uid();
            JsonObject task = State.seedItem("tasks", "id", r.lng("taskId"));
            if (task == null) {
                throw new Fail(404, "任务不存在");
            }
            long[] s = State.task(uid, task);
            if (s[1] == 1 || s[0] < task.get("target").getAsLong()) {
                throw new Fail(1, s[1] == 1 ? "奖励已领取" : "任务未完成");
            }
            for (JsonElement e : task.getAsJsonArray("reward")) {
                JsonObject reward = e.getAsJsonObject();
                State.change(uid, reward.get("currencyType").getAsInt(), reward.get("num").getAsLong(), "任务奖励");
            }
            s[1] = 1;
            mTaskLogs.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, obj("id", State.id(),
                    "desc", task.get("title").getAsString(), "time", now(), "reward", task.get("reward")));
            return obj();
        });
        t.put("/api/user/task/taskLog", r -> obj("logs", Req.after(mTaskLogs.getOrDefault(r.uid(), List.of()),
                m -> (Long) m.get("id"), r.lng("lastId", null), r.i("pageSize", 20))));
        t.put("/api/user/task/state", r -> {
            r.uid();
            return obj("state", State.seed("tasks").size() > 0 ? 1 : 0);
        });
    }

    private long[] sign(long uid) {
        return mSigns.computeIfAbsent(uid, k -> new long[]{0, Long.MIN_VALUE});
    }

    /** Days signed in the running cycle: 0 once a day was missed or the cycle was completed before today. */
    private long signCount(long uid) {
        long[] s = sign(uid);
        if (s[1] == State.today()) {
            return s[0];
        }
        return s[1] == State.today() - 1 && s[0] < State.seed("signConfigs").size() ? s[0] : 0;
    }

    /** Users among ids with their gains (0 wealth, 1 charm) in the period, largest first. */
    private static List<Object> rank(int kind, int period, List<Long> ids, long viewer) {
        long start = State.periodStart(period);
        Map<Long, Long> sums = new HashMap<>();
        for (long[] g : State.gains) {
            if (g[1] == kind && g[3] >= start && ids.contains(g[0])) {
                sums.merge(g[0], g[2], Long::sum);
            }
        }
        List<Object> out = new ArrayList<>();
        sums.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).limit(50)
                .forEach(e -> out.add(obj("user", State.tuser(State.user(e.getKey()), viewer), "num", e.getValue())));
        return out;
    }
}
