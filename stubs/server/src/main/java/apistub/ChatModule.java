package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apistub.Req.now;
import static apistub.Req.obj;

/**
 * chat: the IM login (chat id PLATFORM_USERID and a signature for the IM stand-in) and id
 * mapping, chat prices and the match switch, accosts, voice (1) and video (2) calls between two
 * users (apply, agree, refuse, cancel, end: billed by the minute at the callee's price, the caller
 * paying diamonds and the callee earning liao bi) and call matching (two users matching the same
 * type are paired; else a user with the match switch on gets the order). voiceroom/match: voice
 * matching with orders: a customer's match goes to a serving user as an order, the agreed pair
 * gets a match room billed by the minute at the server's gift price.
 */
final class ChatModule implements Module {
    static final int GREET = 0xBCD;
    static final int CALL_ORDER = 0x1B58;
    static final int CALL_SUCCESS = 0x1B59;
    static final int CALL_REFUSED = 0x1B5A;
    static final int CALL_COUNT = 0x1B5B;
    static final int CALL_CLOSED = 0x1B5D;
    static final int CALL_OTHER_CLOSED = 0x1B60;
    static final int MATCH_SUCCESS = 0x1388;
    static final int MATCH_CLOSED = 0x1389;
    static final int MATCH_ORDER = 0x138A;
    static final int MATCH_COUNT = 0x138B;
    static final int MATCH_SETTLED = 0x138D;

    /** user id -> {general, voice, video price, match switch 0/1} */
    private final Map<Long, long[]> mSettings = new HashMap<>();
    private final Map<Long, String> mSigs = new HashMap<>();
    /** calls: {id, caller (payer), callee, type, state 0 ringing / 1 talking / 2 over, start, price} */
    private final Map<Long, long[]> mCalls = new LinkedHashMap<>();
    /** user id -> call type, of users waiting for a call match */
    private final Map<Long, Integer> mMatching = new LinkedHashMap<>();
    /** voice match servers: user id -> {receiving 0/1, acceptNewUser 0/1, giftNum} */
    private final Map<Long, long[]> mServers = new HashMap<>();
    /** customers waiting for a voice match server */
    private final List<Long> mCustomers = new ArrayList<>();
    /** voice match orders: {id, customer, server, state 0 offered / 1 in room / 2 over, start, price per minute} */
    private final Map<Long, long[]> mOrders = new LinkedHashMap<>();
    /** voice match logs, newest first: {id, user, other, start, end, num} */
    private final List<long[]> mMatchLogs = new ArrayList<>();

    @Override
    public void routes(Map<String, Handler> t) {
        t.put("/api/chat/loginInfo", r -> {
            long uid = r.uid();
            return obj("chatId", imId(uid), "password", mSigs.computeIfAbsent(uid, k -> State.randomHex(16)));
        });
        t.put("/api/chat/chatIds", r -> {
            r.uid();
            List<Object> out = new ArrayList<>();
            r.longs("userIds").forEach(id -> out.add(obj("userId", id, "chatId", imId(id))));
            return obj("chatIds", out);
        });
        t.put("/api/chat/userIds", r -> {
            r.uid();
            List<Object> out = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(r.str("imIds", "[]")).getAsJsonArray()) {
                String imId = e.getAsString();
                out.add(obj("imId", imId, "userId", Long.parseLong(imId.substring(imId.lastIndexOf('_') + 1))));
            }
            return obj("userIds", out);
        });

        String s = "/api/chat/setting/";
        t.put(s + "info", r -> {
            long[] mine = settings(r.uid());
            return obj("general", price(0, mine), "voice", price(1, mine), "video", price(2, mine), "isOpenMatch", mine[3] == 1);
        });
        t.put(s + "match", r -> {
            settings(r.uid())[3] = r.bool("open", false) ? 1 : 0;
            return obj();
        });
        String[] kinds = {"general", "voice", "video"};
        for (int i = 0; i < kinds.length; i++) {
            int kind = i;
            t.put(s + kinds[i] + "_price", r -> {
                long price = r.lng("price");
                JsonObject limits = State.seed.getAsJsonObject("chatPrices").getAsJsonObject(kinds[kind]);
                if (price < limits.get("min").getAsLong() || price > limits.get("max").getAsLong()) {
                    throw new Fail(2, "价格超出范围");
                }
                settings(r.uid())[kind] = price;
                return obj();
            });
        }
        t.put("/api/chat/accost", r -> {
            long uid = r.uid();
            List<JsonElement> words = new ArrayList<>();
            State.seed("accostWords").forEach(words::add);
            for (Long id : r.longs("userIds")) {
                State.user(id);
                String content = words.isEmpty() ? "你好" : words.get(State.RANDOM.nextInt(words.size())).getAsString();
                Notifier.user(id, GREET, obj("content", content, "from", RoomState.tuser(uid)));
            }
            return obj();
        });

