/*
 * Local replacement of the app's unreachable backend: recognition count, goods, pay types, orders,
 * use log and activities. Creating an order records it UNPAID and credits nothing: paying happens in
 * the billing services, whose stand-ins answer unpaid.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer.Order;
import server.ReplacementServer.Reply;
import server.ReplacementServer.Request;
import server.ReplacementServer.User;

final class ShopApi {

    private ShopApi() {
    }

    static void register(ReplacementServer s) throws IOException {
        JsonArray goods = s.readJson("goods.json").getAsJsonArray();
        s.api("/personal/getDistinguishCount", r -> {
            JsonObject count = new JsonObject();
            count.addProperty("un_use_count", s.user(r).un_use_count);
            return Reply.ok(count);
        });
        s.api("/publics/paytype", r -> {
            JsonObject types = new JsonObject();
            types.addProperty("alipay", 1);
            types.addProperty("weixinpay", 1);
            return Reply.ok(types);
        });
        s.api("/publics/getGoodsList", r -> Reply.ok(goods));
        s.api("/personal/aliPayOrder", r -> {
            Order o = createOrder(s, r, goods, "aliPay", "支付宝支付");
            String info = "out_trade_no=" + o.order_num + "&total_amount=" + String.format("%.2f", o.money / 100.0)
                    + "&subject=" + URLEncoder.encode("识别次数" + o.count + "次", StandardCharsets.UTF_8)
                    + "&timestamp=" + URLEncoder.encode(o.ctime, StandardCharsets.UTF_8) + "&sign_type=MD5";
            JsonObject back = new JsonObject();
            back.addProperty("body", info + "&sign=" + md5(info));
            return Reply.ok(back);
        });
        s.api("/personal/weixinPayOrder", r -> {
            Order o = createOrder(s, r, goods, "weixinPay", "微信支付");
            JsonObject req = new JsonObject();
            req.addProperty("appId", "wx0000000000000000");
            req.addProperty("partnerId", "1000000000");
            req.addProperty("prepayId", "prepay" + o.order_num);
            req.addProperty("nonceStr", md5(o.order_num + ReplacementServer.RANDOM.nextLong()).substring(0, 16));
            req.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            for (String key : req.keySet()) {
                signed.append(key).append('=').append(req.get(key).getAsString()).append('&');
            }
            req.addProperty("sign", md5(signed.toString()));
            req.addProperty("signType", "MD5");
            return Reply.ok(req);
        });
        // Only orders that credited a count are listed (gifts and paid ones): the app's
        // OrderListAdapter shows a channel's order with its pay_time, so an unpaid order would appear
        // as a purchase with no time, and it gave the user nothing.
        s.api("/personal/getOrders", r -> {
            User user = s.user(r);
            List<Order> credited = new ArrayList<>();
            synchronized (s) {
                for (Order o : user.orders) {
                    if (o.paid) {
                        credited.add(o);
                    }
                }
            }
            return Reply.ok(ReplacementServer.page(credited, r, 10));
        });
        s.api("/personal/getUseLog", r -> {
            User user = s.user(r);
            synchronized (s) {
                return Reply.ok(ReplacementServer.page(user.useLogs, r, 30));
            }
        });
        s.api("/publics/getActivity", r -> {
            synchronized (s) {
                return Reply.ok(ReplacementServer.page(s.activities, r, 10));
            }
        });
    }

    private static Order createOrder(ReplacementServer s, Request r, JsonArray goods, String channel, String remarks) {
        User user = s.user(r);
        int id = r.intParam("goods_id", 0);
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("id").getAsInt() == id) {
                return s.addOrder(user, id, g.get("money").getAsInt(), g.get("count").getAsInt(), remarks, channel, false);
            }
        }
        throw ReplacementServer.refused("商品不存在");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
