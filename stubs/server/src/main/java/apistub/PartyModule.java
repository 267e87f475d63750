package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import static apistub.Req.now;
import static apistub.Req.obj;

/**
 * hall/activity (parties: created, listed by city, changed, cancelled, completed with the party
 * gift for the chosen applicants; applications and their cancelling) and guild (families from
 * the seed: membership, applications the master agrees to or refuses, removal; the first
 * applicant of a family without members becomes its master; a member's own room is a
 * broadcaster room, type 2). Party fields arrive under the keys
 * the create screen fills: centerId = time, address = description, description = city, phone =
 * site, isPublic = member limit, begin = gift id, isEnroll = anonymous, images = tags, maxNum =
 * contact type; an application's userId = contact type, userName = contact, userPhone = reason.
 */
final class PartyModule implements Module {
    static final int GUILD_APPLY = 0x3F0;
    static final int GUILD_OPERATED = 0x3F1;
    static final int GUILD_REMOVED = 0x3F2;
    static final int PARTY_APPLY = 0x3F3;
    static final int PARTY_AGREE = 0x3F4;
    static final int PARTY_CANCELED = 0x3F5;

    private final Map<Long, Map<String, Object>> mParties = new LinkedHashMap<>();
    /** party id -> (user id -> {contact type, contact, reason, agreed}) */
    private final Map<Long, LinkedHashMap<Long, Object[]>> mApplies = new LinkedHashMap<>();
    /** guild id -> {master, members} */
    private static final Map<Long, Object[]> guilds = new LinkedHashMap<>();
    /** guild applications, newest first: {id, guild, user, state 0 / 1 agreed / 2 refused} */
    private final List<long[]> mGuildApplies = new ArrayList<>();