        String c = "/api/chat/call/";
        t.put(c + "apply", r -> {
            long uid = r.uid();
            long to = State.user(r.lng("userId")).userId;
            int type = r.i("type");
            if (type != 1 && type != 2 || to == uid) {
                throw new Fail(2, "参数错误");
            }
            if (busy(to)) {
                throw new Fail(1, "对方忙线中");
            }
            long[] call = call(uid, to, type);
            Notifier.user(to, CALL_ORDER, obj("callId", call[0], "user", RoomState.tuser(uid), "endTime", now() + 30_000L,
                    "from", 1, "type", type, "userId", uid));
            return obj("callId", call[0]);
        });
        t.put(c + "cancel", r -> {
            long[] call = call(r, true);
            call[4] = 2;
            Notifier.user(call[2], CALL_CLOSED, obj("callId", call[0]));
            return obj();
        });
        t.put(c + "agree", r -> {
            long[] call = call(r, false);
            if (call[4] != 0) {
                throw new Fail(1, "通话已结束");
            }
            return agree(call);
        });
        t.put(c + "refuse", r -> {
            long[] call = call(r, false);
            call[4] = 2;
            Notifier.user(call[1], CALL_REFUSED, obj("callId", call[0]));
            return obj();
        });
        t.put(c + "end", r -> {
            long uid = r.uid();
            long[] call = mCalls.get(r.lng("callId"));
            if (call == null || call[1] != uid && call[2] != uid) {
                throw new Fail(404, "通话不存在");
            }
            if (call[4] != 2) {
                long other = call[1] == uid ? call[2] : call[1];
                if (call[4] == 1) {
                    long cost = Math.min(State.coins(call[1], 1), (now() - call[5] + 59_999L) / 60_000L * call[6]);
                    State.change(call[1], 1, -cost, call[3] == 1 ? "语音通话" : "视频通话");
                    State.change(call[2], 2, Math.round(cost * RoomState.INCOME_RATE), call[3] == 1 ? "语音通话收入" : "视频通话收入");
                    State.intimacy.merge(State.pair(call[1], call[2]), cost / 10.0, Double::sum);
                }
                call[4] = 2;
                Notifier.user(other, CALL_OTHER_CLOSED, obj("callId", call[0]));
                Notifier.user(other, CALL_CLOSED, obj("callId", call[0]));
            }
            return obj();
        });
        t.put(c + "intimacy", r -> obj("intimacy", State.intimacy.getOrDefault(State.pair(r.uid(), r.lng("userId")), 0.0)));

        t.put("/api/chat/match/start", r -> {
            long uid = r.uid();
            int type = r.i("type");
            if (type != 1 && type != 2) {
                throw new Fail(2, "参数错误");
            }
            mMatching.remove(uid);
            for (Map.Entry<Long, Integer> e : mMatching.entrySet()) {
                if (e.getValue() == type && !busy(e.getKey())) {
                    mMatching.remove(e.getKey());
                    long[] call = call(e.getKey(), uid, type);
                    Map<String, Object> agora = agree(call);
                    Notifier.user(uid, CALL_SUCCESS, obj("callId", call[0], "userId", call[1], "user", RoomState.tuser(call[1]),
                            "voice", agora.get("voice"), "video", agora.get("video")));
                    return obj();
                }
            }
            mMatching.put(uid, type);
            for (Map.Entry<Long, long[]> e : mSettings.entrySet()) {
                if (e.getKey() != uid && e.getValue()[3] == 1 && !busy(e.getKey()) && State.online(State.user(e.getKey()))) {
                    long[] call = call(uid, e.getKey(), type);
                    Notifier.user(e.getKey(), CALL_ORDER, obj("callId", call[0], "user", RoomState.tuser(uid), "endTime", now() + 30_000L,
                            "from", 0, "type", type, "userId", uid));
                    break;
                }
            }
            return obj();
        });
        t.put("/api/chat/match/cancel", r -> {
            long uid = r.uid();
            mMatching.remove(uid);
            for (long[] call : mCalls.values()) {
                if (call[1] == uid && call[4] == 0) {
                    call[4] = 2;
                    Notifier.user(call[2], CALL_CLOSED, obj("callId", call[0]));
                }
            }
            return obj();
        });

