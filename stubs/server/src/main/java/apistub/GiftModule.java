package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static apistub.Req.now;
import static apistub.Req.obj;

/**
 * voiceroom/gift (shop and bag gifts to seats or all mics, gift logs and stats, lucky gift
 * lottery ranks, a user's best gift), voiceroom/box (treasure boxes bought with a gift from the
 * box catalogue and opened by others: the fifth opener wins at the latest) and voiceroom/egg
 * (golden eggs smashed with hammers from the bag, each egg winning a gift of the hammer's pool).
 */
final class GiftModule implements Module {
    static final int BOX_OPENED = 0x3F6;
    static final int EGG_REWARD = 0x7D0;
    static final int GAME_BOX_CREATED = 0x7D4;

    /** boxes, newest first: {id, roomId, creator, giftId, giftNum, state, winner} and their openers */
    private final List<long[]> mBoxes = new ArrayList<>();
    private final Map<Long, List<long[]>> mOpeners = new HashMap<>();
    /** egg logs, newest first: {id, roomId, user, type, giftId, giftNum, time} */
    private final List<long[]> mEggLogs = new ArrayList<>();

    @Override
    public void routes(Map<String, Handler> t) {
        String g = "/api/voiceroom/gift/";
        t.put(g + "shop", r -> send(r, false));
        t.put(g + "bag", r -> send(r, true));
        t.put(g + "logs", r -> {
            r.uid();
            long roomId = RoomModule.room(r).id;
            List<RoomState.Gift> logs = new ArrayList<>();
            RoomState.gifts.forEach(x -> {
                if (x.roomId == roomId) {
                    logs.add(0, x);
                }
            });
            List<Object> out = new ArrayList<>();
            for (RoomState.Gift x : Req.after(logs, x -> x.id, r.lng("lastId", null), r.i("pageSize", 20))) {
                out.add(obj("id", x.id, "senderInfo", RoomState.tuser(x.from), "receiverInfo", RoomState.tuser(x.to), "giftId", x.giftId,
                        "num", x.num, "reward", x.value, "income", x.income, "time", x.time));
            }
            return obj("logs", out);
        });
        t.put(g + "stat", r -> obj("reward", RoomModule.stat(RoomModule.room(r).id)));
        t.put(g + "lottery/logs", r -> {
            r.uid();
            long roomId = RoomModule.room(r).id;
            int level = r.i("level", 1);
            long day = State.periodStart(0) - (r.i("timeType", 0) == 1 ? State.DAY : 0);
            Map<Long, Long> sum = new LinkedHashMap<>();
            for (long[] l : RoomState.luckyLogs) {
                if (l[0] == roomId && l[2] == level && l[4] >= day && l[4] < day + State.DAY && l[3] > 0) {
                    sum.merge(l[1], l[3], Long::sum);
                }
            }
            List<Long> ids = new ArrayList<>(sum.keySet());
            ids.sort((a, b) -> Long.compare(sum.get(b), sum.get(a)));
            List<Object> out = new ArrayList<>();
            Req.after(ids, id -> id, r.lng("lastId", null), r.i("pageSize", 20))
                    .forEach(id -> out.add(obj("id", id, "userInfo", RoomState.tuser(id), "num", sum.get(id))));
            return obj("logs", out);
        });
        t.put(g + "recv_max_value", r -> {
            r.uid();
            long roomId = RoomModule.room(r).id;
            long user = r.lng("userId");
            RoomState.Gift best = null;
            for (RoomState.Gift x : RoomState.gifts) {
                if (x.roomId == roomId && x.to == user && (best == null || x.value > best.value)) {
                    best = x;
                }
            }
            if (best == null) {
                throw new Fail(404, "暂未收到礼物");
            }
            return obj("sender", RoomState.tuser(best.from), "giftId", best.giftId, "num", best.num, "time", best.time);
        });

        String b = "/api/voiceroom/box/";
        t.put(b + "gift", r -> obj("gifts", State.seed("boxGifts")));
        t.put(b + "create", r -> {
            long uid = r.uid();
            RoomState.Room room = RoomModule.room(r);
            JsonObject item = State.seedItem("boxGifts", "id", r.lng("giftId"));
            if (item == null) {
                throw new Fail(404, "礼物不可用于宝箱");
            }
            long giftId = item.get("id").getAsLong();
            int num = item.get("num").getAsInt();
            State.change(uid, 1, -RoomState.price(giftId) * num, "创建宝箱");
            mBoxes.add(0, new long[]{State.id(), room.id, uid, giftId, num, 0, 0});
            Notifier.system(GAME_BOX_CREATED, obj("user", RoomState.tuser(uid), "room", RoomState.base(room), "gift", obj("id", giftId),
                    "num", num, "priority", RoomState.price(giftId) * num));
            return obj();
        });
        t.put(b + "open", r -> {
            long uid = r.uid();
            long[] box = box(r.lng("boxId"));
            List<long[]> openers = mOpeners.computeIfAbsent(box[0], k -> new ArrayList<>());
            if (box[5] != 0 || box[2] == uid || openers.stream().anyMatch(o -> o[1] == uid)) {
                throw new Fail(1, box[5] != 0 ? "宝箱已被打开" : "不能重复开启");
            }
            State.change(uid, 1, -RoomState.price(box[3]), "开启宝箱");
            boolean win = State.RANDOM.nextInt(5 - Math.min(4, openers.size())) == 0;
            openers.add(new long[]{State.id(), uid});
            if (win) {
                box[5] = 1;
                box[6] = uid;
                State.bags.computeIfAbsent(uid, k -> new HashMap<>()).merge(box[3], box[4], Long::sum);
            }
            Notifier.user(box[2], BOX_OPENED, obj("user", RoomState.tuser(uid), "gift", obj("id", box[3]), "num", box[4], "isWin", win));
            return obj("giftId", box[3], "giftNum", win ? box[4] : 0);
        });
        t.put(b + "open/logs", r -> {
            r.uid();
            List<Object> logs = new ArrayList<>();
            mOpeners.getOrDefault(box(r.lng("boxId"))[0], List.of()).forEach(o -> logs.add(obj("user", RoomState.tuser(o[1]))));
            return obj("logs", logs);
        });
        t.put(b + "all", r -> boxes(r, x -> true));
        t.put(b + "openable", r -> {
            long uid = r.uid();
            return boxes(r, x -> x[5] == 0 && x[2] != uid && mOpeners.getOrDefault(x[0], List.of()).stream().noneMatch(o -> o[1] == uid));
        });
        t.put(b + "my/created", r -> {
            long uid = r.uid();
            return boxes(r, x -> x[2] == uid);
        });
        t.put(b + "my/opened", r -> {
            long uid = r.uid();
            List<long[]> mine = new ArrayList<>();
            for (long[] x : mBoxes) {
                mOpeners.getOrDefault(x[0], List.of()).stream().filter(o -> o[1] == uid).forEach(o -> mine.add(new long[]{o[0], x[0]}));
            }
            List<Object> out = new ArrayList<>();
            Req.after(mine, o -> o[0], r.lng("lastId", null), r.i("pageSize", 20)).forEach(o -> out.add(obj("id", o[0], "box", boxInfo(box(o[1])))));
            return obj("boxes", out);
        });

        String e = "/api/voiceroom/egg/";
        t.put(e + "config", r -> obj("gifts", pool(r.i("type", 0))));
        t.put(e + "smash", r -> {
            long uid = r.uid();
            RoomState.Room room = RoomModule.room(r);
            int type = r.i("type");
            int num = r.i("num");
            JsonObject hammer = State.seedItem("hammers", "type", type);
            if (hammer == null || num < 1 || num > 100) {
                throw new Fail(2, hammer == null ? "锤子不存在" : "数量错误");
            }
            RoomState.useBag(uid, hammer.get("id").getAsLong(), num);
            State.taskEvent(uid, "egg", num);
            JsonArray pool = pool(type);
            List<Object> eggs = new ArrayList<>();
            List<Object> rewards = new ArrayList<>();
            long value = 0;
            for (int i = 0; i < num; i++) {
                boolean win = State.RANDOM.nextInt(100) < 60;
                if (win) {
                    long giftId = pool.get(State.RANDOM.nextInt(pool.size())).getAsLong();
                    State.bags.computeIfAbsent(uid, k -> new HashMap<>()).merge(giftId, 1L, Long::sum);
                    mEggLogs.add(0, new long[]{State.id(), room.id, uid, type, giftId, 1, now()});
                    value += RoomState.price(giftId);
                    rewards.add(obj("id", giftId, "amount", 1));
                }
                eggs.add(obj("isWin", win, "gift", win ? obj("id", mEggLogs.get(0)[4], "num", 1) : null));
            }
            if (value >= 500) {
                Notifier.system(EGG_REWARD, obj("user", RoomState.tuser(uid), "room", RoomState.base(room), "rewards", rewards, "priority", value));
            }
            return obj("eggs", eggs);
        });
        t.put(e + "logs", r -> {
            long uid = r.uid();
            long roomId = RoomModule.room(r).id;
            int type = r.i("type", 0);
            List<long[]> mine = new ArrayList<>();
            mEggLogs.stream().filter(l -> l[1] == roomId && l[2] == uid && l[3] == type).forEach(mine::add);
            return obj("logs", eggLogs(Req.after(mine, l -> l[0], r.lng("lastId", null), r.i("pageSize", 20))));
        });
        t.put(e + "all/logs", r -> {
            r.uid();
            return obj("logs", eggLogs(mEggLogs.subList(0, Math.min(50, mEggLogs.size()))));
        });
    }

