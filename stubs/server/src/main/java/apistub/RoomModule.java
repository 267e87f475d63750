package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import static apistub.Req.now;
import static apistub.Req.obj;

/**
 * voiceroom/common, voiceroom/mic, voiceroom/manager and voiceroom/anchor: room lists, search,
 * ranks, a user's own room (made for a certified user on first look, 10 before), collecting, joining
 * (password: 7 when missing, 1009 when wrong; 1008 on the blacklist; 1015 when closed; 12 for
 * five minutes after a kick), leaving, closing, settings, seats and the mic queue, bans, kicks,
 * screen, timer, counter and PK, managers and the owner's anchor tasks. Every change is published
 * on the room topic with the notify the app reads.
 */
final class RoomModule implements Module {
    static final int SEAT_BOSS = 0xFA1;
    static final int SEAT_MIC = 0xFA3;
    static final int SEAT_LOCK = 0xFA4;
    static final int PK_STATE = 0xFA6;
    static final int COUNTER = 0xFA7;
    static final int TIMER = 0xFA8;
    static final int TIMER_ADDED = 0xFA9;
    static final int SCREEN = 0xFAA;
    static final int TOPIC = 0xFAB;
    static final int APPLY = 0xFAC;
    static final int APPLY_OPERATED = 0xFAD;
    static final int NOTICE = 0xFAF;
    static final int BLACK = 0xFB1;
    static final int ALL_MIC = 0xFB2;
    static final int PASSWORD = 0xFB3;
    static final int DISMISSED = 0xFB5;
    static final int BACKGROUND = 0xFB6;
    static final int MIC_BAN = 0xFB7;
    static final int PUNISH = 0xFB8;
    static final int CHAT_BAN = 0xFB9;
    static final int ROLE = 0xFBA;
    static final int NAME = 0xFBD;
    static final int MIC_USE_TYPE = 0xFBE;
    static final int SEAT_NUM = 0xFC2;
    static final int KICKED = 0xFC3;
    static final int MODE = 0xFC5;