        String m = "/api/voiceroom/match/";
        t.put(m + "config", r -> obj("desc", State.seed.get("matchDesc").getAsString()));
        t.put(m + "start", r -> {
            long uid = r.uid();
            if (!mCustomers.contains(uid)) {
                mCustomers.add(uid);
            }
            dispatch();
            return obj();
        });
        t.put(m + "cancel", r -> {
            long uid = r.uid();
            mCustomers.remove(uid);
            mOrders.values().removeIf(o -> o[1] == uid && o[3] == 0);
            return obj();
        });
        t.put(m + "agree", r -> {
            long uid = r.uid();
            long[] order = mOrders.get(r.lng("orderId"));
            if (order == null || order[2] != uid || order[3] != 0) {
                throw new Fail(1, "订单已失效");
            }
            order[3] = 1;
            order[4] = now();
            Map<String, Object> agora = RoomState.agora("match_" + order[0]);
            Notifier.user(order[1], MATCH_SUCCESS, obj("user", RoomState.tuser(order[2]), "agora", agora));
            Notifier.user(order[2], MATCH_SUCCESS, obj("user", RoomState.tuser(order[1]), "agora", agora));
            Notifier.user(order[1], MATCH_COUNT, obj());
            Notifier.user(order[2], MATCH_COUNT, obj());
            return obj();
        });
        t.put(m + "refuse", r -> {
            long uid = r.uid();
            long[] order = mOrders.get(r.lng("orderId"));
            if (order != null && order[2] == uid && order[3] == 0) {
                mOrders.remove(order[0]);
                mCustomers.add(0, order[1]);
                dispatch(order[2]);
            }
            return obj();
        });
        t.put(m + "stop", r -> {
            long uid = r.uid();
            for (long[] o : mOrders.values()) {
                if (o[3] == 1 && (o[1] == uid || o[2] == uid)) {
                    o[3] = 2;
                    long duration = now() - o[4];
                    long payout = Math.min(State.coins(o[1], 1), (duration + 59_999L) / 60_000L * o[5]);
                    long income = Math.round(payout * RoomState.INCOME_RATE);
                    State.change(o[1], 1, -payout, "语音匹配");
                    State.change(o[2], 2, income, "语音匹配收入");
                    mMatchLogs.add(0, new long[]{State.id(), o[1], o[2], o[4], now(), payout});
                    mMatchLogs.add(0, new long[]{State.id(), o[2], o[1], o[4], now(), income});
                    Map<String, Object> closed = obj("server", RoomState.tuser(o[2]), "customer", RoomState.tuser(o[1]),
                            "duration", duration, "income", income, "payout", payout);
                    Notifier.user(o[1] == uid ? o[2] : o[1], MATCH_CLOSED, closed);
                    Notifier.user(o[2], MATCH_SETTLED, obj("income", income));
                    return obj("duration", duration, "income", o[2] == uid ? income : 0, "payout", o[1] == uid ? payout : 0);
                }
            }
            return obj("duration", 0, "income", 0, "payout", 0);
        });
        t.put(m + "order/start", r -> {
            long uid = r.uid();
            int giftNum = r.i("giftNum");
            if (giftNum < 1 || giftNum > 10) {
                throw new Fail(2, "价格超出范围");
            }
            mServers.put(uid, new long[]{1, r.bool("acceptNewUser", true) ? 1 : 0, giftNum});
            dispatch();
            return obj();
        });
        t.put(m + "order/stop", r -> {
            long[] server = mServers.get(r.uid());
            if (server != null) {
                server[0] = 0;
            }
            return obj();
        });
        t.put(m + "order/info", r -> {
            long[] server = mServers.getOrDefault(r.uid(), new long[]{0, 1, 1});
            return obj("giftNum", server[2], "giftId", State.seed.get("matchGiftId").getAsLong(), "range", obj("low", 1, "high", 10),
                    "isReceiving", server[0] == 1, "acceptNewUser", server[1] == 1);
        });
        t.put(m + "logs", r -> {
            long uid = r.uid();
            List<long[]> mine = new ArrayList<>();
            mMatchLogs.stream().filter(l -> l[1] == uid).forEach(mine::add);
            List<Object> out = new ArrayList<>();
            Req.after(mine, l -> l[0], r.lng("lastId", null), r.i("pageSize", 20)).forEach(l -> out.add(obj("id", l[0],
                    "user", RoomState.tuser(l[2]), "startTime", l[3], "endTime", l[4], "num", l[5])));
            return obj("logs", out);
        });
    }

    static String imId(long uid) {
        return State.seed.getAsJsonObject("apiConfig").get("platformCode").getAsString() + "_" + uid;
    }

    private long[] settings(long uid) {
        return mSettings.computeIfAbsent(uid, k -> {
            JsonObject prices = State.seed.getAsJsonObject("chatPrices");
            return new long[]{prices.getAsJsonObject("general").get("price").getAsLong(), prices.getAsJsonObject("voice").get("price").getAsLong(),
                    prices.getAsJsonObject("video").get("price").getAsLong(), 0};
        });
    }

    private static Map<String, Object> price(int kind, long[] mine) {
        JsonObject limits = State.seed.getAsJsonObject("chatPrices").getAsJsonObject(new String[]{"general", "voice", "video"}[kind]);
        return obj("price", mine[kind], "min", limits.get("min").getAsLong(), "max", limits.get("max").getAsLong());
    }

    private boolean busy(long uid) {
        return mCalls.values().stream().anyMatch(c -> c[4] != 2 && (c[1] == uid || c[2] == uid) && (c[4] == 1 || now() - c[5] < 30_000L));
    }

    /** A new ringing call from the payer to the other user; 9 when the payer can't pay a minute. */
    private long[] call(long payer, long other, int type) {
        long price = settings(other)[type];
        if (State.coins(payer, 1) < price) {
            throw new Fail(9, "余额不足");
        }
        long[] call = {State.id(), payer, other, type, 0, now(), price};
        mCalls.put(call[0], call);
        return call;
    }

    /** The request's call, checked to be ringing and the caller's (mine) or the callee's. */
    private long[] call(Req r, boolean mine) {
        long uid = r.uid();
        long[] call = mCalls.get(r.lng("callId"));
        if (call == null || call[mine ? 1 : 2] != uid) {
            throw new Fail(404, "通话不存在");
        }
        if (call[4] != 0) {
            throw new Fail(1, "通话已结束");
        }
        return call;
    }

    /** Starts the call: the payer is told (CallSuccess) and both counted; answers the callee's AgreeBean. */
    private Map<String, Object> agree(long[] call) {
        call[4] = 1;
        call[5] = now();
        Map<String, Object> agora = RoomState.agora("call_" + call[0]);
        Map<String, Object> answer = obj("voice", call[3] == 1 ? agora : null, "video", call[3] == 2 ? agora : null);
        Notifier.user(call[1], CALL_SUCCESS, obj("callId", call[0], "userId", call[1], "user", RoomState.tuser(call[2]),
                "voice", answer.get("voice"), "video", answer.get("video")));
        Notifier.user(call[1], CALL_COUNT, obj("callId", call[0]));
        Notifier.user(call[2], CALL_COUNT, obj("callId", call[0]));
        return answer;
    }

    /** Offers waiting customers to online receiving servers (not the one given) without an open order. */
    private void dispatch(long... skip) {
        for (Long customer : new ArrayList<>(mCustomers)) {
            boolean isNew = State.user(customer).created > now() - 7 * State.DAY;
            for (Map.Entry<Long, long[]> e : mServers.entrySet()) {
                long server = e.getKey();
                boolean skipped = skip.length > 0 && skip[0] == server;
                if (e.getValue()[0] == 1 && server != customer && !skipped && (e.getValue()[1] == 1 || !isNew) && State.online(State.user(server))
                        && mOrders.values().stream().noneMatch(o -> o[3] != 2 && (o[2] == server || o[1] == server))) {
                    long price = e.getValue()[2] * RoomState.price(State.seed.get("matchGiftId").getAsLong());
                    long[] order = {State.id(), customer, server, 0, 0, price};
                    mOrders.put(order[0], order);
                    mCustomers.remove(customer);
                    Notifier.user(server, MATCH_ORDER, obj("orderId", order[0], "user", RoomState.tuser(customer), "endTime", now() + 30_000L));
                    break;
                }
            }
        }
    }
}