    private static Object send(Req r, boolean bag) {
        long uid = r.uid();
        RoomState.Room room = RoomModule.room(r);
        List<Long> to = r.longs("userIds");
        for (Long id : to) {
            if (!room.online.contains(id)) {
                throw new Fail(1, "对方不在房间");
            }
        }
        return RoomState.give(uid, to, r.lng("giftId"), r.i("num"), bag, room);
    }

    private long[] box(long id) {
        for (long[] x : mBoxes) {
            if (x[0] == id) {
                return x;
            }
        }
        throw new Fail(404, "宝箱不存在");
    }

    private Map<String, Object> boxInfo(long[] x) {
        return obj("id", x[0], "roomId", x[1], "user", RoomState.tuser(x[2]), "giftId", x[3], "giftNum", x[4], "state", x[5],
                "openUsers", mOpeners.getOrDefault(x[0], List.of()).size(), "winner", x[6] == 0 ? null : RoomState.tuser(x[6]));
    }

    private Object boxes(Req r, Predicate<long[]> keep) {
        List<long[]> some = new ArrayList<>();
        mBoxes.stream().filter(keep).forEach(some::add);
        List<Object> out = new ArrayList<>();
        Req.after(some, x -> x[0], r.lng("lastId", null), r.i("pageSize", 20)).forEach(x -> out.add(boxInfo(x)));
        return obj("boxes", out);
    }

    /** The gifts a hammer type can win (seed "eggs"). */
    private static JsonArray pool(int type) {
        for (JsonElement e : State.seed("eggs")) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) {
                return e.getAsJsonObject().getAsJsonArray("gifts");
            }
        }
        throw new Fail(404, "砸蛋类型不存在");
    }

    private static List<Object> eggLogs(List<long[]> logs) {
        List<Object> out = new ArrayList<>();
        logs.forEach(l -> out.add(obj("id", l[0], "user", RoomState.tuser(l[2]), "giftId", l[4], "giftNum", l[5], "time", l[6])));
        return out;
    }
}
