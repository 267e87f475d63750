package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import static apistub.Req.now;
import static apistub.Req.obj;

/**
 * chat/group (IM groups: made, changed, left, dismissed, members and managers), chat/club (clubs
 * are groups with a red packet setting and a daily task: create, search, lists, applications and
 * invitations with their notices, red packets sent in the packet gift and shared at random, task
 * changes, submissions (a club has one task at a time; the app sends the club's id as taskId) and
 * logs) and chat/adventure (a game red packet whose openers each get a truth or dare task from the
 * templates; the game ends when its last share is taken; a user's undone tasks are asked for by
 * club, whose id comes as packetId). A group's IM
 * id is PLATFORM_group_ID. A packet's group chat message (ClubRedPacket 3000, adventure game 3016,
 * game ended 3018 with the users who hold its tasks) is published on
 * {root}/im/{group IM id}/{sender IM id} for the IM stand-in, which hands it to the members.
 */
final class ClubModule implements Module {
    static final int CLUB_APPLY = 0x3E8;
    static final int CLUB_INVITE = 0x3E9;
    static final int CLUB_APPLY_REFUSED = 0x3EA;
    static final int CLUB_INVITE_REFUSED = 0x3EB;
    static final int CLUB_DISMISSED = 0x3EC;
    static final int CLUB_REMOVED = 0x3ED;
    static final int CLUB_QUIT = 0x3EE;
    static final int CLUB_CREATED = 0x7D1;
    static final int CLUB_RED_PACKET = 0xBB8;
    static final int CLUB_ADVENTURE_GAME = 0xBC8;
    static final int CLUB_ADVENTURE_GAME_ENDED = 0xBCA;

    static final class Group {
        long id;
        long owner;
        boolean club;
        String name;
        String pic;
        String desc = "";
        String notice = "";
        Long noticeUser;
        long noticeTime;
        boolean quietAll;
        boolean privilegeOpen;
        boolean privateMode;
        long created = now();
        final LinkedHashSet<Long> members = new LinkedHashSet<>();
        final LinkedHashSet<Long> managers = new LinkedHashSet<>();
        int gifts;
        int shares;
        String sendTime = "20:00:00";
        String bonus = "";
        int taskType;
        String task = "";
        int nextType;
        String nextTask = "";
        long taskId = State.id();
    }

    private final Map<Long, Group> mGroups = new LinkedHashMap<>();
    /** notices: {id, type 0 apply / 1 invite, state 0 / 1 agreed / 2 refused, user, group, from}, newest first */
    private final List<long[]> mNotices = new ArrayList<>();
    /** packets: id -> {id, group, sender, gifts, shares, remain, time, game (-1 red packet), category} */
    private final Map<Long, long[]> mPackets = new HashMap<>();
    private final Map<Long, String> mPacketDesc = new HashMap<>();
    /** packet id -> receivers {user, num, time} */
    private final Map<Long, List<long[]>> mReceived = new HashMap<>();
    /** adventure tasks: {id, packet, user, type, endTime, done} and their contents */
    private final List<long[]> mTasks = new ArrayList<>();
    private final Map<Long, String> mTaskText = new HashMap<>();
    /** club task submissions, newest first: {id, group, user, type, time} and their text and files */
    private final List<long[]> mSubmits = new ArrayList<>();
    private final Map<Long, Object[]> mSubmitText = new HashMap<>();

