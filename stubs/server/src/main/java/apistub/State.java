package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apistub.Req.now;
import static apistub.Req.obj;

/**
 * The server's data shared by the modules, kept in memory: users, tokens and SMS codes, follows,
 * remarks, the wallet (currency 0 RMB, 1 diamond, 2 liao bi) and its logs, bag items (gifts,
 * hammers), gift wall, dresses, level/charm gains, task progress, intimacy and uploaded files;
 * plus the seed catalogues of data/seed.json. Handlers run under this class's lock.
 */
final class State {
    static final Gson GSON = new Gson();
    static final SecureRandom RANDOM = new SecureRandom();
    static final long DAY = 86_400_000L;
    static JsonObject seed;
    private static long sSeq = 1000;
    private static long sUserSeq = 100000;

    static final Map<Long, User> users = new LinkedHashMap<>();
    static final Map<String, Long> phones = new HashMap<>();
    static final Map<String, Long> accounts = new HashMap<>();
    /** "type:openid" of a third-party account -> user id */
    static final Map<String, Long> thirds = new HashMap<>();
    static final Map<String, Token> tokens = new HashMap<>();
    /** phone -> {code, expire} of the last SMS code sent */
    static final Map<String, String[]> smsCodes = new HashMap<>();
    /** user id -> (followed user id -> time), oldest first */
    static final Map<Long, LinkedHashMap<Long, Long>> focuses = new HashMap<>();
    /** "viewer:user" -> remark */
    static final Map<String, String> remarks = new HashMap<>();
    static final Map<Long, long[]> coins = new HashMap<>();
    /** user id -> coin logs {id, currencyType, transactionName, time, num}, newest first */
    static final Map<Long, List<Map<String, Object>>> coinLogs = new HashMap<>();
    /** user id -> (item id -> count): gifts and other items in the bag */
    static final Map<Long, Map<Long, Long>> bags = new HashMap<>();
    /** user id -> (gift id -> count received) */
    static final Map<Long, Map<Long, Long>> giftWall = new HashMap<>();
    static final Map<Long, List<Dress>> dresses = new HashMap<>();
    /** {user id, 0 wealth exp / 1 charm, amount, time} */
    static final List<long[]> gains = new ArrayList<>();
    /** user id -> (task id -> {progress, rewarded 0/1, day}) */
    static final Map<Long, Map<Long, long[]>> tasks = new HashMap<>();
    /** "smallerId:largerId" -> intimacy */
    static final Map<String, Double> intimacy = new HashMap<>();
    /** uploaded files by path (relative to the file server URL) -> {content type, bytes} */
    static final Map<String, Object[]> files = new HashMap<>();

    static final class User {
        long userId;
        String chatNo;
        String nickName;
        String portrait;
        int gender = 2;
        String sign = "";
        String region = "";
        Long birthday;
        String job;
        Integer star;
        String phone;
        String account;
        String password;
        boolean certified;
        boolean charged;
        /** when the account was banned (0: not banned) */
        long banTime;
        int type;
        long exp;
        long expTime;
        long charm;
        long charmTime;
        long vipExpire;
        long vipTime;
        String hometown;
        List<Long> attributes = new ArrayList<>();
        List<Long> labels = new ArrayList<>();
        Double longitude;
        Double latitude;
        long lastSeen;
        long created;
    }

    static final class Token {
        long uid;
        long expire;
    }

    static final class Dress {
        long itemId;
        int type;
        long endTime;
        boolean isInUse;
    }

    static void load(Path seedFile) throws Exception {
        seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        seed.getAsJsonObject("files").entrySet().forEach(f -> files.put(f.getKey(), new Object[]{
                f.getValue().getAsJsonObject().get("type").getAsString(),
                Base64.getDecoder().decode(f.getValue().getAsJsonObject().get("base64").getAsString())}));
    }

    static long id() {
        return ++sSeq;
    }

