package apistub;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static apistub.Req.now;
import static apistub.Req.obj;

/**
 * user/info (others' info, search, remarks, extend info, intimacy, type), user/common (search,
 * reports, distance, feedback, MQTT login info, GPS), user/follow, user/ban, online state and
 * user/certify (the ID check refuses, with 1007, a name that is not 2-20 Chinese characters or an
 * ID number that is not 18 characters with a valid date and check digit).
 */
final class UserModule implements Module {
    private final List<Map<String, Object>> mReports = new ArrayList<>();
    /** certify id -> {user id, name, ID number} */
    private final Map<String, Object[]> mCertifies = new HashMap<>();

    @Override
    public void routes(Map<String, Handler> t) {
        t.put("/api/user/info/searchUsers", r -> obj("users", search(r.need("keyWord"), r.uid())));
        t.put("/api/user/info/userInfo", r -> {
            long uid = r.uid();
            List<Object> out = new ArrayList<>();
            for (Long id : r.longs("userIds")) {
                State.User u = State.users.get(id);
                Map<String, Object> m = u == null ? obj("userId", id) : State.tuser(u, uid);
                m.put("code", u == null ? 1 : 0);
                out.add(m);
            }
            return obj("users", out);
        });
        t.put("/api/user/info/setRemark", r -> {
            long uid = r.uid();
            State.remarks.put(uid + ":" + State.user(r.lng("userId")).userId, r.need("remark"));
            return obj();
        });
        t.put("/api/user/info/deleteRemark", r -> {
            State.remarks.remove(r.uid() + ":" + r.lng("userId"));
            return obj();
        });
        t.put("/api/user/common/search", r -> {
            List<Map<String, Object>> found = search(r.need("key"), r.uid());
            int from = (int) (long) r.lng("cursor", 0L);
            List<Map<String, Object>> page = Req.page(found.subList(Math.min(from, found.size()), found.size()), 1, 20);
            return obj("users", page, "cursor", String.valueOf(from + page.size()));
        });
        t.put("/api/user/common/reportUser", r -> {
            mReports.add(obj("from", r.uid(), "userId", State.user(r.lng("userId")).userId, "type", r.need("type"),
                    "desc", r.str("desc"), "paths", r.strs("paths"), "time", now()));
            Server.log("report " + mReports.get(mReports.size() - 1));
            return obj();
        });
        t.put("/api/user/common/feedback", r -> {
            Server.log("feedback from " + r.uid() + ": " + r.need("desc"));
            return obj();
        });
        t.put("/api/user/common/reportGPS", r -> {
            State.User u = State.user(r.uid());
            u.longitude = r.dbl("longitude");
            u.latitude = r.dbl("latitude");
            return obj();
        });
        t.put("/api/user/common/distance", r -> {
            State.User me = State.user(r.uid());
            List<Object> out = new ArrayList<>();
            for (Long id : r.longs("userIds")) {
                State.User u = State.users.get(id);
                out.add(obj("userId", id, "distance", u == null ? null : distance(me, u)));
            }
            return obj("users", out);
        });
        t.put("/api/user/common/mqtt", r -> {
            long uid = r.uid();
            return obj("serverUrl", System.getProperty("mqtt.url", "tcp://127.0.0.1:1883"),
                    "clientId", "u" + uid + (r.bool("online", false) ? "-on-" : "-off-") + State.randomHex(4),
                    "username", String.valueOf(uid), "token", State.randomHex(16), "expireTime", now() + State.DAY);
        });
        t.put("/api/online/state", r -> {
            r.uid();
            List<Object> out = new ArrayList<>();
            for (Long id : r.longs("userIds")) {
                State.User u = State.users.get(id);
                out.add(obj("userId", id, "code", u == null ? 1 : 0, "online", u != null && State.online(u)));
            }
            return obj("onlines", out);
        });

        String f = "/api/user/follow/";
        t.put(f + "focusInfo", r -> {
            r.uid();
            long id = State.user(r.lng("userId")).userId;
            return obj("fansNum", State.fansOf(id).size(), "focusNum", State.focusesOf(id).size());
        });
        t.put(f + "fans", r -> {
            r.uid();
            return obj("fans", Req.after(State.fansOf(r.lng("userId")), id -> id, r.lng("cursor", null), r.i("count", 20)));
        });
        t.put(f + "focuses", r -> {
            r.uid();
            List<Long> ids = new ArrayList<>(State.focusesOf(r.lng("userId")).keySet());
            java.util.Collections.reverse(ids);
            return obj("focuses", Req.after(ids, id -> id, r.lng("cursor", null), r.i("count", 20)));
        });
        t.put(f + "isFocus", r -> {
            long uid = r.uid();
            List<Object> out = new ArrayList<>();
            for (Long id : r.longs("userIds")) {
                out.add(obj("userId", id, "isFocus", State.isFocus(uid, id)));
            }
            return obj("focuses", out);
        });
        t.put(f + "focus", r -> {
            long uid = r.uid();
            long other = State.user(r.lng("userId")).userId;
            if (other == uid) {
                throw new Fail(1, "不能关注自己");
            }
            if (r.i("actionType", 0) != 0) {
                State.focusesOf(uid).remove(other);
            } else if (!State.isFocus(uid, other)) {
                State.focusesOf(uid).put(other, now());
                State.taskEvent(uid, "focus", 1);
                Notifier.user(other, Notifier.BE_FOCUSED, obj("user", State.tuser(State.user(uid), other)));
            }
            return obj();
        });

        t.put("/api/user/info/extend", r -> {
            r.uid();
            List<Object> out = new ArrayList<>();
            for (Long id : r.longs("userIds")) {
                State.User u = State.users.get(id);
                if (u != null) {
                    String[] region = u.region.trim().split("[\\s·,，-]+");
                    out.add(obj("userId", id, "extend", obj("province", region[0], "city", region.length > 1 ? region[1] : null,
                            "hometown", u.hometown, "attributes", u.attributes, "labels", u.labels)));
                }
            }
            return obj("users", out);
        });
        t.put("/api/user/info/extend/modify", r -> {
            State.User u = State.user(r.uid());
            u.hometown = r.str("hometown") != null ? r.str("hometown") : u.hometown;
            if (r.str("dicIds") != null) {
                List<Long> ids = r.longs("dicIds");
                u.attributes.removeIf(id -> ids.stream().anyMatch(n -> dicType(n) == dicType(id)));
                u.attributes.addAll(ids);
            }
            u.labels = r.str("labels") != null ? r.longs("labels") : u.labels;
            return obj();
        });
        t.put("/api/user/info/intimacy", r -> {
            long uid = r.uid();
            List<Object> out = new ArrayList<>();
            for (Long id : r.longs("userIds")) {
                out.add(obj("userId", id, "intimacy", State.intimacy.getOrDefault(State.pair(uid, id), 0.0)));
            }
            return obj("users", out);
        });
        t.put("/api/user/info/type", r -> {
            r.uid();
            List<Object> out = new ArrayList<>();
            for (Long id : r.longs("userIds")) {
                out.add(obj("userId", id, "type", State.users.containsKey(id) ? State.users.get(id).type : 0));
            }
            return obj("users", out);
        });
        t.put("/api/user/ban/list", r -> {
            r.uid();
            List<Object> banned = new ArrayList<>();
            State.users.values().stream().filter(u -> u.banTime > 0)
                    .forEach(u -> banned.add(obj("userId", u.userId, "nickname", u.nickName, "banTime", u.banTime)));
            return obj("users", Req.page(banned, r.i("page", 1), r.i("pageSize", 20)));
        });
        t.put("/api/user/ban/state", r -> {
            r.uid();
            List<Object> out = new ArrayList<>();
            for (Long id : r.longs("userIds")) {
                out.add(obj("userId", id, "banned", State.users.containsKey(id) && State.users.get(id).banTime > 0));
            }
            return obj("users", out);
        });

        String c = "/api/user/certify/";
        t.put(c + "id", r -> {
            State.User u = State.user(r.uid());
            String name = r.str("name", "");
            String idCard = r.str("idCard", "").toUpperCase();
            if (u.certified) {
                throw new Fail(1, "已完成实名认证");
            }
            if (!name.matches("[\\u4e00-\\u9fa5]{1,10}(·[\\u4e00-\\u9fa5]{1,10})?") || name.length() < 2 || !idCardValid(idCard)) {
                throw new Fail(1007, "实名认证姓名或身份证不符合");
            }
            String certifyId = State.randomHex(12);
            mCertifies.put(certifyId, new Object[]{u.userId, name, idCard});
            return obj("certifyId", certifyId);
        });
        t.put(c + "verify", r -> {
            long uid = r.uid();
            Object[] pending = mCertifies.get(r.need("certifyId"));
            if (pending == null || (long) pending[0] != uid) {
                throw new Fail(1, "认证不存在");
            }
            mCertifies.remove(r.need("certifyId"));
            State.user(uid).certified = true;
            State.taskEvent(uid, "certify", 1);
            return obj();
        });
        t.put(c + "certify", r -> {
            long uid = r.uid();
            return obj("url", Server.BASE + "/page/certify?userId=" + uid + "&thirdType=" + r.i("thirdType", 0));
        });
    }

    private static List<Map<String, Object>> search(String key, long viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.User u : State.users.values()) {
            if (u.banTime == 0 && (u.chatNo.equals(key) || u.nickName.toLowerCase().contains(key.toLowerCase()))) {
                out.add(State.tuser(u, viewer));
            }
        }
        return out;
    }

    /** Meters between the two users' last reported positions, or null. */
    private static Double distance(State.User a, State.User b) {
        if (a.latitude == null || b.latitude == null) {
            return null;
        }
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * 6_371_000 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
    }

    /** The kind of a dictionary entry (its seed "type"); -1 when unknown. */
    private static int dicType(long id) {
        JsonObject dic = State.seedItem("dics", "id", id);
        return dic == null ? -1 : dic.get("type").getAsInt();
    }

    /** 17 digits with a valid birth date, then the ISO 7064 check character. */
    private static boolean idCardValid(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            if (birth.isAfter(LocalDate.now()) || birth.getYear() < 1900) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