    @Override
    public void routes(Map<String, Handler> t) {
        String g = "/api/chat/group/";
        t.put(g + "groups", r -> {
            long uid = r.uid();
            List<Long> own = new ArrayList<>();
            List<Long> other = new ArrayList<>();
            mGroups.values().stream().filter(x -> x.members.contains(uid)).forEach(x -> (x.owner == uid ? own : other).add(x.id));
            return obj("ownGroups", own, "otherGroups", other);
        });
        t.put(g + "infoByImId", r -> {
            r.uid();
            List<Object> out = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(r.str("imIds", "[]")).getAsJsonArray()) {
                String imId = e.getAsString();
                Group x = mGroups.get(Long.parseLong(imId.substring(imId.lastIndexOf('_') + 1)));
                out.add(x == null ? obj("code", 1, "hxGroupId", imId) : info(x));
            }
            return obj("groups", out);
        });
        t.put(g + "infos", r -> {
            r.uid();
            List<Object> out = new ArrayList<>();
            r.longs("groupIds").forEach(id -> out.add(mGroups.containsKey(id) ? info(mGroups.get(id)) : obj("code", 1, "groupId", id)));
            return obj("groups", out);
        });
        t.put(g + "simple_infos", r -> {
            r.uid();
            List<Object> out = new ArrayList<>();
            r.longs("groupIds").forEach(id -> out.add(obj("groupId", id, "info", mGroups.containsKey(id)
                    ? obj("owner", RoomState.tuser(mGroups.get(id).owner), "memberNum", mGroups.get(id).members.size()) : null)));
            return obj("groups", out);
        });
        t.put(g + "detail", r -> {
            r.uid();
            Group x = group(r);
            Map<String, Object> d = info(x);
            d.putAll(obj("ownerId", x.owner, "memberIds", x.members, "memberNum", x.members.size(), "managerIds", x.managers,
                    "groupNotice", x.notice, "noticeUserId", x.noticeUser, "noticeTime", x.noticeTime, "quietAll", x.quietAll,
                    "privilegeOpen", x.privilegeOpen, "privateMode", x.privateMode, "desc", x.desc));
            return d;
        });
        t.put(g + "create", r -> {
            long uid = r.uid();
            Group x = newGroup(uid, false);
            for (Long id : r.longs("userIds")) {
                x.members.add(State.user(id).userId);
            }
            List<String> names = new ArrayList<>();
            x.members.stream().limit(3).forEach(id -> names.add(State.user(id).nickName));
            x.name = String.join("、", names);
            return info(x);
        });
        t.put(g + "modify", r -> {
            long uid = r.uid();
            Group x = managed(r, uid);
            x.name = r.str("groupName", x.name);
            x.pic = r.str("groupPic", x.pic);
            if (r.str("groupNotice") != null && !r.str("groupNotice").equals(x.notice)) {
                x.notice = r.str("groupNotice");
                x.noticeUser = uid;
                x.noticeTime = now();
            }
            x.quietAll = r.bool("quietAll", x.quietAll);
            x.privilegeOpen = r.bool("privilegeOpen", x.privilegeOpen);
            x.privateMode = r.bool("privateMode", x.privateMode);
            x.desc = r.str("desc") != null ? r.str("desc") : x.desc;
            return obj();
        });
        t.put(g + "exit", r -> {
            long uid = r.uid();
            Group x = group(r);
            if (x.owner == uid || !x.members.remove(uid)) {
                throw new Fail(1, x.owner == uid ? "群主不能退出，请解散" : "你不在群内");
            }
            x.managers.remove(uid);
            if (x.club) {
                Notifier.user(x.owner, CLUB_QUIT, obj("user", RoomState.tuser(uid), "club", obj("name", x.name)));
            }
            return obj();
        });
        t.put(g + "dismiss", r -> {
            long uid = r.uid();
            Group x = group(r);
            if (x.owner != uid) {
                throw new Fail(1, "没有权限");
            }
            mGroups.remove(x.id);
            x.members.stream().filter(id -> id != uid).forEach(id -> Notifier.user(id, CLUB_DISMISSED, obj("club", obj("name", x.name))));
            return obj();
        });
        t.put(g + "members", r -> {
            r.uid();
            return obj("userIds", group(r).members);
        });
        t.put(g + "managers", r -> {
            r.uid();
            return obj("userIds", group(r).managers);
        });
        t.put(g + "addMembers", r -> {
            long uid = r.uid();
            Group x = group(r);
            if (!x.members.contains(uid) || x.club && !manages(x, uid)) {
                throw new Fail(1, "没有权限");
            }
            r.longs("userIds").forEach(id -> x.members.add(State.user(id).userId));
            return obj();
        });
        t.put(g + "deleteMembers", r -> {
            long uid = r.uid();
            Group x = managed(r, uid);
            for (Long id : r.longs("userIds")) {
                if (id != x.owner && (x.owner == uid || !x.managers.contains(id)) && x.members.remove(id)) {
                    x.managers.remove(id);
                    Notifier.user(id, CLUB_REMOVED, obj("club", obj("name", x.name)));
                }
            }
            return obj();
        });
        t.put(g + "setManagers", r -> {
            long uid = r.uid();
            Group x = group(r);
            if (x.owner != uid) {
                throw new Fail(1, "没有权限");
            }
            for (Long id : r.longs("userIds")) {
                if (r.i("type") == 0 && x.members.contains(id) && id != uid) {
                    x.managers.add(id);
                } else {
                    x.managers.remove(id);
                }
            }
            return obj();
        });

