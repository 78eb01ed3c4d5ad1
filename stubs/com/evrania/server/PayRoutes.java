// The web pay page answers UNPAID: it offers only Cancel and Fail. Only test code may set paid = true:
// the page then offers the Pay link too.
package com.evrania.server;

import static com.evrania.server.SdkServer.put;

import com.evrania.server.SdkServer.Fail;
import com.evrania.server.SdkServer.Request;
import com.evrania.server.ServerState.Account;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The pay routes of the server stand-in (see {@link SdkServer}). Orders are placed for an account
 * and product ("/payment/androidCheck", "/payment/onestoreCheck", gateway "enplatPay/order" and
 * "sdkStoreOrder"); a store's purchase is reported against its order ("/payment/androidresponse",
 * "/payment/onestoreResponse", "enplatPay/notify"): the product must match, the same store order
 * again answers code 1, and "isFirst" marks the account's first paid order. "enplatPay/gameBooking"
 * records a pre-registration reward once per purchase. "/pay/page" is the web pay page of a
 * sdkStoreOrder order: it takes no payment and offers the results that a pay page reports to the SDK
 * (rtandroidsdk://jstosdk/?code=0|1|2; code 0, paid, only while {@link #paid} is set). Refusals:
 * 2001 unknown order, 2002 product mismatch, 2003 order paid by another purchase.
 */
public class PayRoutes {

    /** A placed order; storeOrderId is set once a purchase is reported for it. */
    public static class Order {
        public final String cno;
        public final String channel;
        public final String muid;
        public final Map<String, String> fields = new HashMap<String, String>();
        public String storeOrderId;
        public boolean firstCharge;

        Order(String cno, String channel, String muid) {
            this.cno = cno;
            this.channel = channel;
            this.muid = muid;
        }
    }

    /** Test switch: false (unpaid) unless a test sets it; nothing else may set it. */
    public static volatile boolean paid = false;

    /** The ONE store public key the stand-in hands out with each ONE store order. */
    private static final String ONESTORE_PUBLIC_KEY = "stand-in-onestore-public-key";

    private static final Map<SdkServer, PayRoutes> ROUTES = new WeakHashMap<SdkServer, PayRoutes>();

    private final SdkServer server;
    private int nextCno = 1;

    private PayRoutes(SdkServer server) {
        this.server = server;
    }

    static void register(SdkServer server) {
        final PayRoutes r = new PayRoutes(server);
        ROUTES.put(server, r);
        server.route("/payment/androidCheck", q -> r.place(q, "android", r.state().account(q.require("userid")),
                "server", "role", "mobile_transid", "game_cno"));
        server.route("/payment/onestoreCheck", q -> r.place(q, "onestore", r.state().account(q.require("userid")),
                "server", "role", "mobile_transid", "game_cno"));
        server.route("/payment/androidresponse", q -> r.notify(q.get("cno"), q.require("order_json"), q.get("missed")));
        server.route("/payment/onestoreResponse", q -> r.notify(q.get("cno"), q.require("order_json"), q.get("missed")));
        server.gateway("enplatPay", "order", q -> r.place(q, q.require("payChannel"), r.user(q),
                "serverId", "roleId", "extraData", "gameCno"));
        server.gateway("enplatPay", "notify", q -> r.notify(q.get("cno"), q.require("orderJson"), q.get("missed")));
        server.gateway("enplatPay", "sdkStoreOrder", r::storeOrder);
        server.gateway("enplatPay", "gameBooking", r::gameBooking);
        server.route("/pay/page", q -> r.page(r.order(q.require("cno"))));
    }

    /** The orders of the current server state (emptied by {@link SdkServer#reset()}). */
    public Map<String, Order> orders() {
        return state().orders;
    }

    /** The pay routes registered on the server. */
    public static PayRoutes of(SdkServer server) {
        return ROUTES.get(server);
    }

    private ServerState state() {
        return server.state();
    }

    private Account user(Request q) throws Fail {
        return state().byToken(q.require("token"));
    }

    private Order order(String cno) throws Fail {
        Order order = orders().get(cno);
        if (order == null) {
            throw new Fail("2001", "unknown order " + cno);
        }
        return order;
    }

    private Order newOrder(Request q, String channel, Account account, String... keys) throws Fail {
        Order order = new Order("R2" + String.format("%08d", nextCno++), channel, account.muid);
        order.fields.put("productId", q.require("productId"));
        for (String key : keys) {
            order.fields.put(key, q.get(key));
        }
        orders().put(order.cno, order);
        return order;
    }

    private Object place(Request q, String channel, Account account, String... keys) throws Fail {
        Order order = newOrder(q, channel, account, keys);
        JSONObject data = new JSONObject();
        put(data, "cno", order.cno);
        if ("onestore".equals(channel)) {
            put(data, "publicKey", ONESTORE_PUBLIC_KEY);
        }
        return SdkServer.ok(data);
    }

    private Object notify(String cno, String orderJson, String missed) throws Fail {
        Order order = order(cno);
        JSONObject purchase = json(orderJson);
        if (!order.fields.get("productId").equals(purchase.optString("productId"))) {
            throw new Fail("2002", "the purchase is not of the ordered product");
        }
        String storeOrderId = purchase.optString("orderId");
        if (storeOrderId.equals(order.storeOrderId)) {
            return SdkServer.reply("1", "already delivered");
        } else if (order.storeOrderId != null) {
            throw new Fail("2003", "the order is paid by another purchase");
        }
        boolean first = true;
        for (Order other : orders().values()) {
            first &= !(other.muid.equals(order.muid) && other.storeOrderId != null);
        }
        order.storeOrderId = storeOrderId;
        order.firstCharge = first;
        order.fields.put("missed", missed);
        JSONObject reply = SdkServer.reply("0", "success");
        put(reply, "isFirst", first ? 1 : 0);
        return reply;
    }

    private Object storeOrder(Request q) throws Fail {
        Order order = newOrder(q, q.get("payChannel"), user(q), "serverId", "roleId", "extraData", "gameCno", "areaCode");
        JSONObject data = new JSONObject();
        put(data, "cno", order.cno);
        JSONObject reply = SdkServer.ok(data);
        put(reply, "url", server.getBaseUrl() + "/pay/page?cno=" + order.cno);
        return reply;
    }

    private Object gameBooking(Request q) throws Fail {
        state().account(q.require("userId"));
        JSONObject purchase = json(q.require("orderJson"));
        if (!purchase.optString("productId").equals(q.require("productId"))) {
            throw new Fail("2002", "the purchase is not of the booked product");
        }
        JSONObject data = new JSONObject();
        put(data, "rewarded", state().bookings.add(purchase.optString("orderId")) ? 1 : 0);
        return SdkServer.ok(data);
    }

    private String page(Order order) {
        String product = order.fields.get("productId");
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Pay</title></head><body>"
                + "<h3>Order " + order.cno + ": " + product + "</h3>"
                + "<p>Stand-in pay page: no payment is taken here.</p>"
                + (paid ? "<p><a href=\"" + result("0", "success", "{\"cno\":\"" + order.cno + "\"}") + "\">Pay</a></p>" : "")
                + "<p><a href=\"" + result("1", "cancelled", "") + "\">Cancel</a></p>"
                + "<p><a href=\"" + result("2", "payment failed", "") + "\">Fail</a></p>"
                + "</body></html>";
    }

    /** The link by which a pay page hands its result to the SDK. */
    private static String result(String code, String msg, String data) {
        try {
            return "rtandroidsdk://jstosdk/?code=" + code + "&msg=" + URLEncoder.encode(msg, "utf-8")
                    + "&data=" + URLEncoder.encode(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject json(String text) throws Fail {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new Fail("1005", "bad purchase json");
        }
    }
}