    @Override
    public void routes(Map<String, Handler> t) {
        String a = "/api/hall/activity/";
        t.put(a + "create", r -> {
            long uid = r.uid();
            Map<String, Object> p = obj("id", State.id(), "owner", uid, "state", 0, "created", now());
            fill(p, r);
            mParties.put((Long) p.get("id"), p);
            mApplies.put((Long) p.get("id"), new LinkedHashMap<>());
            return obj("id", p.get("id"));
        });
        t.put(a + "update", r -> {
            Map<String, Object> p = party(r, true);
            fill(p, r);
            return obj();
        });
        t.put(a + "cancel", r -> {
            Map<String, Object> p = party(r, true);
            p.put("state", 2);
            mApplies.get((Long) p.get("id")).keySet().forEach(id -> Notifier.user(id, PARTY_CANCELED, obj("party", base(p))));
            return obj();
        });
        t.put(a + "complete", r -> {
            long uid = r.uid();
            Map<String, Object> p = party(r, true);
            List<Long> awarded = r.longs("awardedUserIds");
            long giftId = (Long) p.get("giftId");
            State.change(uid, 1, -RoomState.price(giftId) * awarded.size(), "活动奖励");
            for (Long id : awarded) {
                Object[] apply = mApplies.get((Long) p.get("id")).get(id);
                if (apply == null) {
                    throw new Fail(1, "用户未报名");
                }
                apply[3] = true;
                State.bags.computeIfAbsent(id, k -> new HashMap<>()).merge(giftId, 1L, Long::sum);
                Notifier.user(id, PARTY_AGREE, obj("party", base(p), "gift", obj("id", giftId), "coin", RoomState.price(giftId)));
            }
            p.put("state", 1);
            return obj();
        });
        t.put(a + "list", r -> {
            r.uid();
            String city = r.str("type", "");
            List<Object> found = new ArrayList<>();
            mParties.values().stream().filter(p -> (int) p.get("state") == 0 && (city.isEmpty() || sameCity(city, String.valueOf(p.get("city")))))
                    .forEach(p -> found.add(item(p)));
            return obj("activities", Req.page(found, r.i("pageNo", 1), r.i("pageNum", 10)));
        });
        t.put(a + "detail", r -> {
            long uid = r.uid();
            Map<String, Object> p = party(r, false);
            Map<Long, Object[]> applies = mApplies.get((Long) p.get("id"));
            Map<String, Object> activity = item(p);
            activity.putAll(obj("desc", p.get("desc"), "gps", p.get("latitude") + "," + p.get("longitude"), "userNum", p.get("userNum"),
                    "giftId", p.get("giftId"), "contactType", p.get("contactType"), "isAnonymous", p.get("isAnonymous")));
            return obj("activity", activity, "organizer", RoomState.tuser((Long) p.get("owner")),
                    "members", State.tusers(new ArrayList<>(applies.keySet()), uid), "applyNum", applies.size(), "isApplied", applies.containsKey(uid));
        });
        t.put(a + "created", r -> {
            long uid = r.uid();
            List<Object> out = new ArrayList<>();
            mParties.values().stream().filter(p -> (long) p.get("owner") == uid).forEach(p -> out.add(obj("activity", item(p))));
            return obj("activities", Req.page(out, r.i("pageNo", 1), r.i("pageNum", 10)));
        });
        t.put(a + "applied", r -> {
            long uid = r.uid();
            List<Object> out = new ArrayList<>();
            mParties.values().stream().filter(p -> mApplies.get((Long) p.get("id")).containsKey(uid))
                    .forEach(p -> out.add(obj("activity", item(p), "isAgreed", mApplies.get((Long) p.get("id")).get(uid)[3])));
            return obj("activities", Req.page(out, r.i("pageNo", 1), r.i("pageNum", 10)));
        });
        t.put(a + "apply", r -> {
            long uid = r.uid();
            Map<String, Object> p = party(r, false);
            Map<Long, Object[]> applies = mApplies.get((Long) p.get("id"));
            if ((int) p.get("state") != 0 || (long) p.get("owner") == uid || applies.containsKey(uid)
                    || applies.size() >= (int) p.get("userNum") && (int) p.get("userNum") > 0) {
                throw new Fail(1, applies.containsKey(uid) ? "已经报名过了" : "无法报名该活动");
            }
            applies.put(uid, new Object[]{r.i("userId", 0), r.str("userName", ""), r.str("userPhone", ""), false});
            Notifier.user((Long) p.get("owner"), PARTY_APPLY, obj("applicant", RoomState.tuser(uid), "party", base(p)));
            return obj();
        });
        t.put(a + "apply/cancel", r -> {
            long uid = r.uid();
            LinkedHashMap<Long, Object[]> applies = mApplies.get(r.lng("applyId"));
            if (applies == null || applies.remove(uid) == null) {
                throw new Fail(404, "报名不存在");
            }
            return obj();
        });
        t.put(a + "apply/list", r -> {
            Map<String, Object> p = party(r, true);
            List<Object> out = new ArrayList<>();
            mApplies.get((Long) p.get("id")).forEach((id, x) -> out.add(obj("userInfo", RoomState.tuser(id),
                    "phone", (int) x[0] == 0 ? x[1] : null, "wechat", (int) x[0] == 1 ? x[1] : null, "content", x[2])));
            return obj("applies", out);
        });

        String g = "/api/guild/";
        t.put(g + "id", r -> {
            r.uid();
            List<Object> out = new ArrayList<>();
            r.longs("userIds").forEach(id -> out.add(obj("userId", id, "guildId", guildOf(id))));
            return obj("ids", out);
        });
        t.put(g + "detail", r -> {
            long uid = r.uid();
            long id = r.lng("guildId");
            Object[] guild = guild(id);
            JsonObject info = State.seedItem("guilds", "id", id).deepCopy();
            info.add("portrait", BaseModule.withBase(info.get("portrait")));
            return obj("guildInfo", info, "masterId", guild[0], "members", State.tusers(new ArrayList<>(members(guild)), uid));
        });
        t.put(g + "apply", r -> {
            long uid = r.uid();
            long id = r.lng("guildId");
            Object[] guild = guild(id);
            if (guildOf(uid) != null || mGuildApplies.stream().anyMatch(x -> x[1] == id && x[2] == uid && x[3] == 0)) {
                throw new Fail(1, guildOf(uid) != null ? "你已加入家族" : "已经申请过了");
            }
            if (members(guild).isEmpty()) {
                guild[0] = uid;
                members(guild).add(uid);
                return obj();
            }
            mGuildApplies.add(0, new long[]{State.id(), id, uid, 0});
            Notifier.user((Long) guild[0], GUILD_APPLY, obj("applicant", RoomState.tuser(uid), "family", family(id)));
            return obj();
        });
        t.put(g + "exit", r -> {
            long uid = r.uid();
            Object[] guild = guild(r.lng("guildId"));
            if (!members(guild).remove(uid)) {
                throw new Fail(1, "你不在该家族");
            }
            if (guild[0] != null && (long) guild[0] == uid) {
                guild[0] = members(guild).isEmpty() ? null : members(guild).iterator().next();
            }
            return obj();
        });
        t.put(g + "apply/list", r -> {
            long id = master(r, r.lng("guildId"));
            List<long[]> applies = new ArrayList<>();
            mGuildApplies.stream().filter(x -> x[1] == id).forEach(applies::add);
            List<Object> out = new ArrayList<>();
            Req.after(applies, x -> x[0], r.lng("lastId", null), r.i("pageNum", 20))
                    .forEach(x -> out.add(obj("id", x[0], "state", x[3], "userInfo", RoomState.tuser(x[2]))));
            return obj("applies", out);
        });
        t.put(g + "apply/operate", r -> {
            long uid = r.uid();
            long[] apply = mGuildApplies.stream().filter(x -> x[0] == r.lng("applyId")).findFirst().orElseThrow(() -> new Fail(404, "申请不存在"));
            master(r, apply[1]);
            if (apply[3] != 0) {
                throw new Fail(1, "申请已处理");
            }
            boolean agree = r.i("opId") == 0;
            if (agree && guildOf(apply[2]) != null) {
                throw new Fail(1, "对方已加入其他家族");
            }
            apply[3] = agree ? 1 : 2;
            if (agree) {
                members(guild(apply[1])).add(apply[2]);
            } else {
                mGuildApplies.remove(apply); // the app's delete refuses one request and drops it from the list
            }
            Notifier.user(apply[2], GUILD_OPERATED, obj("type", agree ? 0 : 1, "family", family(apply[1])));
            return obj();
        });
        t.put(g + "apply/clear", r -> {
            long uid = r.uid();
            Long id = guildOf(uid);
            mGuildApplies.removeIf(x -> id != null && x[1] == id && guild(id)[0].equals(uid));
            return obj();
        });
        t.put(g + "member/delete", r -> {
            long id = master(r, r.lng("guildId"));
            long user = r.lng("userId");
            if (user == r.uid() || !members(guild(id)).remove(user)) {
                throw new Fail(1, "无法移除该成员");
            }
            Notifier.user(user, GUILD_REMOVED, obj("family", family(id)));
            return obj();
        });
    }

