package com.evrania.server;

import com.evrania.server.SdkServer.Fail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fusion (FS) server routes of the server stand-in (see {@link SdkServer}), a game's server:
 * "/Order/create" keeps an order of the account (a record "fsOrder" with orderId, uid, goodsId,
 * total_fee and reported) and answers its orderId, notifyUrl and ext; "/Notify/r2OrderInfo" lists
 * the account's paid orders not listed before. An order is paid once the pay API ({@link PayRoutes})
 * has a store purchase of an order placed with it as game_cno. Replies are shaped
 * {"code":0,"msg":...,"data":...}.
 */
class FusionRoutes {

    static void register(SdkServer server) {
        server.route("/Order/create", q -> fs(() -> {
            Map<String, String> order = new HashMap<String, String>();
            order.put("orderId", "FS" + (100001 + orders(server, null).size()));
            order.put("uid", q.require("uid"));
            order.put("goodsId", q.require("goodsId"));
            order.put("total_fee", q.require("payMoney"));
            order.put("reported", "0");
            server.state().keep("fsOrder", order);
            JSONObject data = new JSONObject();
            data.put("orderId", order.get("orderId"));
            data.put("notifyUrl", server.getBaseUrl() + "/Notify/r2Pay");
            data.put("ext", q.get("roleId"));
            return data;
        }));
        server.route("/Notify/r2OrderInfo", q -> fs(() -> {
            JSONArray data = new JSONArray();
            for (Map<String, String> order : orders(server, q.require("uid"))) {
                if (paid(server, order.get("orderId")) && "0".equals(order.get("reported"))) {
                    order.put("reported", "1");
                    data.put(new JSONObject().put("orderId", order.get("orderId"))
                            .put("total_fee", order.get("total_fee")));
                }
            }
            if (data.length() == 0) {
                throw new Fail("1", "no unreported paid order");
            }
            return data;
        }));
    }

    /** The orders kept, all or the account's. */
    static List<Map<String, String>> orders(SdkServer server, String uid) {
        List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
        for (Map<String, String> record : server.state().records) {
            if ("fsOrder".equals(record.get("record")) && (uid == null || uid.equals(record.get("uid")))) {
                orders.add(record);
            }
        }
        return orders;
    }

    private static boolean paid(SdkServer server, String orderId) {
        for (PayRoutes.Order payOrder : server.state().orders.values()) {
            if (orderId.equals(payOrder.fields.get("game_cno")) && payOrder.storeOrderId != null) {
                return true;
            }
        }
        return false;
    }

    private interface Job {
        Object run() throws Fail, JSONException;
    }

    private static JSONObject fs(Job job) {
        JSONObject reply = new JSONObject();
        try {
            try {
                reply.put("code", 0).put("msg", "success").put("data", job.run());
            } catch (Fail fail) {
                reply.put("code", Integer.parseInt(fail.code)).put("msg", fail.getMessage());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }
}
