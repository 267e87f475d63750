package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static apistub.Req.now;
import static apistub.Req.obj;

/**
 * Voice rooms, shared by the room, gift, sing, hall and match modules: each room with its seats
 * (seat 0 is the host's), online users, managers, blacklist, bans, mic queue and settings, and
 * every gift sent (in rooms, in chat and in the hall) with its value. Also the room JSON that the
 * app reads (voice.room.common DetailBean with its RoomBean and SeatBean), the gift catalogue with
 * shop prices, the gift send every module shares, and the agora / room MQTT login answers.
 * Roles: 0 owner, 1 manager, 2 user.
 */
final class RoomState {
    /** Type numbers of notify/Constants.java used by more than one module. */
    static final int SEAT_SIT_DOWN = 0xFBF;
    static final int SEAT_STAND_UP = 0xFC0;
    static final int ONLINE_NUM_CHANGED = 0xFB0;
    static final int USER_ENTER_LEAVE = 0xFBC;
    static final int SEAT_SCORE_CHANGED = 0xFA5;
    static final int SEND_GIFT = 0xFA0;
    static final int SEND_GIFT_ALL_MIC = 0xFC1;
    static final int SEAT_DRESS_CHANGED = 0xFC4;
    static final int HOT_CHANGED = 0xFBB;
    static final int ROOM_GIFT_SENT = 0x7D5;
    static final int LUCKY_GIFT_REWARD = 0x7D2;
    static final int LUCKY_GIFT_POND_REWARD = 0x7D3;
    /** Share of a gift's value that the receiver earns in liao bi (currency 2). */
    static final double INCOME_RATE = 0.5;

    static final Map<Long, Room> rooms = new LinkedHashMap<>();
    /** user id -> the room the user is in */
    static final Map<Long, Long> where = new HashMap<>();
    /** every gift sent, oldest first */
    static final List<Gift> gifts = new ArrayList<>();
    /** {room id (0 outside rooms), user, lucky pond level, diamonds won, time} of each lucky gift sent */
    static final List<long[]> luckyLogs = new ArrayList<>();
    private static long sRoomSeq = 8000;

    static final class Seat {
        long uid;
        long count;
        boolean boss;
        boolean lock;
        boolean micOff = true;
    }

    static final class Room {
        long id;
        long ownerId;
        String name;
        String cover;
        String desc = "";
        String notice = "";
        String bgImg;
        String password;
        long topic;
        int type;
        int micUseType;
        int mode;
        int gameId;
        long hot;
        boolean open;
        boolean micBan;
        boolean screenOpen = true;
        boolean counterOpen;
        long timerEnd;
        long created = now();
        final List<Seat> seats = new ArrayList<>();
        final LinkedHashSet<Long> online = new LinkedHashSet<>();
        /** user id -> time added, for managers and the blacklist */
        final LinkedHashMap<Long, Long> managers = new LinkedHashMap<>();
        final LinkedHashMap<Long, Long> blacks = new LinkedHashMap<>();
        final Set<Long> chatBans = new HashSet<>();
        final Set<Long> micBans = new HashSet<>();
        final List<Long> applies = new ArrayList<>();
        /** user id -> time kicked out */
        final Map<Long, Long> kicked = new HashMap<>();
        /** user id -> (dress type -> {item id, end time}) of seat dress gifts */
        final Map<Long, Map<Integer, long[]>> seatDresses = new HashMap<>();
        /** pond level -> lucky gifts sent into it */
        final TreeMap<Integer, Integer> ponds = new TreeMap<>();
        int pkPhase;
        long pkStart;
        long pkEnd;
        Integer pkResult;
        String punish = "";
    }

    static final class Gift {
        long id;
        long roomId;
        long from;
        long to;
        long giftId;
        long srcGiftId;
        int num;
        long value;
        long income;
        int lottery;
        long time;
    }

    /** The user's own room, made on first use once the user is certified (null before). */
    static Room own(long uid) {
        for (Room r : rooms.values()) {
            if (r.ownerId == uid) {
                return r;
            }
        }
        State.User u = State.user(uid);
        if (!u.certified) {
            return null;
        }
        Room r = new Room();
        r.id = ++sRoomSeq;
        r.ownerId = uid;
        r.name = u.nickName + "的房间";
        r.cover = u.portrait;
        JsonElement topics = State.seed("roomColumns").size() > 0
                ? State.seed("roomColumns").get(0).getAsJsonObject().getAsJsonArray("topics") : null;
        r.topic = topics != null && topics.getAsJsonArray().size() > 0 ? topics.getAsJsonArray().get(0).getAsJsonObject().get("id").getAsLong() : 0;
        seats(r, 8);
        rooms.put(r.id, r);
        return r;
    }

