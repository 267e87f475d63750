package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static apistub.Req.now;
import static apistub.Req.obj;

/**
 * hall: the gift and dress catalogue with the shop ids (config), gifts sent to a user outside
 * rooms (from the shop or the bag), notices, user lists (recommended, nearby, active, newcomers,
 * fate; with the filters the callers send), the novice guide gift, daily activities (register
 * award, selling bag gifts back for diamonds) and the first charge offer.
 */
final class HallModule implements Module {
    private final Set<Long> mRegisterAwarded = new HashSet<>();
    private final Set<Long> mGuideGift = new HashSet<>();

    @Override
    public void routes(Map<String, Handler> t) {
        String h = "/api/hall/";
        t.put(h + "config", r -> {
            JsonObject config = State.seed.getAsJsonObject("hallConfig").deepCopy();
            config.add("gifts", State.seed("gifts"));
            config.add("dresses", State.seed("dresses").deepCopy());
            config.getAsJsonArray("dresses").addAll(State.seed("seatDresses"));
            return config;
        });
        t.put(h + "gift/shop", r -> gift(r, false));
        t.put(h + "gift/bag", r -> gift(r, true));
        t.put(h + "notice/list", r -> obj("notices", State.seed("hallNotices")));
        t.put(h + "user/recommend", r -> users(r, (a, b) -> Long.compare(score(b), score(a))));
        t.put(h + "user/recommend/v2", r -> users(r, (a, b) -> Long.compare(score(b), score(a))));
        t.put(h + "user/newcomer", r -> users(r, (a, b) -> Long.compare(b.created, a.created)));
        t.put(h + "user/newcomer/v2", r -> users(r, (a, b) -> Long.compare(b.created, a.created)));
        t.put(h + "user/active", r -> users(r, (a, b) -> Long.compare(b.lastSeen, a.lastSeen)));
        t.put(h + "user/nearby", r -> {
            State.User me = State.user(r.uid());
            return users(r, (a, b) -> Double.compare(distance(me, a) == null ? Double.MAX_VALUE : distance(me, a),
                    distance(me, b) == null ? Double.MAX_VALUE : distance(me, b)));
        });
        t.put(h + "user/fate", r -> {
            State.User me = State.user(r.uid());
            List<Object> out = new ArrayList<>();
            State.users.values().stream().filter(u -> u.userId != me.userId && u.banTime == 0 && u.gender != me.gender && State.online(u))
                    .limit(6).forEach(u -> out.add(obj("user", State.tuser(u, me.userId), "distance", distance(me, u))));
            return obj("users", out);
        });
        t.put(h + "user/novice_guide_gift", r -> {
            long uid = r.uid();
            if (!mGuideGift.add(uid)) {
                throw new Fail(1, "新手礼物已领取");
            }
            return obj("lottery", 10);
        });

        String d = "/api/hall/daily_activity/";
        t.put(d + "register/info", r -> {
            long uid = r.uid();
            boolean can = !mRegisterAwarded.contains(uid) && State.user(uid).created > now() - 7 * State.DAY;
            return obj("state", can ? 1 : 0, "img", Server.BASE + "/files/static/icon.png");
        });
        t.put(d + "register/award", r -> {
            long uid = r.uid();
            if (State.user(uid).created <= now() - 7 * State.DAY || !mRegisterAwarded.add(uid)) {
                throw new Fail(1, "奖励已领取");
            }
            for (JsonElement e : State.seed("registerAward")) {
                State.grant(uid, e.getAsJsonObject(), 1, "新人奖励");
            }
            return obj();
        });
        t.put(d + "gift_sale/info", r -> obj("state", 2, "url", Server.BASE + "/page/giftSale"));
        t.put(d + "gift_sale", r -> {
            long uid = r.uid();
            long total = 0;
            for (JsonElement e : JsonParser.parseString(r.need("items")).getAsJsonArray()) {
                long id = e.getAsJsonObject().get("id").getAsLong();
                int num = e.getAsJsonObject().get("num").getAsInt();
                RoomState.useBag(uid, id, num);
                total += RoomState.price(id) * num;
            }
            State.change(uid, 1, total, "背包礼物兑换");
            return obj();
        });
        t.put(d + "first_charge/info", r -> obj("state", State.user(r.uid()).charged ? 0 : 1, "ratio", 2.0));
    }

    /** A gift to one user outside rooms: toUserId (hall) or userId (chat), giftId or bagId. */
    private static Object gift(Req r, boolean bag) {
        long uid = r.uid();
        long to = r.lng("toUserId", r.lng("userId", 0L));
        long giftId = r.lng("bagId", r.lng("giftId", 0L));
        if (to == uid) {
            throw new Fail(1, "不能给自己送礼物");
        }
        Map<String, Object> sent = RoomState.give(uid, List.of(to), giftId, r.i("num"), bag, null);
        Map<?, ?> receiver = (Map<?, ?>) ((List<?>) sent.get("receivers")).get(0);
        return obj("gift", obj("id", receiver.get("giftId"), "price", receiver.get("price")), "lottery", sent.get("lottery"));
    }

    private static long score(State.User u) {
        return (State.online(u) ? 1_000_000_000L : 0) + u.charm + u.exp;
    }

    /** Other users passing the filters sent (gender, isCertified, minAge, maxAge, province, city), sorted, paged. */
    private static Object users(Req r, Comparator<State.User> order) {
        State.User me = State.user(r.uid());
        Integer gender = r.i("gender", null);
        Boolean certified = r.str("isCertified") == null ? null : r.bool("isCertified", false);
        int year = LocalDate.now().getYear();
        Predicate<State.User> keep = u -> u.userId != me.userId && u.banTime == 0
                && (gender == null || gender > 1 || u.gender == gender)
                && (certified == null || u.certified == certified)
                && (r.str("minAge") == null || u.birthday != null && year - birthYear(u) >= r.i("minAge"))
                && (r.str("maxAge") == null || u.birthday != null && year - birthYear(u) <= r.i("maxAge"))
                && (r.str("province") == null || u.region.contains(r.str("province")))
                && (r.str("city") == null || u.region.contains(r.str("city")));
        List<State.User> found = new ArrayList<>();
        State.users.values().stream().filter(keep).sorted(order).forEach(found::add);
        int size = r.i("pageSize", r.i("count", 20));
        int from = r.i("offset", (r.i("pageNo", 1) - 1) * size);
        List<Object> out = new ArrayList<>();
        found.stream().skip(Math.max(0, from)).limit(size).forEach(u -> out.add(obj("user", State.tuser(u, me.userId),
                "isFocus", State.isFocus(me.userId, u.userId), "distance", distance(me, u))));
        return obj("users", out);
    }

    private static int birthYear(State.User u) {
        return Instant.ofEpochMilli(u.birthday).atZone(ZoneId.systemDefault()).getYear();
    }

    /** Meters between the users' last reported positions, or null. */
    static Double distance(State.User a, State.User b) {
        if (a.latitude == null || b.latitude == null) {
            return null;
        }
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * 6_371_000 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
    }
}