    /** Sets the party fields sent, under the keys the screens use (see the class comment). */
    private static void fill(Map<String, Object> p, Req r) {
        String[][] keys = {{"name", "name"}, {"cover", "cover"}, {"address", "desc"}, {"description", "city"}, {"phone", "site"}};
        for (String[] k : keys) {
            if (r.str(k[0]) != null) {
                p.put(k[1], r.str(k[0]));
            }
        }
        p.put("time", r.lng("centerId", (Long) p.getOrDefault("time", now())));
        p.put("latitude", r.str("latitude") != null ? r.dbl("latitude") : p.getOrDefault("latitude", 0.0));
        p.put("longitude", r.str("longitude") != null ? r.dbl("longitude") : p.getOrDefault("longitude", 0.0));
        p.put("userNum", r.i("isPublic", (Integer) p.getOrDefault("userNum", 0)));
        p.put("giftId", r.lng("begin", (Long) p.getOrDefault("giftId", State.seed.getAsJsonObject("hallConfig").get("packetGiftId").getAsLong())));
        p.put("isAnonymous", r.bool("isEnroll", (Boolean) p.getOrDefault("isAnonymous", false)));
        p.put("tags", r.str("images") != null ? r.strs("images") : p.getOrDefault("tags", List.of()));
        p.put("contactType", r.i("maxNum", (Integer) p.getOrDefault("contactType", 0)));
        RoomState.gift((Long) p.get("giftId"));
    }

    /** Whether two city names name the same city ("杭州" and "杭州市"). */
    private static boolean sameCity(String a, String b) {
        return !b.isEmpty() && (a.startsWith(b) || b.startsWith(a));
    }

    private Map<String, Object> party(Req r, boolean mine) {
        long uid = r.uid();
        Map<String, Object> p = mParties.get(r.lng("groupId"));
        if (p == null) {
            throw new Fail(404, "活动不存在");
        }
        if (mine && (long) p.get("owner") != uid) {
            throw new Fail(1, "没有权限");
        }
        return p;
    }

    private static Map<String, Object> item(Map<String, Object> p) {
        return obj("id", p.get("id"), "cover", p.get("cover"), "name", p.get("name"), "site", p.get("site"), "time", p.get("time"),
                "tags", p.get("tags"), "state", p.get("state"));
    }

    private static Map<String, Object> base(Map<String, Object> p) {
        return obj("id", p.get("id"), "name", p.get("name"), "cover", p.get("cover"));
    }

    /** {master (null while empty), members} of a seed guild. */
    private Object[] guild(long id) {
        if (State.seedItem("guilds", "id", id) == null) {
            throw new Fail(404, "家族不存在");
        }
        return guilds.computeIfAbsent(id, k -> new Object[]{null, new LinkedHashSet<Long>()});
    }

    @SuppressWarnings("unchecked")
    private static LinkedHashSet<Long> members(Object[] guild) {
        return (LinkedHashSet<Long>) guild[1];
    }

    static Long guildOf(long uid) {
        for (Map.Entry<Long, Object[]> e : guilds.entrySet()) {
            if (members(e.getValue()).contains(uid)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The guild id after checking the caller is its master. */
    private long master(Req r, long id) {
        if (!Long.valueOf(r.uid()).equals(guild(id)[0])) {
            throw new Fail(1, "没有权限");
        }
        return id;
    }

    private static Map<String, Object> family(long id) {
        JsonElement name = State.seedItem("guilds", "id", id).get("name");
        return obj("id", id, "name", name.getAsString());
    }
}