    static Room room(long id) {
        Room r = rooms.get(id);
        if (r == null) {
            throw new Fail(404, "房间不存在");
        }
        return r;
    }

    /** Sets the number of broadcaster seats (seat 0 stays), standing up users beyond it. */
    static void seats(Room r, int n) {
        if (n < 0 || n > 16) {
            throw new Fail(2, "麦位数量错误");
        }
        while (r.seats.size() > n + 1) {
            Seat s = r.seats.remove(r.seats.size() - 1);
            if (s.uid != 0) {
                Notifier.room(r.id, SEAT_STAND_UP, obj("seat", r.seats.size(), "user", tuser(s.uid)));
            }
        }
        while (r.seats.size() < n + 1) {
            r.seats.add(new Seat());
        }
    }

    static int role(Room r, long uid) {
        return r.ownerId == uid ? 0 : r.managers.containsKey(uid) ? 1 : 2;
    }

    /** Fails with 1 unless the user is the owner or (when managers may) a manager. */
    static void manage(Room r, long uid, boolean managers) {
        if (role(r, uid) > (managers ? 1 : 0)) {
            throw new Fail(1, "没有权限");
        }
    }

    static Map<String, Object> tuser(long uid) {
        return State.tuser(State.user(uid), uid);
    }

    static int seatOf(Room r, long uid) {
        for (int i = 0; i < r.seats.size(); i++) {
            if (r.seats.get(i).uid == uid) {
                return i;
            }
        }
        return -1;
    }

    /** Takes the user off any seat, telling the room. */
    static void standUp(Room r, long uid) {
        int i = seatOf(r, uid);
        if (i >= 0) {
            Seat s = r.seats.get(i);
            s.uid = 0;
            s.count = 0;
            s.micOff = true;
            Notifier.room(r.id, SEAT_STAND_UP, obj("seat", i, "user", tuser(uid)));
        }
    }

    /** Puts the user on seat i (moving from another seat), telling the room. */
    static void sit(Room r, long uid, int i) {
        if (i < 0 || i >= r.seats.size()) {
            throw new Fail(2, "麦位不存在");
        }
        Seat s = r.seats.get(i);
        if (s.uid == uid) {
            return;
        }
        if (s.uid != 0 || s.lock) {
            throw new Fail(1, s.lock ? "麦位已锁定" : "麦位已有人");
        }
        if (i == 0 && role(r, uid) > 1) {
            throw new Fail(1, "主持麦位仅房主和管理员可用");
        }
        if (r.blacks.containsKey(uid)) {
            throw new Fail(1008, "无权限上麦");
        }
        int from = seatOf(r, uid);
        long count = from >= 0 ? r.seats.get(from).count : 0;
        if (from >= 0) {
            standUp(r, uid);
        }
        s.uid = uid;
        s.count = count;
        s.micOff = true;
        r.applies.remove(uid);
        State.taskEvent(uid, "micOn", 1);
        Map<String, Object> seat = seat(r, i);
        Notifier.room(r.id, SEAT_SIT_DOWN, obj("seat", i, "user", seat.get("user"), "score", s.count, "isMicOff", true,
                "isMicBan", seat.get("isMicBan"), "giftId", null, "dresses", seat.get("dresses"), "seatDresses", seat.get("seatDresses")));
    }

    /** Puts the user in the room (leaving any other), telling the room. */
    static void enter(Room r, long uid) {
        Long before = where.get(uid);
        if (before != null && before != r.id && rooms.containsKey(before)) {
            leave(rooms.get(before), uid);
        }
        where.put(uid, r.id);
        if (r.online.add(uid)) {
            r.hot += 10;
            Notifier.room(r.id, USER_ENTER_LEAVE, obj("type", 0, "user", tuser(uid), "dresses", dresses(uid)));
            Notifier.room(r.id, ONLINE_NUM_CHANGED, obj("num", r.online.size()));
        }
    }

    static void leave(Room r, long uid) {
        standUp(r, uid);
        r.applies.remove(uid);
        where.remove(uid, r.id);
        if (r.online.remove(uid)) {
            Notifier.room(r.id, USER_ENTER_LEAVE, obj("type", 1, "user", tuser(uid), "dresses", dresses(uid)));
            Notifier.room(r.id, ONLINE_NUM_CHANGED, obj("num", r.online.size()));
        }
    }