        String c = "/api/chat/club/";
        t.put(c + "create", r -> {
            long uid = r.uid();
            if (createdClubs(uid) >= maxClubs()) {
                throw new Fail(1, "创建俱乐部数量已达上限");
            }
            Group x = newGroup(uid, true);
            x.name = r.need("name");
            x.pic = r.str("cover");
            x.desc = r.str("description", "");
            x.gifts = r.i("type");
            x.shares = r.i("reward");
            x.sendTime = r.str("startTaskTime", x.sendTime);
            x.bonus = r.str("bonusText", "");
            Notifier.system(CLUB_CREATED, obj("user", RoomState.tuser(uid), "club", obj("name", x.name)));
            return obj("id", x.id, "imId", imId(x), "name", x.name);
        });
        t.put(c + "create_count", r -> obj("created", createdClubs(r.uid()), "total", maxClubs()));
        t.put(c + "search", r -> {
            r.uid();
            String key = r.str("keyword", "").toLowerCase();
            List<Object> found = new ArrayList<>();
            clubs().stream().filter(x -> x.name.toLowerCase().contains(key) || String.valueOf(x.id).equals(key)).forEach(x -> found.add(card(x)));
            return obj("groups", Req.page(found, r.i("pageNo", 1), r.i("pageNum", 20)));
        });
        t.put(c + "latest_group", r -> {
            List<Object> out = new ArrayList<>();
            List<Group> all = clubs();
            Collections.reverse(all);
            all.stream().limit(20).forEach(x -> out.add(card(x)));
            return obj("groups", out);
        });
        t.put(c + "richest_group", r -> {
            List<Object> out = new ArrayList<>();
            clubs().stream().sorted((a, b) -> Integer.compare(b.gifts, a.gifts)).limit(20).forEach(x -> out.add(card(x)));
            return obj("groups", out);
        });
        t.put(c + "apply", r -> {
            long uid = r.uid();
            Group x = group(r);
            if (x.members.contains(uid) || pending(0, uid, x.id)) {
                throw new Fail(1, x.members.contains(uid) ? "你已是俱乐部成员" : "已经申请过了");
            }
            mNotices.add(0, new long[]{State.id(), 0, 0, uid, x.id, uid});
            managers(x).forEach(id -> Notifier.user(id, CLUB_APPLY, obj("user", RoomState.tuser(uid), "club", obj("name", x.name))));
            return obj();
        });
        t.put(c + "invite", r -> {
            long uid = r.uid();
            Group x = group(r);
            if (!x.members.contains(uid)) {
                throw new Fail(1, "你不在俱乐部内");
            }
            for (Long id : r.longs("userIds")) {
                if (!x.members.contains(id) && !pending(1, id, x.id)) {
                    mNotices.add(0, new long[]{State.id(), 1, 0, State.user(id).userId, x.id, uid});
                    Notifier.user(id, CLUB_INVITE, obj("user", RoomState.tuser(uid), "club", obj("name", x.name)));
                }
            }
            return obj();
        });
        t.put(c + "notices", r -> {
            long uid = r.uid();
            List<long[]> mine = new ArrayList<>();
            mNotices.stream().filter(n -> mine(n, uid)).forEach(mine::add);
            List<Object> out = new ArrayList<>();
            Req.after(mine, n -> n[0], r.lng("cursor", null), r.i("limit", 20)).forEach(n -> out.add(obj("id", n[0], "type", n[1], "state", n[2],
                    "userInfo", RoomState.tuser(n[1] == 0 ? n[3] : n[5]), "groupInfo", obj("groupId", n[4],
                            "groupName", mGroups.containsKey(n[4]) ? mGroups.get(n[4]).name : ""))));
            return obj("notices", out);
        });
        t.put(c + "notice_num", r -> {
            long uid = r.uid();
            return obj("num", mNotices.stream().filter(n -> n[2] == 0 && mine(n, uid)).count());
        });
        t.put(c + "clear_request", r -> {
            long uid = r.uid();
            mNotices.removeIf(n -> n[2] != 0 && mine(n, uid));
            return obj();
        });
        t.put(c + "operate_request", r -> {
            long uid = r.uid();
            long[] n = mNotices.stream().filter(x -> x[0] == r.lng("id") && mine(x, uid)).findFirst().orElseThrow(() -> new Fail(404, "申请不存在"));
            Group x = mGroups.get(n[4]);
            if (n[2] != 0 || x == null) {
                throw new Fail(1, "申请已处理");
            }
            boolean agree = r.i("operate") == 0;
            n[2] = agree ? 1 : 2;
            if (agree) {
                x.members.add(n[3]);
            } else {
                Notifier.user(n[1] == 0 ? n[3] : n[5], n[1] == 0 ? CLUB_APPLY_REFUSED : CLUB_INVITE_REFUSED,
                        obj("club", obj("name", x.name), "invitee", RoomState.tuser(n[3])));
            }
            return obj();
        });
        t.put(c + "red_packet/detail", r -> {
            r.uid();
            Group x = group(r);
            long giftId = packetGift();
            return obj("giftId", giftId, "giftNum", x.gifts, "num", x.shares, "sendTime", x.sendTime,
                    "reward", x.gifts * RoomState.price(giftId), "desc", x.bonus);
        });
        t.put(c + "red_packet/modify", r -> {
            long uid = r.uid();
            Group x = mGroups.get(r.lng("packetId"));
            if (x == null || x.owner != uid) {
                throw new Fail(x == null ? 404 : 1, x == null ? "俱乐部不存在" : "没有权限");
            }
            x.gifts = r.i("num", x.gifts);
            x.shares = r.i("reward", x.shares);
            x.sendTime = r.str("time", x.sendTime);
            x.bonus = r.str("bonusText") != null ? r.str("bonusText") : x.bonus;
            return obj();
        });
        t.put(c + "red_packet/send", r -> {
            long uid = r.uid();
            Group x = group(r);
            return obj("id", packet(uid, x, r.i("num"), r.i("reward"), r.str("desc", ""), -1, 0));
        });
        t.put(c + "red_packet/receive", r -> {
            long uid = r.uid();
            long[] p = packet(r.lng("packetId"));
            List<long[]> got = mReceived.computeIfAbsent(p[0], k -> new ArrayList<>());
            if (!mGroups.containsKey(p[1]) || !mGroups.get(p[1]).members.contains(uid)) {
                throw new Fail(1, "你不在俱乐部内");
            }
            if (got.stream().anyMatch(x -> x[0] == uid) || p[5] == 0 || expired(p)) {
                throw new Fail(1, p[5] == 0 || expired(p) ? "红包已领完" : "你已领取过");
            }
            int left = (int) p[4] - got.size();
            long num = left <= 1 ? p[5] : 1 + State.RANDOM.nextInt((int) Math.max(1, p[5] - left + 1));
            p[5] -= num;
            got.add(new long[]{uid, num, now()});
            long income = Math.round(num * RoomState.price(packetGift()) * RoomState.INCOME_RATE);
            State.change(uid, 2, income, "俱乐部红包");
            if (p[7] >= 0) {
                long task = State.id();
                List<String> texts = templates((int) p[7], (int) p[8]);
                mTasks.add(new long[]{task, p[0], uid, p[7], now() + State.DAY, 0});
                mTaskText.put(task, texts.isEmpty() ? "" : texts.get(State.RANDOM.nextInt(texts.size())));
                if (p[5] == 0) {
                    List<Object> users = new ArrayList<>();
                    got.forEach(x -> users.add(RoomState.tuser(x[0])));
                    Notifier.publish("/im/" + imId(mGroups.get(p[1])) + "/" + ChatModule.imId(p[2]), CLUB_ADVENTURE_GAME_ENDED, obj("users", users));
                }
            }
            return obj("giftId", packetGift(), "num", num, "income", income);
        });
        t.put(c + "packet/info", r -> {
            long uid = r.uid();
            long[] p = packet(r.lng("packetId"));
            long[] mine = mReceived.getOrDefault(p[0], List.of()).stream().filter(x -> x[0] == uid).findFirst().orElse(null);
            return obj("sender", RoomState.tuser(p[2]), "desc", mPacketDesc.get(p[0]), "num", p[4], "isExpire", expired(p),
                    "gift", obj("id", packetGift(), "num", p[3], "remain", p[5]),
                    "my", mine == null ? null : obj("num", mine[1], "income", Math.round(mine[1] * RoomState.price(packetGift()) * RoomState.INCOME_RATE)));
        });
        t.put(c + "packet/receive_info", r -> {
            r.uid();
            long[] p = packet(r.lng("packetId"));
            List<Object> receivers = new ArrayList<>();
            mReceived.getOrDefault(p[0], List.of()).forEach(x -> receivers.add(obj("user", RoomState.tuser(x[0]), "time", x[2], "num", x[1])));
            return obj("sender", RoomState.tuser(p[2]), "desc", mPacketDesc.get(p[0]), "num", p[4],
                    "gift", obj("id", packetGift(), "num", p[3], "remain", p[5]), "receivers", receivers);
        });
        t.put(c + "task/info", r -> {
            r.uid();
            Group x = group(r);
            return obj("id", x.taskId, "type", x.taskType, "content", x.task, "endTime", State.periodStart(0) + State.DAY);
        });
        t.put(c + "task/next_info", r -> {
            r.uid();
            Group x = group(r);
            return obj("arrangeType", x.nextTask.isEmpty() ? 0 : 1, "type", x.nextType, "content", x.nextTask);
        });
        t.put(c + "task/modify", r -> {
            long uid = r.uid();
            Group x = managed(r, uid);
            x.nextType = r.i("type", x.nextType);
            x.nextTask = r.str("content") != null ? r.str("content") : x.nextTask;
            if (x.task.isEmpty()) {
                x.taskType = x.nextType;
                x.task = x.nextTask;
                x.taskId = State.id();
            }
            return obj();
        });
        t.put(c + "task/submit", r -> {
            long uid = r.uid();
            Group x = mGroups.values().stream().filter(y -> y.id == r.lng("taskId")).findFirst().orElseThrow(() -> new Fail(404, "任务不存在"));
            if (!x.members.contains(uid)) {
                throw new Fail(1, "你不在俱乐部内");
            }
            long id = State.id();
            mSubmits.add(0, new long[]{id, x.id, uid, r.i("type", 0), now()});
            mSubmitText.put(id, new Object[]{r.str("content", ""), r.strs("paths")});
            return obj();
        });
        t.put(c + "task/logs", r -> {
            r.uid();
            long groupId = group(r).id;
            List<long[]> logs = new ArrayList<>();
            mSubmits.stream().filter(s -> s[1] == groupId).forEach(logs::add);
            List<Object> out = new ArrayList<>();
            for (long[] s : Req.after(logs, s -> s[0], r.lng("lastId", null), r.i("pageNum", 20))) {
                Object[] text = mSubmitText.get(s[0]);
                List<String> images = new ArrayList<>();
                List<String> videos = new ArrayList<>();
                for (Object path : (List<?>) text[1]) {
                    (String.valueOf(path).matches(".*\\.(mp4|mov|3gp)$") ? videos : images).add(String.valueOf(path));
                }
                out.add(obj("id", s[0], "type", s[3], "time", s[4], "desc", text[0], "userInfo", RoomState.tuser(s[2]), "images", images, "videos", videos));
            }
            return obj("taskLogs", out);
        });

