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
 * The wallet and what it buys: user/account (balances, coin logs), user/bags, user/dress and
 * paywithdraw (shops' goods, gift goods, pay channels, orders). Goods priced in coins (currency
 * 1 diamond, 2 liao bi) are paid from the wallet at once; goods priced in RMB (currency 0) make an
 * order whose pay URL (GET /pay/ORDER_ID) shows it unpaid: no payment gateway here.
 */
final class AccountModule implements Module {
    /** order id -> {id, userId, goodsId, num, amount, paid} */
    private final Map<Long, Map<String, Object>> mOrders = new HashMap<>();

    @Override
    public void routes(Map<String, Handler> t) {
        t.put("/api/user/account/coinNum", r -> obj("num", State.coins(r.uid(), currency(r))));
        t.put("/api/user/account/logs", r -> {
            int currency = currency(r);
            List<Map<String, Object>> logs = new ArrayList<>(State.coinLogs.getOrDefault(r.uid(), List.of()));
            logs.removeIf(m -> (int) m.get("currencyType") != currency);
            return obj("logs", Req.after(logs, m -> (Long) m.get("id"), r.lng("lastId", null), r.i("pageSize", 20)));
        });
        t.put("/api/user/bags/itemsNum", r -> {
            Map<Long, Long> bag = State.bags.getOrDefault(r.uid(), Map.of());
            List<Object> items = new ArrayList<>();
            r.longs("ids").forEach(id -> items.add(obj("id", id, "num", bag.getOrDefault(id, 0L))));
            return obj("items", items);
        });

        t.put("/api/user/dress/list", r -> {
            int type = r.i("type");
            List<Object> items = new ArrayList<>();
            for (State.Dress d : dresses(r.uid())) {
                if (d.type == type) {
                    items.add(obj("itemId", d.itemId, "type", d.type, "endTime", d.endTime, "isInUse", d.isInUse));
                }
            }
            return obj("items", items);
        });
        t.put("/api/user/dress/putOn", r -> {
            long itemId = r.lng("itemId");
            List<State.Dress> mine = dresses(r.uid());
            State.Dress dress = mine.stream().filter(d -> d.itemId == itemId).findFirst()
                    .orElseThrow(() -> new Fail(1, "未拥有该装扮"));
            mine.forEach(d -> d.isInUse = d.type == dress.type ? d == dress : d.isInUse);
            return obj();
        });
        t.put("/api/user/dress/takeOff", r -> {
            long itemId = r.lng("itemId");
            dresses(r.uid()).forEach(d -> d.isInUse = d.isInUse && d.itemId != itemId);
            return obj();
        });
        t.put("/api/user/dress/info", r -> {
            r.uid();
            Integer type = r.i("platform", null);
            List<Object> users = new ArrayList<>();
            for (Long id : r.longs("userIds")) {
                List<Object> worn = new ArrayList<>();
                for (State.Dress d : dresses(id)) {
                    if (d.isInUse && (type == null || d.type == type)) {
                        worn.add(obj("type", d.type, "itemId", d.itemId));
                    }
                }
                users.add(obj("userId", id, "dresses", worn));
            }
            return obj("users", users);
        });

        String p = "/api/paywithdraw/";
        t.put(p + "channels", r -> obj("channels", State.seed("payChannels")));
        t.put(p + "goods", r -> {
            List<Long> shops = r.longs("shopIds");
            List<Object> goods = new ArrayList<>();
            for (JsonElement g : State.seed("goods")) {
                if (shops.contains(g.getAsJsonObject().get("shopId").getAsLong())) {
                    goods.add(BaseModule.withBase(g));
                }
            }
            return obj("goods", goods);
        });
        t.put(p + "giftGoods", r -> {
            List<Object> gifts = new ArrayList<>();
            for (Long giftId : r.longs("giftIds")) {
                for (JsonElement g : State.seed("goods")) {
                    JsonObject item = g.getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
                    if (item.get("kind").getAsString().equals("bag") && item.get("id").getAsLong() == giftId) {
                        gifts.add(obj("id", giftId, "goods", g));
                        break;
                    }
                }
            }
            return obj("gifts", gifts);
        });
        t.put(p + "submitOrder", r -> {
            long uid = r.uid();
            JsonObject goods = State.seedItem("goods", "id", r.lng("goodsId"));
            int num = r.i("num", 1);
            if (goods == null || num < 1) {
                throw new Fail(goods == null ? 404 : 2, goods == null ? "商品不存在" : "数量错误");
            }
            int currency = goods.get("currencyType").getAsInt();
            long amount = Math.round(goods.get("price").getAsDouble() * num);
            Map<String, Object> order = obj("id", State.id(), "userId", uid, "goodsId", goods.get("id").getAsLong(),
                    "name", goods.get("name").getAsString(), "num", num, "currencyType", currency, "amount", amount, "paid", false);
            if (currency != 0) {
                State.change(uid, currency, -amount, "购买" + goods.get("name").getAsString() + "×" + num);
                for (JsonElement item : goods.getAsJsonArray("items")) {
                    State.grant(uid, item.getAsJsonObject(), num, goods.get("name").getAsString());
                }
                order.put("paid", true);
            }
            mOrders.put((Long) order.get("id"), order);
            return obj("id", order.get("id"));
        });
        t.put(p + "payOrder", r -> {
            long uid = r.uid();
            Map<String, Object> order = mOrders.get(r.lng("orderId"));
            JsonObject channel = State.seedItem("payChannels", "id", r.lng("channelId"));
            if (order == null || (long) order.get("userId") != uid) {
                throw new Fail(404, "订单不存在");
            }
            if ((boolean) order.get("paid") || channel == null) {
                throw new Fail(1, channel == null ? "支付渠道不存在" : "订单已支付");
            }
            order.put("channel", channel.get("channelType").getAsString());
            return obj("payInfo", obj("data", Server.BASE + "/pay/" + order.get("id")));
        });
        t.put("/pay/", r -> {
            String id = r.path.substring("/pay/".length());
            Map<String, Object> order = id.matches("\\d{1,18}") ? mOrders.get(Long.parseLong(id)) : null;
            if (order == null) {
                return new Raw(404, "text/plain", new byte[0]);
            }
            return Raw.html("订单 " + order.get("id"), order.get("name") + " ×" + order.get("num") + "，金额 ¥" + order.get("amount")
                    + "，支付方式 " + order.get("channel") + "，状态：" + ((boolean) order.get("paid") ? "已支付" : "待支付"));
        });
    }

    private static int currency(Req r) {
        int currency = r.i("currencyType");
        if (currency < 0 || currency > 2) {
            throw new Fail(2, "币种错误");
        }
        return currency;
    }

    /** The user's dresses that have not expired. */
    private static List<State.Dress> dresses(long uid) {
        List<State.Dress> mine = State.dresses.computeIfAbsent(uid, k -> new ArrayList<>());
        mine.removeIf(d -> d.endTime <= now());
        return mine;
    }
}