    /** The dresses the user wears, as DressBaseInfo[] (type, itemIds). */
    static List<Object> dresses(long uid) {
        Map<Integer, List<Long>> byType = new TreeMap<>();
        for (State.Dress d : State.dresses.getOrDefault(uid, List.of())) {
            if (d.isInUse && d.endTime > now()) {
                byType.computeIfAbsent(d.type, k -> new ArrayList<>()).add(d.itemId);
            }
        }
        List<Object> out = new ArrayList<>();
        byType.forEach((type, ids) -> out.add(obj("type", type, "itemIds", ids)));
        return out;
    }

    static String topicName(long topic) {
        for (JsonElement c : State.seed("roomColumns")) {
            for (JsonElement t : c.getAsJsonObject().getAsJsonArray("topics")) {
                if (t.getAsJsonObject().get("id").getAsLong() == topic) {
                    return t.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return "";
    }

    /** The column (room list group) of the room's topic. */
    static int column(Room r) {
        for (JsonElement c : State.seed("roomColumns")) {
            for (JsonElement t : c.getAsJsonObject().getAsJsonArray("topics")) {
                if (t.getAsJsonObject().get("id").getAsLong() == r.topic) {
                    return c.getAsJsonObject().get("id").getAsInt();
                }
            }
        }
        return 0;
    }

    /** The room as RoomBean (every list's room bean is a subset of it). */
    static Map<String, Object> info(Room r) {
        return obj("id", r.id, "roomId", r.id, "ownerId", r.ownerId, "name", r.name, "type", PartyModule.guildOf(r.ownerId) != null ? 2 : r.type, "cover", r.cover,
                "desc", r.desc, "notice", r.notice, "luckyNo", String.valueOf(r.id), "topic", topicName(r.topic),
                "bgImg", r.bgImg, "micUseType", r.micUseType, "seat", r.seats.size() - 1, "onlineNum", r.online.size(),
                "hot", r.hot, "isOpen", r.open, "hasPassword", r.password != null, "isMicBan", r.micBan,
                "isScreenOpen", r.screenOpen, "isCounterOpen", r.counterOpen, "timerEndTime", r.timerEnd, "endTime", null,
                "mode", r.mode, "gameId", r.mode == 1 ? r.gameId : null, "column", column(r), "owner", tuser(r.ownerId));
    }

    static Map<String, Object> seat(Room r, int i) {
        Seat s = r.seats.get(i);
        List<Object> seatDresses = new ArrayList<>();
        r.seatDresses.getOrDefault(s.uid, Map.of()).forEach((type, d) -> {
            if (d[1] > now()) {
                seatDresses.add(obj("type", type, "itemId", d[0], "endTime", d[1]));
            }
        });
        return obj("seatNo", i, "user", s.uid == 0 ? null : tuser(s.uid), "count", s.count, "isBoss", s.boss,
                "isLock", s.lock, "isMicOff", s.micOff, "isMicBan", r.micBan || r.micBans.contains(s.uid), "giftId", null,
                "dresses", s.uid == 0 ? List.of() : dresses(s.uid), "seatDresses", seatDresses);
    }

    static List<Object> seats(Room r) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < r.seats.size(); i++) {
            out.add(seat(r, i));
        }
        return out;
    }

    /** The room as the viewer sees it: voice.room.common DetailBean. */
    static Map<String, Object> detail(Room r, long uid) {
        List<Object> wealths = new ArrayList<>();
        for (long[] w : rank(r.id, State.periodStart(0), true)) {
            if (wealths.size() < 3) {
                wealths.add(tuser(w[0]));
            }
        }
        List<Object> ponds = new ArrayList<>();
        r.ponds.forEach((level, num) -> ponds.add(obj("level", level, "num", num)));
        return obj("room", info(r), "owner", tuser(r.ownerId), "seats", seats(r), "wealths", wealths,
                "pk", obj("phase", r.pkPhase, "startTime", r.pkStart, "endTime", r.pkEnd, "result", r.pkResult,
                        "redNum", pkScore(r, 1), "blueNum", pkScore(r, 2), "punish", r.punish),
                "my", obj("role", role(r, uid), "isCollect", RoomModule.collects(uid).containsKey(r.id),
                        "isBlack", r.blacks.containsKey(uid), "isChatBan", r.chatBans.contains(uid)),
                "mqtt", mqtt(uid), "agora", agora("room_" + r.id), "sysNotice", State.seed.has("roomSysNotice")
                        ? State.seed.get("roomSysNotice").getAsString() : "", "ponds", ponds, "mode", r.mode,
                "game", r.mode == 1 ? obj("id", r.gameId) : null);
    }

    /** PK score of a side: seats 1..half are red (1), the rest blue (2). */
    static long pkScore(Room r, int side) {
        long sum = 0;
        int half = (r.seats.size() - 1) / 2;
        for (int i = 1; i < r.seats.size(); i++) {
            if ((i <= half ? 1 : 2) == side) {
                sum += r.seats.get(i).count;
            }
        }
        return r.pkPhase == 0 ? 0 : sum;
    }

    static Map<String, Object> mqtt(long uid) {
        return obj("serverUrl", System.getProperty("mqtt.url", "tcp://127.0.0.1:1883"), "clientId", "u" + uid + "-room-" + State.randomHex(4),
                "username", String.valueOf(uid), "token", State.randomHex(16), "expireTime", now() + State.DAY);
    }

    static Map<String, Object> agora(String channel) {
        return obj("channel", channel, "token", State.randomHex(16));
    }

    /** Users ranked by gift value sent (wealth) or received (charm) since start, in one room (or all when 0). */
    static List<long[]> rank(long roomId, long start, boolean wealth) {
        Map<Long, Long> sum = new LinkedHashMap<>();
        for (Gift g : gifts) {
            if ((roomId == 0 || g.roomId == roomId) && g.time >= start) {
                sum.merge(wealth ? g.from : g.to, g.value, Long::sum);
            }
        }
        List<long[]> out = new ArrayList<>();
        sum.forEach((k, v) -> out.add(new long[]{k, v}));
        out.sort((a, b) -> Long.compare(b[1], a[1]));
        return out;
    }

    /** The gift's catalogue entry (hall ConfigBean.GiftBean); 404 when unknown. */
    static JsonObject gift(long giftId) {
        JsonObject g = State.seedItem("gifts", "giftId", giftId);
        if (g == null) {
            throw new Fail(404, "礼物不存在");
        }
        return g;
    }

    /** The shop price (diamonds) of one gift: its goods in the seed. */
    static long price(long giftId) {
        for (JsonElement e : State.seed("goods")) {
            JsonObject item = e.getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
            if (item.get("kind").getAsString().equals("bag") && item.get("id").getAsLong() == giftId) {
                return e.getAsJsonObject().get("price").getAsLong();
            }
        }
        throw new Fail(404, "礼物未上架");
    }

    /** Takes num of the item out of the user's bag (9 when too few). */
    static void useBag(long uid, long itemId, long num) {
        Map<Long, Long> bag = State.bags.computeIfAbsent(uid, k -> new HashMap<>());
        if (num < 1 || bag.getOrDefault(itemId, 0L) < num) {
            throw new Fail(9, "背包数量不足");
        }
        bag.merge(itemId, -num, Long::sum);
    }

    /**
     * Sends num of a gift to each receiver, paid in diamonds from the shop or taken from the bag
     * (num for each receiver). A blind box gift (type 2) gives each receiver a random normal
     * gift; a lucky gift (type 1) draws a lottery (diamonds back at price x lottery) and fills the
     * room pond of its level; a seat dress gift (type 3) dresses the receiver's seat. Receivers
     * gain charm, the gift wall and income. Answers voice.room.gift GiftShopBean: {price,
     * lottery, lottery2, receivers[{userId, giftId, price}]}.
     */
    static Map<String, Object> give(long from, List<Long> to, long giftId, int num, boolean bag, Room r) {
        JsonObject gift = gift(giftId);
        int type = gift.get("type").getAsInt();
        long price = price(giftId);
        if (to.isEmpty() || num < 1 || num > 9999) {
            throw new Fail(2, to.isEmpty() ? "请选择收礼人" : "数量错误");
        }
        for (Long id : to) {
            State.user(id);
        }
        if (bag) {
            useBag(from, giftId, (long) num * to.size());
        } else {
            State.change(from, 1, -price * num * to.size(), "赠送" + gift.get("name").getAsString() + "×" + num * to.size());
        }
        if (bag) {
            State.addExp(from, price * num * to.size());
        }
        State.taskEvent(from, type == 1 ? "luckyGift" : "sendGift", 1);
        int lottery = 0;
        long lottery2 = 0;
        if (type == 1) {
            int roll = State.RANDOM.nextInt(1000);
            lottery = roll < 2 ? 50 : roll < 10 ? 10 : roll < 50 ? 5 : roll < 150 ? 2 : roll < 400 ? 1 : 0;
            if (lottery > 0) {
                State.change(from, 1, price * lottery, "幸运礼物中奖");
            }
            int level = Math.max(1, gift.get("pondLevel").getAsInt());
            if (r != null) {
                int pond = r.ponds.merge(level, num * to.size(), Integer::sum);
                if (pond >= 100) {
                    lottery2 = price * 50;
                    r.ponds.put(level, 0);
                    State.change(from, 1, lottery2, "幸运奖池");
                    Notifier.system(LUCKY_GIFT_POND_REWARD, obj("user", tuser(from), "room", base(r), "gift", obj("id", giftId),
                            "diamond", lottery2, "priority", lottery2));
                }
            }
            luckyLogs.add(new long[]{r == null ? 0 : r.id, from, level, price * lottery + lottery2, now()});
            if (lottery >= State.seed.getAsJsonObject("hallConfig").get("luckyGiftMinLottery").getAsInt()) {
                Notifier.system(LUCKY_GIFT_REWARD, obj("user", tuser(from), "room", r == null ? null : base(r), "gift", obj("id", giftId),
                        "lottery", lottery, "priority", lottery));
            }
        }
        List<Object> receivers = new ArrayList<>();
        for (Long id : to) {
            long got = giftId;
            long value = price;
            if (type == 2) {
                List<JsonObject> pool = new ArrayList<>();
                State.seed("gifts").forEach(e -> {
                    if (e.getAsJsonObject().get("type").getAsInt() == 0) {
                        pool.add(e.getAsJsonObject());
                    }
                });
                got = pool.get(State.RANDOM.nextInt(pool.size())).get("giftId").getAsLong();
                value = price(got);
            }
            Gift g = new Gift();
            g.id = State.id();
            g.roomId = r == null ? 0 : r.id;
            g.from = from;
            g.to = id;
            g.giftId = got;
            g.srcGiftId = giftId;
            g.num = num;
            g.value = value * num;
            g.income = Math.round(g.value * INCOME_RATE);
            g.lottery = lottery;
            g.time = now();
            gifts.add(g);
            State.addCharm(id, g.value);
            State.giftWall.computeIfAbsent(id, k -> new HashMap<>()).merge(got, (long) num, Long::sum);
            State.change(id, 2, g.income, "收到礼物" + gift.get("name").getAsString());
            State.intimacy.merge(State.pair(from, id), g.value / 10.0, Double::sum);
            receivers.add(obj("userId", id, "giftId", got, "price", (double) value));
            if (r != null) {
                int seat = seatOf(r, id);
                if (seat >= 0) {
                    Seat s = r.seats.get(seat);
                    s.count += g.value;
                    Notifier.room(r.id, SEAT_SCORE_CHANGED, obj("user", tuser(id), "amount", s.count));
                }
                if (type == 3) {
                    JsonObject dress = State.seedItem("seatDresses", "itemId", giftId);
                    int dressType = dress == null ? 0 : dress.get("type").getAsInt();
                    long[] d = r.seatDresses.computeIfAbsent(id, k -> new HashMap<>())
                            .compute(dressType, (k, v) -> new long[]{giftId, Math.max(v == null ? 0 : v[1], now()) + 600_000L * num});
                    Notifier.room(r.id, SEAT_DRESS_CHANGED, obj("user", tuser(id), "type", 0, "dressType", dressType,
                            "seatDress", obj("type", dressType, "itemId", d[0], "endTime", d[1])));
                }
                if (to.size() == 1 || type == 2) {
                    Notifier.room(r.id, SEND_GIFT, obj("sender", tuser(from), "receiver", tuser(id), "gift", obj("id", got),
                            "srcGift", type == 2 ? obj("id", giftId) : null, "amount", num, "price", (double) value,
                            "lottery", lottery, "type", type));
                }
                if (g.value >= 5000) {
                    Notifier.system(ROOM_GIFT_SENT, obj("user", tuser(from), "room", base(r), "gift", obj("id", got),
                            "num", num, "priority", g.value));
                }
            }
        }
        if (r != null) {
            r.hot += price * num * to.size();
            Notifier.room(r.id, HOT_CHANGED, obj("hot", r.hot));
            if (to.size() > 1 && type != 2) {
                Notifier.room(r.id, SEND_GIFT_ALL_MIC, obj("sender", tuser(from), "gift", obj("id", giftId), "amount", num,
                        "price", (double) price, "lottery", lottery));
            }
        }
        return obj("price", (double) price, "lottery", lottery, "lottery2", (int) lottery2, "receivers", receivers);
    }

    /** The room as VoiceRoomBaseInfo. */
    static Map<String, Object> base(Room r) {
        return obj("id", r.id, "name", r.name, "image", r.cover);
    }
}