    static String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte v : b) {
            s.append(String.format("%02x", v));
        }
        return s.toString();
    }

    /** A seed catalogue, e.g. seed("gifts"). */
    static JsonArray seed(String name) {
        return seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
    }

    /** The entry of a seed catalogue whose field key equals id, or null. */
    static JsonObject seedItem(String name, String key, long id) {
        for (JsonElement e : seed(name)) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static User user(long userId) {
        User u = users.get(userId);
        if (u == null) {
            throw new Fail(1, "用户不存在");
        }
        return u;
    }

    static User newUser(int gender) {
        User u = new User();
        u.userId = ++sUserSeq;
        u.chatNo = String.valueOf(u.userId);
        u.nickName = "用户" + u.chatNo.substring(u.chatNo.length() - 4);
        u.gender = gender;
        u.created = now();
        users.put(u.userId, u);
        for (JsonElement e : seed("registerBonus")) {
            JsonObject b = e.getAsJsonObject();
            change(u.userId, b.get("currencyType").getAsInt(), b.get("num").getAsLong(), b.get("name").getAsString());
        }
        Server.log("new user " + u.userId);
        return u;
    }

    /** A new token for the user. */
    static String login(User u) {
        if (u.banTime > 0) {
            throw new Fail(1010, "账号不可用");
        }
        Token t = new Token();
        t.uid = u.userId;
        t.expire = now() + Long.getLong("token.ttl.hours", 720L) * 3_600_000L;
        String token = randomHex(16);
        tokens.put(token, t);
        u.lastSeen = now();
        return token;
    }

    /** Drops the user's tokens but keep, and tells the user's clients which ones. */
    static void dropTokens(long uid, String keep) {
        List<String> gone = new ArrayList<>();
        for (Iterator<Map.Entry<String, Token>> it = tokens.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Token> e = it.next();
            if (e.getValue().uid == uid && !e.getKey().equals(keep)) {
                gone.add(e.getKey());
                it.remove();
            }
        }
        if (!gone.isEmpty()) {
            Notifier.user(uid, Notifier.TOKEN_INVALID, obj("tokens", gone));
        }
    }

    /** Sends a 6-digit code to the phone: no SMS gateway here, it is printed to the log. */
    static void sendCode(String phone) {
        String code = randomDigits(6);
        smsCodes.put(phone, new String[]{code, String.valueOf(now() + 300_000L)});
        Server.log("SMS code for " + phone + ": " + code);
    }

    /** Uses up the phone's code (4 when wrong or expired). */
    static void checkCode(String phone, String code) {
        String[] sent = smsCodes.get(phone);
        if (sent == null || !sent[0].equals(code) || Long.parseLong(sent[1]) < now()) {
            throw new Fail(4, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    /** The user as the app's TUser, with the viewer's remark. */
    static Map<String, Object> tuser(User u, long viewer) {
        return obj("userId", u.userId, "nickName", u.nickName, "chatNo", u.chatNo, "portrait", u.portrait,
                "gender", u.gender, "sign", u.sign, "region", u.region, "birthday", u.birthday, "job", u.job,
                "star", u.star, "remark", remarks.get(viewer + ":" + u.userId), "level", level("levels", u.exp),
                "charmLvl", level("charmLevels", u.charm), "isCertified", u.certified, "isCharged", u.charged);
    }

    static List<Map<String, Object>> tusers(List<Long> ids, long viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Long id : ids) {
            if (users.containsKey(id)) {
                out.add(tuser(users.get(id), viewer));
            }
        }
        return out;
    }

    static LinkedHashMap<Long, Long> focusesOf(long uid) {
        return focuses.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    /** The users following uid, newest first. */
    static List<Long> fansOf(long uid) {
        List<long[]> fans = new ArrayList<>();
        focuses.forEach((fan, map) -> {
            if (map.containsKey(uid)) {
                fans.add(new long[]{fan, map.get(uid)});
            }
        });
        fans.sort((a, b) -> Long.compare(b[1], a[1]));
        List<Long> out = new ArrayList<>();
        fans.forEach(f -> out.add(f[0]));
        return out;
    }

    static boolean isFocus(long uid, long other) {
        return focusesOf(uid).containsKey(other);
    }

    static boolean online(User u) {
        return now() - u.lastSeen < 300_000L && tokens.values().stream().anyMatch(t -> t.uid == u.userId && t.expire > now());
    }

    static long coins(long uid, int currency) {
        return coins.computeIfAbsent(uid, k -> new long[3])[currency];
    }

    /** Adds delta (negative to spend) to the user's currency with a log line; 9 when too little. */
    static void change(long uid, int currency, long delta, String name) {
        long[] c = coins.computeIfAbsent(uid, k -> new long[3]);
        if (c[currency] + delta < 0) {
            throw new Fail(9, "余额不足");
        }
        c[currency] += delta;
        coinLogs.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, obj("id", id(), "currencyType", currency,
                "transactionName", name, "time", now(), "num", delta));
        if (currency == 1 && delta < 0) {
            addExp(uid, -delta);
        }
    }

    /** Gives num of a goods/reward item {id, kind: coin|dress|bag|vip, time, num}. */
    static void grant(long uid, JsonObject item, long num, String name) {
        long id = item.get("id").getAsLong();
        long each = item.has("num") ? item.get("num").getAsLong() : 1;
        long time = item.has("time") ? item.get("time").getAsLong() : 0;
        switch (item.get("kind").getAsString()) {
            case "coin":
                change(uid, (int) id, each * num, name);
                break;
            case "bag":
                bags.computeIfAbsent(uid, k -> new HashMap<>()).merge(id, each * num, Long::sum);
                break;
            case "dress":
                JsonObject d = seedItem("dresses", "itemId", id);
                Dress owned = null;
                for (Dress o : dresses.computeIfAbsent(uid, k -> new ArrayList<>())) {
                    owned = o.itemId == id ? o : owned;
                }
                if (owned == null) {
                    owned = new Dress();
                    owned.itemId = id;
                    owned.type = d.get("type").getAsInt();
                    dresses.get(uid).add(owned);
                }
                owned.endTime = Math.max(owned.endTime, now()) + time * num;
                break;
            case "vip":
                User u = user(uid);
                u.vipExpire = Math.max(u.vipExpire, now()) + time * num;
                u.vipTime = now();
                break;
            default:
                throw new Fail(500, "unknown item kind " + item);
        }
    }

    /** The level of a value in a level table ("levels" or "charmLevels"). */
    static int level(String table, long value) {
        int level = 0;
        for (JsonElement e : seed(table)) {
            if (value >= e.getAsJsonObject().get("exp").getAsLong()) {
                level = Math.max(level, e.getAsJsonObject().get("level").getAsInt());
            }
        }
        return level;
    }

    /** Adds wealth exp (diamonds spent); a new level is notified to the user. */
    static void addExp(long uid, long n) {
        User u = user(uid);
        int before = level("levels", u.exp);
        u.exp += n;
        gains.add(new long[]{uid, 0, n, now()});
        if (level("levels", u.exp) != before) {
            u.expTime = now();
            Notifier.user(uid, Notifier.USER_LEVEL_CHANGED, obj("level", level("levels", u.exp)));
        }
    }

    /** Adds charm (gift value received); a new charm level is notified to the user. */
    static void addCharm(long uid, long n) {
        User u = user(uid);
        int before = level("charmLevels", u.charm);
        u.charm += n;
        gains.add(new long[]{uid, 1, n, now()});
        if (level("charmLevels", u.charm) != before) {
            u.charmTime = now();
            Notifier.user(uid, Notifier.USER_CHARM_LEVEL_CHANGED, obj("level", level("charmLevels", u.charm)));
        }
    }

    /** Start (ms) of a rank period: 0 today, 1 this week, 2 this month, else all time. */
    static long periodStart(int period) {
        LocalDate d = LocalDate.now();
        LocalDate start = period == 0 ? d : period == 1 ? d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                : period == 2 ? d.withDayOfMonth(1) : LocalDate.EPOCH;
        return start.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static long today() {
        return LocalDate.now().toEpochDay();
    }

    /** Progress of the user's tasks whose seed "event" is event (e.g. signIn, focus, sendGift). */
    static void taskEvent(long uid, String event, long n) {
        for (JsonElement e : seed("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("event").getAsString().equals(event)) {
                task(uid, t)[0] += n;
            }
        }
    }

    /** {progress, rewarded, day} of a task, reset each day for daily (period 1) tasks. */
    static long[] task(long uid, JsonObject t) {
        Map<Long, long[]> mine = tasks.computeIfAbsent(uid, k -> new HashMap<>());
        long[] s = mine.computeIfAbsent(t.get("id").getAsLong(), k -> new long[]{0, 0, today()});
        if (t.get("period").getAsInt() == 1 && s[2] != today()) {
            s[0] = 0;
            s[1] = 0;
            s[2] = today();
        }
        return s;
    }

    static String pair(long a, long b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }
}