        String a = "/api/chat/adventure/";
        t.put(a + "templates", r -> {
            int game = r.i("type", 0);
            List<Object> out = new ArrayList<>();
            State.seed("adventureTemplates").forEach(e -> {
                if (e.getAsJsonObject().get("game").getAsInt() == game) {
                    out.add(obj("type", e.getAsJsonObject().get("type").getAsInt(), "content", e.getAsJsonObject().get("content").getAsString()));
                }
            });
            return obj("templates", out);
        });
        t.put(a + "play", r -> {
            long uid = r.uid();
            Group x = group(r);
            int bet = r.i("bet");
            return obj("id", packet(uid, x, bet, Math.max(1, Math.min(bet, x.members.size() - 1)), r.str("audio", ""), r.i("game"), r.i("category", 0)));
        });
        t.put(a + "task/info", r -> {
            r.uid();
            long packet = packet(r.lng("packetId"))[0];
            return obj("punishNum", mTasks.stream().filter(k -> k[1] == packet && k[5] == 0).count());
        });
        t.put(a + "task/undone", r -> {
            long uid = r.uid();
            long club = r.lng("packetId");
            List<Object> out = new ArrayList<>();
            mTasks.stream().filter(k -> mPackets.get(k[1])[1] == club && k[2] == uid && k[5] == 0)
                    .forEach(k -> out.add(obj("id", k[0], "type", k[3], "content", mTaskText.get(k[0]), "endTime", k[4])));
            return obj("tasks", out);
        });
        t.put(a + "task/users", r -> {
            r.uid();
            long packet = packet(r.lng("packetId"))[0];
            List<Long> users = new ArrayList<>();
            mTasks.stream().filter(k -> k[1] == packet && k[5] == 1).forEach(k -> users.add(k[2]));
            return obj("users", users);
        });
        t.put(a + "task/submit", r -> {
            long uid = r.uid();
            long[] task = mTasks.stream().filter(k -> k[0] == r.lng("taskId") && k[2] == uid).findFirst().orElseThrow(() -> new Fail(404, "任务不存在"));
            if (task[5] != 0 || task[4] < now()) {
                throw new Fail(1, "任务已结束");
            }
            task[5] = 1;
            long[] p = packet(task[1]);
            mSubmits.add(0, new long[]{task[0], p[1], uid, task[3], now()});
            mSubmitText.put(task[0], new Object[]{r.str("content", ""), r.strs("paths")});
            return obj();
        });
    }

    static String imId(Group x) {
        return State.seed.getAsJsonObject("apiConfig").get("platformCode").getAsString() + "_group_" + x.id;
    }

    private Group newGroup(long owner, boolean club) {
        Group x = new Group();
        x.id = State.id();
        x.owner = owner;
        x.club = club;
        x.pic = State.user(owner).portrait;
        x.members.add(owner);
        mGroups.put(x.id, x);
        return x;
    }

    private Group group(Req r) {
        Group x = mGroups.get(r.lng("groupId"));
        if (x == null) {
            throw new Fail(404, "群组不存在");
        }
        return x;
    }

    private static boolean manages(Group x, long uid) {
        return x.owner == uid || x.managers.contains(uid);
    }

    private Group managed(Req r, long uid) {
        Group x = group(r);
        if (!manages(x, uid)) {
            throw new Fail(1, "没有权限");
        }
        return x;
    }

    private static List<Long> managers(Group x) {
        List<Long> out = new ArrayList<>(x.managers);
        out.add(0, x.owner);
        return out;
    }

    private static Map<String, Object> info(Group x) {
        return obj("code", 0, "groupId", x.id, "id", x.id, "hxGroupId", imId(x), "imId", imId(x), "groupName", x.name, "name", x.name,
                "groupPic", x.pic, "portrait", x.pic, "isClub", x.club);
    }

    private List<Group> clubs() {
        List<Group> out = new ArrayList<>();
        mGroups.values().stream().filter(x -> x.club).forEach(out::add);
        return out;
    }

    private long createdClubs(long uid) {
        return mGroups.values().stream().filter(x -> x.club && x.owner == uid).count();
    }

    private static int maxClubs() {
        return State.seed.has("maxClubs") ? State.seed.get("maxClubs").getAsInt() : 3;
    }

    private static long packetGift() {
        return State.seed.getAsJsonObject("hallConfig").get("packetGiftId").getAsLong();
    }

    private static Map<String, Object> card(Group x) {
        Map<String, Object> card = info(x);
        card.put("packetInfo", obj("giftId", packetGift(), "num", x.gifts, "reward", x.gifts * RoomState.price(packetGift())));
        return card;
    }

    /** A notice the user may read and handle: an application to a club the user manages, or an invitation to the user. */
    private boolean mine(long[] n, long uid) {
        Group x = mGroups.get(n[4]);
        return n[1] == 0 ? x != null && manages(x, uid) : n[3] == uid;
    }

    private boolean pending(int type, long user, long group) {
        return mNotices.stream().anyMatch(n -> n[1] == type && n[2] == 0 && n[3] == user && n[4] == group);
    }

    /** A packet of gifts (paid by the sender) in shares; game -1 for a red packet, else an adventure game. */
    private long packet(long uid, Group x, int gifts, int shares, String desc, int game, int category) {
        if (!x.members.contains(uid)) {
            throw new Fail(1, "你不在俱乐部内");
        }
        if (gifts < 1 || shares < 1 || shares > gifts) {
            throw new Fail(2, "红包数量错误");
        }
        State.change(uid, 1, -gifts * RoomState.price(packetGift()), game < 0 ? "发俱乐部红包" : "冒险游戏");
        long id = State.id();
        mPackets.put(id, new long[]{id, x.id, uid, gifts, shares, gifts, now(), game, category});
        mPacketDesc.put(id, desc);
        Notifier.publish("/im/" + imId(x) + "/" + ChatModule.imId(uid), game < 0 ? CLUB_RED_PACKET : CLUB_ADVENTURE_GAME, game < 0
                ? obj("packet", obj("id", id, "type", 0, "desc", desc), "sender", RoomState.tuser(uid))
                : obj("game", obj("packetId", id, "game", game, "category", category, "bet", gifts), "sender", RoomState.tuser(uid)));
        return id;
    }

    private long[] packet(long id) {
        long[] p = mPackets.get(id);
        if (p == null) {
            throw new Fail(404, "红包不存在");
        }
        return p;
    }

    private static boolean expired(long[] p) {
        return p[6] < now() - State.DAY;
    }

    private static List<String> templates(int game, int category) {
        List<String> out = new ArrayList<>();
        State.seed("adventureTemplates").forEach(e -> {
            if (e.getAsJsonObject().get("game").getAsInt() == game && e.getAsJsonObject().get("type").getAsInt() == category) {
                out.add(e.getAsJsonObject().get("content").getAsString());
            }
        });
        return out;
    }
}