    /** user id -> (room id -> collect id) */
    private static final Map<Long, LinkedHashMap<Long, Long>> sCollects = new HashMap<>();
    /** room id -> anchor task logs {id, desc, time, reward} */
    private final Map<Long, List<Map<String, Object>>> mTaskLogs = new HashMap<>();
    /** "room:task:day" of anchor task rewards taken */
    private final Map<String, Boolean> mTaskRewards = new HashMap<>();
    private static final ScheduledExecutorService TICKER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "room-ticker");
        t.setDaemon(true);
        return t;
    });

    static LinkedHashMap<Long, Long> collects(long uid) {
        return sCollects.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    /** Runs the task every second under the handlers' lock. */
    static void everySecond(Runnable task) {
        TICKER.scheduleAtFixedRate(() -> {
            synchronized (State.class) {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    @Override
    public void routes(Map<String, Handler> t) {
        everySecond(this::tickPk);
        String c = "/api/voiceroom/common/";
        t.put(c + "config", r -> obj("columns", State.seed("roomColumns"), "images", BaseModule.withBase(State.seed("roomBackgrounds")),
                "hammers", State.seed("hammers")));
        t.put(c + "list", r -> obj("rooms", openRooms()));
        t.put(c + "list/v2", r -> obj("rooms", openRooms()));
        t.put(c + "recommend", r -> obj("rooms", openRooms().subList(0, Math.min(6, openRooms().size()))));
        t.put(c + "today/star", r -> {
            List<Object> users = new ArrayList<>();
            RoomState.rank(0, State.periodStart(0), false).forEach(u -> users.add(obj("user", RoomState.tuser(u[0]), "num", u[1])));
            return obj("users", users);
        });
        t.put(c + "rank/list", r -> {
            Map<Long, Long> sum = new LinkedHashMap<>();
            long start = State.periodStart(r.i("pageNum", 0));
            RoomState.gifts.stream().filter(g -> g.roomId != 0 && g.time >= start).forEach(g -> sum.merge(g.roomId, g.value, Long::sum));
            List<Object> out = new ArrayList<>();
            sum.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).limit(50)
                    .forEach(e -> out.add(obj("room", RoomState.info(RoomState.room(e.getKey())), "num", e.getValue())));
            return obj("list", out);
        });
        t.put(c + "user/recommend", r -> {
            long uid = r.uid();
            List<Object> users = new ArrayList<>();
            RoomState.where.forEach((user, room) -> {
                if (user != uid && RoomState.rooms.get(room).open && RoomState.rooms.get(room).password == null) {
                    users.add(obj("user", RoomState.tuser(user), "roomId", room));
                }
            });
            return obj("users", users);
        });
        t.put(c + "search", r -> {
            r.uid();
            String key = r.str("keyword", "").toLowerCase();
            Long category = r.lng("category", null);
            List<Object> found = new ArrayList<>();
            for (RoomState.Room room : RoomState.rooms.values()) {
                if ((String.valueOf(room.id).equals(key) || room.name.toLowerCase().contains(key)) && (category == null || room.topic == category)) {
                    found.add(RoomState.info(room));
                }
            }
            return obj("rooms", Req.page(found, r.i("type", 1), r.i("pageNo", 20)));
        });
        t.put(c + "user/room/id", r -> {
            r.uid();
            List<Object> out = new ArrayList<>();
            for (Long id : r.longs("userIds")) {
                Long room = RoomState.where.get(id);
                out.add(obj("userId", id, "roomId", room != null && RoomState.rooms.get(room).open ? room : null));
            }
            return obj("roomIds", out);
        });
        t.put(c + "info", r -> RoomState.info(room(r)));
        t.put(c + "own", r -> {
            long uid = r.uid();
            long userId = r.lng("userId");
            if (userId == uid && RoomState.own(uid) == null) {
                throw new Fail(10, "请先完成实名认证");
            }
            List<Object> rooms = new ArrayList<>();
            for (RoomState.Room room : RoomState.rooms.values()) {
                if (RoomState.role(room, userId) < 2) {
                    rooms.add(RoomState.info(room));
                }
            }
            return obj("rooms", rooms);
        });
        t.put(c + "collect/list", r -> {
            List<Map.Entry<Long, Long>> mine = new ArrayList<>(collects(r.uid()).entrySet());
            Collections.reverse(mine);
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Long, Long> e : Req.after(mine, Map.Entry::getValue, r.lng("lastId", null), r.i("pageSize", 20))) {
                Map<String, Object> info = RoomState.info(RoomState.room(e.getKey()));
                info.put("id", e.getValue());
                out.add(info);
            }
            return obj("collections", out);
        });
        t.put(c + "collect", r -> {
            collects(r.uid()).putIfAbsent(room(r).id, State.id());
            return obj();
        });
        t.put(c + "collect/cancel", r -> {
            collects(r.uid()).remove(room(r).id);
            return obj();
        });
        t.put(c + "detail", r -> {
            long uid = r.uid();
            RoomState.Room room = room(r);
            int role = RoomState.role(room, uid);
            if (room.blacks.containsKey(uid)) {
                throw new Fail(1008, "无权限进入房间");
            }
            if (!room.open && role == 2) {
                throw new Fail(1015, "房间未开启");
            }
            if (room.kicked.getOrDefault(uid, 0L) > now() - 300_000L) {
                throw new Fail(12, "你已被踢出房间，请稍后再试");
            }
            if (room.password != null && role == 2 && !room.online.contains(uid)) {
                if (r.str("password") == null) {
                    throw new Fail(7, "房间需要密码");
                }
                if (!r.str("password").equals(room.password)) {
                    throw new Fail(1009, "房间密码错误");
                }
            }
            RoomState.enter(room, uid);
            return RoomState.detail(room, uid);
        });
        t.put(c + "brief", r -> RoomState.detail(room(r), r.uid()));
        t.put(c + "open", r -> {
            long uid = r.uid();
            RoomState.Room room = room(r);
            RoomState.manage(room, uid, true);
            room.open = true;
            RoomState.enter(room, uid);
            if (room.seats.get(0).uid == 0) {
                RoomState.sit(room, uid, 0);
            }
            return obj();
        });
        t.put(c + "exit", r -> {
            RoomState.leave(room(r), r.uid());
            return obj();
        });
        t.put(c + "close", r -> {
            long uid = r.uid();
            RoomState.Room room = room(r);
            RoomState.manage(room, uid, true);
            close(room, uid);
            return obj();
        });
        t.put(c + "update", this::update);
        t.put(c + "change/mode", r -> {
            RoomState.Room room = managed(r, true);
            int mode = r.i("toMode");
            if (mode != 0 && mode != 1) {
                throw new Fail(2, "模式错误");
            }
            room.mode = mode;
            room.gameId = mode == 1 ? r.i("cover", 1) : 0;
            if (mode == 1) {
                SingModule.reset(room);
            }
            Notifier.room(room.id, MODE, obj("mode", mode, "game", mode == 1 ? obj("id", room.gameId) : null));
            return obj();
        });
        t.put(c + "income/stat", r -> stat(managed(r, true).id));
        t.put(c + "kick", r -> {
            long uid = r.uid();
            RoomState.Room room = room(r);
            long user = r.lng("userId");
            if (RoomState.role(room, uid) >= RoomState.role(room, user) || RoomState.role(room, uid) == 2) {
                throw new Fail(1, "没有权限");
            }
            Notifier.room(room.id, KICKED, obj("user", RoomState.tuser(user)));
            RoomState.leave(room, user);
            room.kicked.put(user, now());
            return obj();
        });
        t.put(c + "user/info", r -> {
            r.uid();
            RoomState.Room room = room(r);
            List<Object> out = new ArrayList<>();
            for (Long id : r.longs("userIds")) {
                out.add(obj("userId", id, "role", RoomState.role(room, id), "isMicBan", room.micBans.contains(id),
                        "isChatBan", room.chatBans.contains(id), "isBlack", room.blacks.containsKey(id)));
            }
            return obj("users", out);
        });
        t.put(c + "user/online/list", r -> {
            long uid = r.uid();
            return obj("users", Req.page(State.tusers(new ArrayList<>(room(r).online), uid), r.i("pageNo", 1), r.i("pageSize", 20)));
        });
        t.put(c + "wealth/list", r -> rankList(r, true));
        t.put(c + "charm/list", r -> rankList(r, false));
        t.put(c + "black/list", r -> {
            RoomState.Room room = managed(r, true);
            List<Long> ids = new ArrayList<>(room.blacks.keySet());
            Collections.reverse(ids);
            List<Object> out = new ArrayList<>();
            Req.after(ids, id -> id, r.lng("lastId", null), r.i("pageSize", 20)).forEach(id -> out.add(obj("user", RoomState.tuser(id))));
            return obj("blacks", out);
        });
        userSwitch(t, c + "black/", "add", "remove", BLACK, 0, (room, id) -> {
            room.blacks.put(id, now());
            RoomState.standUp(room, id);
            room.managers.remove(id);
        }, (room, id) -> room.blacks.remove(id));
        userSwitch(t, c + "chat/", "ban", "unban", CHAT_BAN, 1, (room, id) -> room.chatBans.add(id), (room, id) -> room.chatBans.remove(id));
        userSwitch(t, c + "mic/", "ban", "unban", MIC_BAN, 1, (room, id) -> {
            room.micBans.add(id);
            if (RoomState.seatOf(room, id) >= 0) {
                room.seats.get(RoomState.seatOf(room, id)).micOff = true;
            }
        }, (room, id) -> room.micBans.remove(id));
        t.put(c + "mic/kick", r -> {
            RoomState.Room room = managed(r, true);
            RoomState.standUp(room, r.lng("userId"));
            return obj();
        });
        t.put(c + "mic/use", r -> {
            long uid = r.uid();
            RoomState.Room room = room(r);
            if (room.micUseType == 1 && RoomState.role(room, uid) == 2) {
                throw new Fail(1, "请先申请上麦");
            }
            RoomState.sit(room, uid, r.i("type"));
            return obj();
        });
        t.put(c + "mic/change", r -> {
            long uid = r.uid();
            RoomState.Room room = room(r);
            if (RoomState.seatOf(room, uid) < 0) {
                throw new Fail(1, "你不在麦上");
            }
            RoomState.sit(room, uid, r.i("type"));
            return obj();
        });
        t.put(c + "mic/leave", r -> {
            RoomState.standUp(room(r), r.uid());
            return obj();
        });
        t.put(c + "mic/on", r -> mic(r, false));
        t.put(c + "mic/off", r -> mic(r, true));
        seatSwitch(t, c + "mic/lock", c + "mic/unlock", SEAT_LOCK, (room, i, on) -> {
            room.seats.get(i).lock = on;
            if (on && room.seats.get(i).uid != 0) {
                RoomState.standUp(room, room.seats.get(i).uid);
            }
        });
        seatSwitch(t, c + "mic/boss", c + "mic/boss/cancel", SEAT_BOSS, (room, i, on) -> room.seats.get(i).boss = on);
        roomSwitch(t, c + "mic/all/ban", c + "mic/all/unban", ALL_MIC, 1, (room, on) -> room.micBan = on);
        roomSwitch(t, c + "screen/open", c + "screen/close", SCREEN, 0, (room, on) -> room.screenOpen = on);
        t.put(c + "mic/hold", r -> {
            RoomState.Room room = managed(r, true);
            long user = r.lng("toUserId");
            if (!room.online.contains(user)) {
                throw new Fail(1, "用户不在房间");
            }
            RoomState.sit(room, user, r.i("seatNum"));
            return obj();
        });
        t.put(c + "mic/apply", r -> {
            long uid = r.uid();
            RoomState.Room room = room(r);
            if (RoomState.seatOf(room, uid) >= 0 || room.applies.contains(uid)) {
                throw new Fail(1, RoomState.seatOf(room, uid) >= 0 ? "你已在麦上" : "已经申请过了");
            }
            room.applies.add(uid);
            Notifier.room(room.id, APPLY, obj("type", 0));
            return obj();
        });
        t.put(c + "mic/apply/list", r -> obj("users", State.tusers(room(r).applies, r.uid())));
        t.put(c + "mic/apply/cancel", r -> {
            RoomState.Room room = room(r);
            room.applies.remove(r.uid());
            Notifier.room(room.id, APPLY, obj("type", 1));
            return obj();
        });
        t.put(c + "mic/apply/agree", r -> {
            RoomState.Room room = managed(r, true);
            long user = r.lng("userId");
            if (!room.applies.remove(user)) {
                throw new Fail(1, "申请不存在");
            }
            for (int i = 1; i < room.seats.size(); i++) {
                if (room.seats.get(i).uid == 0 && !room.seats.get(i).lock) {
                    RoomState.sit(room, user, i);
                    break;
                }
            }
            if (RoomState.seatOf(room, user) < 0) {
                throw new Fail(1, "没有空麦位");
            }
            Notifier.room(room.id, APPLY_OPERATED, obj());
            return obj();
        });
        t.put(c + "mic/apply/refuse", r -> {
            RoomState.Room room = managed(r, true);
            room.applies.remove(r.lng("userId"));
            Notifier.room(room.id, APPLY_OPERATED, obj());
            return obj();
        });
        t.put(c + "mic/apply/clear", r -> {
            RoomState.Room room = managed(r, true);
            room.applies.clear();
            Notifier.room(room.id, APPLY_OPERATED, obj());
            return obj();
        });
        t.put(c + "timer/start", r -> timer(r, 0));
        t.put(c + "timer/delay", r -> timer(r, 1));
        t.put(c + "timer/close", r -> timer(r, 2));
        t.put(c + "counter/start", r -> counter(r, 0));
        t.put(c + "counter/close", r -> counter(r, 1));
        t.put(c + "counter/reset", r -> counter(r, 2));
        t.put(c + "pk/ready/start", r -> pk(managed(r, true), 1, 0, null));
        t.put(c + "pk/ready/cancel", r -> pk(managed(r, true), 0, 0, null));
        t.put(c + "pk/start", r -> {
            RoomState.Room room = managed(r, true);
            room.seats.forEach(s -> s.count = 0);
            return pk(room, 2, 300_000L, null);
        });
        t.put(c + "pk/close", r -> pk(managed(r, true), 0, 0, null));
        t.put(c + "pk/punish/content", r -> {
            RoomState.Room room = managed(r, true);
            room.punish = r.str("punishment", "");
            Notifier.room(room.id, PUNISH, obj("punish", room.punish));
            return obj();
        });
        t.put("/api/voiceroom/mic/seat/num", r -> {
            RoomState.Room room = managed(r, true);
            RoomState.seats(room, r.i("num"));
            List<Object> seats = RoomState.seats(room);
            Notifier.room(room.id, SEAT_NUM, obj("seats", seats.subList(1, seats.size())));
            return obj();
        });

        String m = "/api/voiceroom/manager/";
        t.put(m + "list", r -> {
            RoomState.Room room = room(r);
            List<Long> ids = new ArrayList<>(room.managers.keySet());
            List<Object> out = new ArrayList<>();
            Req.after(ids, id -> id, r.lng("lastId", null), r.i("pageSize", 20)).forEach(id -> out.add(obj("id", id, "user", RoomState.tuser(id))));
            return obj("managers", out);
        });
        t.put(m + "add", r -> role(r, true));
        t.put(m + "remove", r -> role(r, false));
        t.put(m + "search", r -> {
            r.uid();
            RoomState.Room room = room(r);
            String key = r.str("keyword", "");
            for (State.User u : State.users.values()) {
                if (u.chatNo.equals(key) || String.valueOf(u.userId).equals(key) || u.nickName.equals(key)) {
                    return obj("code", 0, "user", RoomState.tuser(u.userId), "role", RoomState.role(room, u.userId));
                }
            }
            return obj("code", 1, "user", null, "role", 2);
        });

        String a = "/api/voiceroom/anchor/";
        t.put(a + "users", r -> {
            List<Object> out = new ArrayList<>();
            RoomState.rooms.values().stream().filter(room -> room.open).forEach(room -> out.add(obj("user", RoomState.tuser(room.ownerId),
                    "roomId", room.id, "hot", room.hot)));
            return obj("users", out);
        });
        t.put(a + "rooms", r -> obj("rooms", openRooms()));
        t.put(a + "recommend", r -> {
            r.uid();
            List<Object> rooms = openRooms();
            return obj("roomId", rooms.isEmpty() ? null : ((Map<?, ?>) rooms.get(0)).get("id"));
        });
        t.put(a + "task/list", r -> {
            RoomState.Room room = managed(r, false);
            List<Object> out = new ArrayList<>();
            for (JsonElement e : State.seed("anchorTasks")) {
                JsonObject task = e.getAsJsonObject();
                out.add(obj("taskInfo", task, "completeValue", progress(room, task),
                        "rewardState", mTaskRewards.containsKey(taskKey(room, task)) ? 1 : 0));
            }
            return obj("tasks", out);
        });
        t.put(a + "task/reward", r -> {
            RoomState.Room room = managed(r, false);
            JsonObject task = State.seedItem("anchorTasks", "id", r.lng("taskId"));
            if (task == null || progress(room, task) < task.get("target").getAsLong() || mTaskRewards.containsKey(taskKey(room, task))) {
                throw new Fail(1, task == null ? "任务不存在" : "任务未完成或已领取");
            }
            mTaskRewards.put(taskKey(room, task), true);
            long num = 0;
            for (JsonElement reward : task.getAsJsonArray("reward")) {
                num += reward.getAsJsonObject().get("num").getAsLong();
            }
            State.change(room.ownerId, 2, num, "主播任务奖励");
            mTaskLogs.computeIfAbsent(room.id, k -> new ArrayList<>()).add(0, obj("id", State.id(),
                    "desc", task.get("title").getAsString(), "time", now(), "reward", task.getAsJsonArray("reward")));
            return obj();
        });
        t.put(a + "task/log", r -> {
            RoomState.Room room = managed(r, false);
            return obj("logs", Req.after(mTaskLogs.getOrDefault(room.id, List.of()), l -> (Long) l.get("id"), r.lng("lastId", null), r.i("pageSize", 20)));
        });
    }

    static RoomState.Room room(Req r) {
        return RoomState.room(r.lng("roomId"));
    }

    /** The request's room after checking the caller is its owner or (when managers may) a manager. */
    static RoomState.Room managed(Req r, boolean managers) {
        long uid = r.uid();
        RoomState.Room room = room(r);
        RoomState.manage(room, uid, managers);
        return room;
    }

    /** Open rooms without a password first, hottest first. */
    private static List<Object> openRooms() {
        List<Object> out = new ArrayList<>();
        RoomState.rooms.values().stream().filter(room -> room.open)
                .sorted((a, b) -> Long.compare(b.hot + b.online.size() * 100L, a.hot + a.online.size() * 100L))
                .forEach(room -> out.add(RoomState.info(room)));
        return out;
    }

    static void close(RoomState.Room room, long by) {
        room.open = false;
        Notifier.room(room.id, DISMISSED, obj("userId", by));
        for (Long id : new ArrayList<>(room.online)) {
            RoomState.where.remove(id, room.id);
        }
        room.online.clear();
        room.applies.clear();
        room.seats.forEach(s -> {
            s.uid = 0;
            s.count = 0;
        });
    }

    /** update, with its keys as the screens fill them (see VoiceRoomRepository.update). */
    private Object update(Req r) {
        RoomState.Room room = managed(r, true);
        if (r.str("name") != null) {
            room.name = r.need("name");
            Notifier.room(room.id, NAME, obj("name", room.name));
        }
        if (r.str("category") != null) {
            room.topic = r.lng("category");
            Notifier.room(room.id, TOPIC, obj("topic", obj("id", room.topic, "name", RoomState.topicName(room.topic))));
        }
        if (r.str("streamMode") != null) {
            room.desc = r.str("streamMode");
        }
        if (r.str("notice") != null) {
            room.notice = r.str("notice");
            Notifier.room(room.id, NOTICE, obj("notice", room.notice));
        }
        if (r.str("path") != null) {
            room.cover = r.str("path");
        }
        if (r.str("password") != null) {
            room.bgImg = r.str("password");
            Notifier.room(room.id, BACKGROUND, obj("url", room.bgImg));
        }
        if (r.str("cover") != null) {
            room.micUseType = r.i("cover");
            Notifier.room(room.id, MIC_USE_TYPE, obj("type", room.micUseType));
        }
        if (r.str("tag") != null) {
            room.password = r.str("tag").isEmpty() ? null : r.str("tag");
            Notifier.room(room.id, PASSWORD, obj("type", room.password == null ? 1 : 0));
        }
        return obj();
    }

    /** Room gift value received: today, yesterday, this week and last week. */
    static Map<String, Object> stat(long roomId) {
        long today = State.periodStart(0);
        long week = State.periodStart(1);
        long[] sum = new long[4];
        for (RoomState.Gift g : RoomState.gifts) {
            if (g.roomId == roomId) {
                sum[0] += g.time >= today ? g.value : 0;
                sum[1] += g.time >= today - State.DAY && g.time < today ? g.value : 0;
                sum[2] += g.time >= week ? g.value : 0;
                sum[3] += g.time >= week - 7 * State.DAY && g.time < week ? g.value : 0;
            }
        }
        return obj("today", sum[0], "yesterday", sum[1], "thisWeek", sum[2], "lastWeek", sum[3]);
    }

    private static Object rankList(Req r, boolean wealth) {
        r.uid();
        List<Object> out = new ArrayList<>();
        RoomState.rank(room(r).id, State.periodStart(r.i("type", 0)), wealth).forEach(u -> out.add(obj("user", RoomState.tuser(u[0]), "num", u[1])));
        return obj("list", out);
    }

    /** A pair of paths setting (on) and clearing a per-user room flag, notified as {user, type}. */
    private static void userSwitch(Map<String, Handler> t, String base, String on, String off, int notify, int onType,
                                   BiConsumer<RoomState.Room, Long> set, BiConsumer<RoomState.Room, Long> clear) {
        for (String path : new String[]{on, off}) {
            t.put(base + path, r -> {
                long uid = r.uid();
                RoomState.Room room = room(r);
                long user = State.user(r.lng("userId")).userId;
                if (RoomState.role(room, uid) == 2 || RoomState.role(room, uid) >= RoomState.role(room, user)) {
                    throw new Fail(1, "没有权限");
                }
                (path.equals(on) ? set : clear).accept(room, user);
                Notifier.room(room.id, notify, obj("user", RoomState.tuser(user), "type", path.equals(on) ? onType : 1 - onType));
                return obj();
            });
        }
    }

    private interface SeatFlag {
        void set(RoomState.Room room, int seat, boolean on);
    }

    /** A pair of paths setting and clearing a seat flag (micOrder), notified as {seat, type 0 set / 1 cleared}. */
    private static void seatSwitch(Map<String, Handler> t, String on, String off, int notify, SeatFlag flag) {
        for (String path : new String[]{on, off}) {
            t.put(path, r -> {
                RoomState.Room room = managed(r, true);
                int seat = r.i("micOrder");
                if (seat < 0 || seat >= room.seats.size()) {
                    throw new Fail(2, "麦位不存在");
                }
                flag.set(room, seat, path.equals(on));
                Notifier.room(room.id, notify, obj("seat", seat, "type", path.equals(on) ? 0 : 1));
                return obj();
            });
        }
    }

    /** A pair of paths switching a room flag, notified as {type}. */
    private static void roomSwitch(Map<String, Handler> t, String on, String off, int notify, int onType,
                                   BiConsumer<RoomState.Room, Boolean> set) {
        for (String path : new String[]{on, off}) {
            t.put(path, r -> {
                RoomState.Room room = managed(r, true);
                set.accept(room, path.equals(on));
                Notifier.room(room.id, notify, obj("type", path.equals(on) ? onType : 1 - onType));
                return obj();
            });
        }
    }

    private static Object mic(Req r, boolean off) {
        long uid = r.uid();
        RoomState.Room room = room(r);
        int seat = RoomState.seatOf(room, uid);
        if (seat < 0) {
            throw new Fail(1, "你不在麦上");
        }
        if (!off && (room.micBan || room.micBans.contains(uid))) {
            throw new Fail(1, "你已被禁麦");
        }
        room.seats.get(seat).micOff = off;
        Notifier.room(room.id, SEAT_MIC, obj("user", RoomState.tuser(uid), "type", off ? 1 : 0));
        return obj();
    }

    /** 0 start (duration s), 1 add duration s, 2 close. */
    private static Object timer(Req r, int op) {
        RoomState.Room room = managed(r, true);
        if (op == 2) {
            room.timerEnd = 0;
            Notifier.room(room.id, TIMER, obj("type", 1, "endTime", 0));
        } else if (op == 0) {
            room.timerEnd = now() + r.i("duration") * 1000L;
            Notifier.room(room.id, TIMER, obj("type", 0, "endTime", room.timerEnd));
        } else {
            if (room.timerEnd < now()) {
                throw new Fail(1, "计时器未开启");
            }
            room.timerEnd += r.i("duration") * 1000L;
            Notifier.room(room.id, TIMER_ADDED, obj("endTime", room.timerEnd));
        }
        return obj();
    }

    /** 0 open, 1 close, 2 reset; closing and resetting zero the seat scores. */
    private static Object counter(Req r, int op) {
        RoomState.Room room = managed(r, true);
        room.counterOpen = op == 0 || op == 2 && room.counterOpen;
        if (op != 0) {
            room.seats.forEach(s -> s.count = 0);
        }
        Notifier.room(room.id, COUNTER, obj("type", op));
        return obj();
    }

    /** Moves the PK to phase (0 none, 1 ready, 2 running, 3 result and punishment) for the given time. */
    private static Object pk(RoomState.Room room, int phase, long duration, Integer result) {
        if (phase == 2 && room.pkPhase != 1) {
            throw new Fail(1, "请先准备PK");
        }
        long red = RoomState.pkScore(room, 1);
        long blue = RoomState.pkScore(room, 2);
        room.pkPhase = phase;
        room.pkStart = phase == 0 ? 0 : now();
        room.pkEnd = duration == 0 ? 0 : now() + duration;
        room.pkResult = result;
        Notifier.room(room.id, PK_STATE, obj("state", phase, "startTime", room.pkStart, "endTime", room.pkEnd, "result", result,
                "redNum", phase == 3 ? red : 0, "blueNum", phase == 3 ? blue : 0));
        return obj();
    }

    private void tickPk() {
        for (RoomState.Room room : RoomState.rooms.values()) {
            if (room.pkPhase == 2 && room.pkEnd <= now()) {
                long red = RoomState.pkScore(room, 1);
                long blue = RoomState.pkScore(room, 2);
                pk(room, 3, 120_000L, red == blue ? 0 : red > blue ? 1 : 2);
            } else if (room.pkPhase == 3 && room.pkEnd <= now()) {
                pk(room, 0, 0, null);
            }
        }
    }

    private static Object role(Req r, boolean add) {
        RoomState.Room room = managed(r, false);
        long user = State.user(r.lng("userId")).userId;
        if (user == room.ownerId) {
            throw new Fail(1, "不能设置房主");
        }
        if (add) {
            room.managers.putIfAbsent(user, now());
        } else {
            room.managers.remove(user);
        }
        Notifier.room(room.id, ROLE, obj("user", RoomState.tuser(user), "type", add ? 1 : 2));
        return obj();
    }

    /** Anchor task progress: type 1 is gift value received in the room today, 2 users online, else open milliseconds. */
    private static long progress(RoomState.Room room, JsonObject task) {
        switch (task.get("type").getAsInt()) {
            case 1:
                return (long) stat(room.id).get("today");
            case 2:
                return room.online.size();
            default:
                return room.open ? now() - Math.max(room.created, State.periodStart(0)) : 0;
        }
    }

    private static String taskKey(RoomState.Room room, JsonObject task) {
        return room.id + ":" + task.get("id").getAsLong() + ":" + State.today();
    }
}
