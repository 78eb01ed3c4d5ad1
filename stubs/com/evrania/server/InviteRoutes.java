package com.evrania.server;

import static com.evrania.server.SdkServer.put;

import com.evrania.server.SdkServer.Request;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The invite routes of the server stand-in (see {@link SdkServer}), for what InviteApi posts (plain
 * form fields): "/api/inviteShare" keeps the sharing role under a new invite code and answers the
 * link to share, which carries the code; "/api/inviteReport" keeps the invited role under the
 * inviter whose code the invited device was installed with (its "adref"), 1013 for an unknown code.
 * Both are kept in the state's records ("inviteShare", "inviteReport").
 */
class InviteRoutes {

    static void register(final SdkServer server) {
        server.route("/api/inviteShare", q -> {
            Map<String, String> share = role(q);
            String code = "inv" + (server.state().records.size() + 1);
            share.put("code", code);
            server.state().keep("inviteShare", share);
            JSONObject data = put(new JSONObject(), "code", code);
            return SdkServer.ok(put(data, "url", server.getBaseUrl() + "/invite?code=" + code));
        });
        server.route("/api/inviteReport", q -> {
            String code = q.require("adref");
            for (Map<String, String> record : server.state().records) {
                if ("inviteShare".equals(record.get("record")) && code.equals(record.get("code"))) {
                    Map<String, String> report = role(q);
                    report.put("code", code);
                    report.put("inviter_roleid", record.get("roleid"));
                    server.state().keep("inviteReport", report);
                    return SdkServer.ok(new JSONObject());
                }
            }
            throw new SdkServer.Fail("1013", "unknown invite code");
        });
    }

    private static Map<String, String> role(Request q) throws SdkServer.Fail {
        Map<String, String> role = new HashMap<String, String>();
        role.put("gameid", q.get("gameid"));
        role.put("serverid", q.require("serverid"));
        role.put("roleid", q.require("roleid"));
        role.put("rolename", q.get("rolename"));
        return role;
    }
}
